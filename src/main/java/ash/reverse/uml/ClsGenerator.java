/*
 * Turns parsed file records into class-diagram text. generate sets the font and filters and runs
 * generateClassInfo, which builds class nodes and relationships. It then prints a header listing
 * each class ID with its qualified name and each package ID, then the diagram. The walk goes
 * through each file and recursively through its classes, and fields hold the current file, class
 * record, class node, package ID, interface list and per-class dependency map. genField, genMethod
 * and the lookup helpers therefore depend on genClass having set that state first.
 */
package ash.reverse.uml;

import ash.reverse.struct.ClassRecord;
import ash.reverse.struct.ClassVisitor;
import ash.reverse.struct.FieldRecord;
import ash.reverse.struct.FileRecord;
import ash.reverse.struct.MethodRecord;
import ash.reverse.struct.ObjectRecord;

import java.awt.Font;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * クラス図ジェネレータ。 Generate class diagram.
 * 
 */
public class ClsGenerator extends UMLDiagram {

	/** アクセスレベル */
	private int selectLevel;
	/** API(戻り値・引数の型)からの依存関係取得 */
	private boolean aflag;
	/** メソッド・ボディ解析 */
	private boolean bflag;
	/** 修飾パッケージ名とパッケージIDの対応表 */
	private Map<String, Integer> packageMap;
	/** 完全修飾クラス名とクラス情報の対応表 */
	private Map<String, ClassRecord> fqcnMap;
	/** クラスIDとクラスノードの対応表 */
	private Map<Integer, ClassNode> idMap;
	/** ファイルレコード */
	private FileRecord theFile;
	/** 対象クラスレコード */
	private ClassRecord theClassRec;
	/** 対象クラスノード */
	private ClassNode theClassNode;
	/** 対象パッケージID */
	private int packageID;

	/**
	 * Generate class diagram data.
	 * 
	 * @param ps
	 *            printStream or printWriter
	 * @param fileList
	 *            file info(class tree)
	 * @param font
	 *            display font
	 * @param level
	 *            access level to show
	 * @param aflag
	 *            create relation
	 * @param bflag
	 *            parse method body
	 */
	public static void generate(PrintStream ps, List<FileRecord> fileList, Font font, int level, boolean aflag,
			boolean bflag) {
		// Order matters: generateClassInfo fills packageMap, fqcnMap, nodeList and relList, which
		// the header and diagram steps then read.
		ClsGenerator gen = new ClsGenerator();
		gen.setFont(font);
		gen.setParams(level, aflag, bflag);
		gen.generateClassInfo(fileList);
		gen.generateHeader(ps);
		gen.generateDiagram(ps);
	}

	/**
	 * set parameters.
	 * 
	 * @param selectLevel
	 *            access level to show
	 * @param aflag
	 * @param bflag
	 */
	void setParams(int selectLevel, boolean aflag, boolean bflag) {
		this.selectLevel = selectLevel;
		this.aflag = aflag;
		this.bflag = bflag;
	}

	// working fields
	/** インタフェイスリスト(implementsリスト) */
	private List<ClassRecord> interfaceList = new ArrayList<>();
	/** 同一クラス内でのdepends二度書きチェック用 */
	private Map<ClassRecord, Depends> theRefMap = new HashMap<>();

	// package visibility
	static final String MULTIPLICITY = "(List|ArrayList|LinkedList|Set|HashSet|TreeSet)<(\\w+)>";

	/**
	 * theFileList分析、ノードとリレーションの生成、再帰矢印リレーション加工
	 * 
	 * @param fileList
	 */
	void generateClassInfo(List<FileRecord> fileList) {
		//
		// パッケージマップの作成
		packageMap = makePackageMap(fileList);
		//
		// 完全修飾クラス名マップ作成
		fqcnMap = new ClassVisitor(fileList).fqcnMap();

		// ノードIDマップ初期化
		idMap = new HashMap<>();
		//
		// ノードリスト、関連リスト初期化
		nodeList = new ArrayList<>();
		relList = new ArrayList<>();
		//
		// ノードとリレーションの生成
		for (FileRecord file : fileList) {
			genFile(file);
		}
		//
		// 再帰矢印の加工
		for (Relationship rel : relList) {
			// Only Assoc relations get a chance at a recursive node, and only those whose two ends
			// are the same class keep one.
			if (rel instanceof Assoc) {
				((Assoc) rel).setRecursiveNode(idMap);
			}
		}
		//
		// Assocと重複するDependsを削除する
		Set<String> assoc = new HashSet<>();
		// A Depends whose link ID matches any association is dropped, so a field type also seen in
		// API or body tokens shows only as the association.
		for (Relationship rel : relList) {
			if (rel instanceof Assoc) {
				assoc.add(rel.linkID());
			}
		}
		//
		List<Relationship> removeList = new ArrayList<>();
		// Matches are collected first and removed afterwards, because removing from an ArrayList
		// inside a for-each loop throws ConcurrentModificationException.
		for (Relationship rel : relList) {
			if (rel instanceof Depends) {
				if (assoc.contains(rel.linkID())) {
					removeList.add(rel);
				}
			}
		}
		relList.removeAll(removeList);
	}

	/**
	 * パッケージマップ生成
	 * 
	 * @param fileList
	 */
	Map<String, Integer> makePackageMap(List<FileRecord> fileList) {
		// Defined packages are numbered first, in sorted order from 1, and packages that are only
		// referenced follow in sorted order. With a.b defined and a.b and java.util referenced,
		// a.b is 1 and java.util is 2. The empty default package gets no entry.
		Set<String> defSet = new TreeSet<>();
		for (FileRecord file : fileList) {
			String pkgName = file.pkgname();
			if (!pkgName.isEmpty()) {
				defSet.add(pkgName);
			}
		}
		Set<String> refSet = new TreeSet<>();
		for (FileRecord file : fileList) {
			for (String item : file.onDemandSet()) {
				refSet.add(item);
			}
			for (String item : file.typePkgMap().values()) {
				refSet.add(item);
			}
		}
		Map<String, Integer> packageMap = new LinkedHashMap<>();
		int id = 0;
		for (String item : defSet) {
			packageMap.put(item, ++id);
		}
		for (String item : refSet) {
			if (!packageMap.containsKey(item)) {
				packageMap.put(item, ++id);
			}
		}
		return packageMap;
	}

	/**
	 * Generate header.
	 * 
	 * @param ps
	 *            printStream or printWriter
	 */
	void generateHeader(PrintStream ps) {
		// Each class becomes a '#' line with its ID and qualified name. A blank line follows, then
		// one PACKAGE line per map entry, with a final blank line only if any package exists.
		for (String fqcn : fqcnMap.keySet()) {
			ClassRecord cls = fqcnMap.get(fqcn);
			StringBuilder sb = new StringBuilder();
			sb.append("# ");
			sb.append(cls.id());
			sb.append(". ");
			sb.append(fqcn);
			ps.println(sb.toString());
		}
		ps.println();
		for (Map.Entry<String, Integer> entry : packageMap.entrySet()) {
			StringBuilder sb = new StringBuilder();
			sb.append("PACKAGE\t");
			sb.append(entry.getValue());
			sb.append("\t");
			sb.append(entry.getKey());
			ps.println(sb.toString());
		}
		if (!packageMap.isEmpty()) {
			ps.println();
		}
	}

	private void genFile(FileRecord file) {
		theFile = file;
		String pkg = file.pkgname();
		// An empty package name maps to 0, which Node.print leaves out. Any other name was added
		// to the map by makePackageMap, so this lookup does not return null.
		packageID = (pkg.isEmpty()) ? 0 : packageMap.get(pkg);
		for (ObjectRecord rec : file.members()) {
			// Each top-level member is cast to ClassRecord, so any other record kind would throw
			// ClassCastException.
			genClass((ClassRecord) rec);
		}
	}

	private void genClass(ClassRecord cls) {
		theClassRec = cls;
		// create Node
		theClassNode = new ClassNode(cls.name(), classFormat(cls), packageID);
		// create Node id map
		idMap.put(cls.id(), theClassNode);
		// register node to node list
		nodeList.add(theClassNode);
		// set current font metrics
		theClassNode.setFontMetrics(fm);
		//
		theRefMap = new HashMap<>();
		// Dependency de-duplication and interface lookup are scoped to one class, so both start
		// fresh here and are restored by the caller after an inner class.
		interfaceList = new ArrayList<>();
		// Extends super class
		if (cls.superClass() != null) {
			ClassRecord superClass = findType(cls, cls.superClass());
			// Only supertypes that resolve to a known class record produce a relation; names that
			// do not resolve are skipped.
			if (superClass != null) {
				relList.add(new Extends(cls.id(), superClass.id(), null));
			}
		}
		// Implements interface
		for (String intfName : cls.interfaces()) {
			ClassRecord intf = findType(cls, intfName);
			if (intf != null) {
				// Interfaces use the same Extends relation as superclasses. They are also
				// remembered, so findInterfaceType can resolve member types declared inside them.
				relList.add(new Extends(cls.id(), intf.id(), null));
				interfaceList.add(intf);
			}
		}
		// add enum value (enum)
		if (selectLevel > 0) {
			for (String elm : cls.enumList()) {
				StringBuilder sb = new StringBuilder();
				sb.append(ATTRIBUTE + "\t");
				sb.append(elm);
				sb.append("\t");
				sb.append(ENUM_TYPE);
				sb.append("\t");
				sb.append("null");
				String info = sb.toString();
				theClassNode.addAttribute(elm, info, 0);
			}
		}
		// member generation...Field, Method, Class
		for (ObjectRecord rec : cls.members()) {
			if (rec instanceof ClassRecord) {
				ClassRecord inner = (ClassRecord) rec;
				// The working state is saved before recursing and restored afterwards. Otherwise,
				// members that come after the inner class would attach to the inner class's node
				// and dependency map.
				ClassNode outerNode = theClassNode;
				Map<ClassRecord, Depends> outerRefMap = theRefMap;
				List<ClassRecord> outerInterfaces = interfaceList;
				genClass(inner);
				// 内部クラス生成後に対象クラスを戻す
				theClassRec = cls;
				theClassNode = outerNode;
				theRefMap = outerRefMap;
				interfaceList = outerInterfaces;
				// draw INNER
				relList.add(new InnerRel(inner.id(), cls.id(), null));
			} else if (rec instanceof FieldRecord) {
				genField((FieldRecord) rec);
			} else { // MethodRecord
				genMethod((MethodRecord) rec);
			}
		}
	}

	private void genMethod(MethodRecord mr) {
		String sig = mr.getSignature();
		//
		// 匿名クラスは無視
		if (sig.indexOf('"') >= 0) {
			return; // anonymous impl
		}
		//
		// シグネチャ分割 ...methodName(paramList)
		int lp = sig.indexOf('(');
		int rp = sig.lastIndexOf(')');
		if (lp < 0 || rp < 0) {
			return; // not a method signature
		}

		if (aflag) {
			// 戻り値の型をDependsで依存チェック対象とする
			addRefFromAPI(mr, mr.type(), UMLConst.Stereotype.RETURN);
		}

		MethodNode methodNode = null;
		// A method above selectLevel gets no node, so its parameters are not listed, but
		// dependencies from it are still collected.
		if (mr.visibility().level() <= selectLevel) {
			String quid = memberFormat(METHOD, mr);
			methodNode = new MethodNode(mr.name(), quid, findPackageID(mr.type()));
			theClassNode.addMethod(methodNode);
		}
		//
		// パラメータリストの取得
		String parameters = sig.substring(lp + 1, rp);
		if (!parameters.isEmpty()) {
			String[] argList = parameters.split(", "); // cannot split by ','
			for (String param : argList) {
				// 型とパラメータ名に分割
				String[] typeName = param.split(" ");
				String paramName = param;
				String paramType = "null";
				// The last space-separated word becomes the name and the word before it becomes
				// the type. 'final int b' gives type int and name b, and a single word such as 'x'
				// gives x for both.
				for (String item : typeName) {
					paramType = paramName;
					paramName = item;
				}
				//
				if (methodNode != null) {
					StringBuilder sb = new StringBuilder();
					sb.append(PARAMETER + "\t");
					sb.append(paramName);
					sb.append("\t");
					sb.append(paramType);
					String info = sb.toString();
					methodNode.addParam(paramName, info, findPackageID(paramType));
				}
				if (aflag) {
					// パラメータの型をDependsで依存チェック対象とする
					addRefFromAPI(mr, paramType, UMLConst.Stereotype.PARAM);
				}
			}
		}
		// Body scanning depends only on bflag, not on the visibility filter.
		if (bflag) {
			// メソッド・ボディ解析
			parseBodyToken(mr);
		}
	}

	/** マルチプルパターン */
	static final Pattern MULTI_PAT = Pattern.compile(MULTIPLICITY);
	/** Java identifier パタン */
	static final String TYPE_DECL = "(\\w+).*";

	private void genField(FieldRecord fr) {
		if (bflag) {
			// フィールド・ボディ解析
			parseBodyToken(fr);
		}

		// The owner is cast to ClassRecord, so a field must belong directly to a class.
		ClassRecord theClass = (ClassRecord) fr.owner(); // class member
		//
		// classの場合一対一の関連を生成
		ClassRecord cr = findType(fr, fr.type()); // single relation
		// A field whose type resolves to a known class becomes a navigable OPTIONAL association
		// named after the field. It is then not listed as an attribute, whatever its visibility.
		if (cr != null) {
			Assoc assoc = new Assoc(theClass.id(), cr.id(), null);
			assoc.setTarget(OPTIONAL, true, fr.name());
			relList.add(assoc);
			return;
		}
		//
		// List型等の場合一対多の関連を生成
		Matcher m = MULTI_PAT.matcher(fr.type());
		if (m.find()) { // multiple relation
			cr = findType(fr, m.group(2));
			if (cr != null) {
				Assoc assoc = new Assoc(theClass.id(), cr.id(), null);
				assoc.setTarget(MULTIVALUED, true, fr.name());
				relList.add(assoc);
				return;
			}
		}
		//
		// 対象アクセスレベル
		if (fr.visibility().level() <= selectLevel) {
			theClassNode.addAttribute(fr.name(), memberFormat(ATTRIBUTE, fr), 0);
		}
	}

	/** 型宣言パターン */
	static final Pattern TYPE_PAT = Pattern.compile(TYPE_DECL);

	/**
	 * 型に対応するパッケージIDを返す
	 * 
	 * @param type
	 *            type name
	 * @return package ID
	 */
	private int findPackageID(String type) {
		// The first run of word characters is used, so 'List<Foo>' looks up List. A type whose
		// package has no entry in packageMap gives 0.
		Matcher m = TYPE_PAT.matcher(type);
		if (m.find()) {
			String typePkg = theFile.getPackage(m.group(1));
			Integer typePkgID = packageMap.get(typePkg);
			if (typePkgID != null) {
				return typePkgID;
			}
		}
		return 0; // default
	}

	/**
	 * APIによるDepends追加。汎用ジェネリクスの為に分割マッチング
	 * 
	 * @param mr
	 * @param type
	 * @param ref
	 */
	private void addRefFromAPI(MethodRecord mr, String type, UMLConst.Stereotype ref) {
		// Splits generic types on '<', '>', ',' and '+', so 'List<Order>' is tried as both List
		// and Order.
		String[] sp = type.split("[<>,+]");
		for (String typeKey : sp) {
			addDepends(mr, typeKey, ref);
		}
	}

	/**
	 * bodyトークンからのDepends追加。
	 * 直前のトークンがNEWの場合はNEWとして、それ以外はBODYとして登録する。
	 * 
	 * @param or
	 */
	private void parseBodyToken(ObjectRecord or) {
		UMLConst.Stereotype lastRef = UMLConst.Stereotype.BODY;
		// Each token is registered with the state left by the previous token and only then sets
		// the state for the next one, so the first token always counts as BODY.
		for (String key : or.getTokens()) {
			// 依存関係
			addDepends(or, key, lastRef);
			// コンテキストチェック
			UMLConst.Stereotype ref = UMLConst.Stereotype.value("<" + key + ">");
			if (ref == UMLConst.Stereotype.NEW) {
				lastRef = ref;
			} else {
				lastRef = UMLConst.Stereotype.BODY;
			}
		}
	}

	/**
	 * レコードの種別に応じたリレーションを設定する。
	 * 
	 * @param or
	 * @param key
	 * @param ref
	 */
	private void addDepends(ObjectRecord or, String key, UMLConst.Stereotype ref) {
		// An exact qualified-name hit wins. Otherwise each dot-separated part is resolved on its
		// own, so 'Outer.Inner' can add dependencies on both Outer and Inner.
		ClassRecord cr = fqcnMap.get(key);
		if (cr != null) {
			addTarget(cr, key, ref);
			return;
		}
		// splits identifier by '.' to match inner classes
		for (String item : key.split("\\.")) {
			cr = findType(or, item);
			if (cr != null) {
				addTarget(cr, item, ref);
			}
		}
	}

	/**
	 * 依存先クラスへのDependsを追加する。
	 * 同一クラス内での二重登録はtheRefMapで防止し、既存のDependsのカウントを加算する。
	 * 
	 * @param cr
	 * @param key
	 * @param ref
	 */
	private void addTarget(ClassRecord cr, String key, UMLConst.Stereotype ref) {
		// The trace call sits inside assert, so it runs only when assertions are enabled.
		assert trace(ref.label + " " + key);
		// avoid duplicate Depends in the same class
		Depends rep = theRefMap.get(cr);
		// The first reference to a target creates a Depends carrying that reference's stereotype.
		// Later references from the same class only call count, whatever their stereotype.
		if (rep == null) {
			// 新規Depends作成
			Depends depends = new Depends(theClassRec.id(), cr.id(), ref);
			// リレーションに追加
			relList.add(depends);
			// 同一クラス内依存関係リスト記録
			theRefMap.put(cr, depends);
		} else {
			rep.count(ref); // カウント+1
		}
	}

	/**
	 * 型名を出発点と同一階層を探索して返す.
	 * 
	 * @param or
	 *            対象レコード
	 * @param type
	 *            型名
	 * @return クラスレコード
	 */
	private ClassRecord findType(ObjectRecord or, String type) {
		// from class list
		ClassRecord qcn = fqcnMap.get(type);
		// Lookup order is exact qualified name, names visible from the record's owner, member
		// types of implemented interfaces, the file's import resolution, then the file's own
		// package; the first hit wins.
		if (qcn != null) {
			return qcn;
		}
		// field, method, class (member)
		ClassRecord cr = or.owner().findType(type);
		if (cr != null) {
			return cr;
		}
		// interface (member)
		cr = findInterfaceType(type);
		if (cr != null) {
			return cr;
		}
		// from other package
		FileRecord fr = (FileRecord) or.root();
		cr = fqcnMap.get(fr.fqcn(type));
		if (cr != null) {
			return cr;
		}
		// from same package
		return fqcnMap.get(fr.pkgname() + "." + type);
	}

	/**
	 * インタフェイスリストを探索。
	 * 
	 * @param type
	 *            探索する型名
	 * @return クラス記録（見つからない場合null）
	 */
	private ClassRecord findInterfaceType(String type) {
		// Interfaces are searched in declaration order, and the first match is returned.
		for (ClassRecord rec : interfaceList) {
			ClassRecord rc = rec.findType(type);
			if (rc != null) {
				return rc;
			}
		}
		return null; // not found
	}

	/**
	 * クラスのquid文字列を生成する
	 * 
	 * @param cls
	 *            クラスレコード
	 * @return quid文字列
	 */
	String classFormat(ClassRecord cls) {
		String kind = cls.type().toUpperCase();
		// abstract
		if (cls.isAbstract()) {
			// An abstract class gets '@' before its upper-cased kind, so an abstract record of
			// kind 'class' becomes '@CLASS'.
			kind = "@" + kind;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(kind);
		sb.append("\t");
		sb.append(cls.id());
		sb.append("\t");
		sb.append(cls.name());
		sb.append("\t");
		sb.append(cls.visibility());
		return sb.toString();
	}

	/**
	 * メンバーのquid文字列を生成する
	 * 
	 * @param type
	 *            メンバー種別
	 * @param or
	 *            メンバーレコード
	 * @return クォリファイドユニークID
	 */
	String memberFormat(String type, ObjectRecord or) {
		if (or.isAbstract()) {
			// Abstract members are flagged the same way, with '@' before the member kind.
			type = "@" + type;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(type);
		sb.append("\t");
		sb.append(or.name());
		sb.append("\t");
		sb.append(or.type());
		sb.append("\t");
		sb.append(or.visibility());
		return sb.toString();
	}
}
