/*
 * Reduces parsed files to a package dependency diagram or a plain-text report. generatePkgInfo
 * first registers every file's package with all its classes, including nested ones. It then
 * records on-demand imports and type references between packages, and finally lets each package
 * add stubs and emit its node and dependencies. Records sit in an insertion-ordered map and get
 * IDs in first-seen order. rflag admits packages that are only referenced, and dflag lists classes
 * inside each package node.
 */
package ash.reverse.uml;

import ash.reverse.parser.Visibility;
import ash.reverse.struct.ClassRecord;
import ash.reverse.struct.FileRecord;
import ash.reverse.struct.ObjectRecord;

import java.awt.Font;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * パッケージ図ジェネレータ。 Generate package diagram.
 * 
 */
public class PkgGenerator extends UMLDiagram {

	/** 全依存関係出力 */
	private boolean rflag;
	/** クラス一覧表示 */
	private boolean dflag;
	/** デフォルトパッケージ */
	private static final String DEFAULTPKG = "*default*";
	/** オンデマンド参照を示すダミークラス名 */
	private static final String ON_DEMAND = "  *  ";

	/**
	 * Generate package diagram data.
	 * 
	 * @param ps
	 *            printStream or printWriter
	 * @param fileList
	 *            file info(class tree)
	 * @param font
	 *            display font
	 * @param rflag
	 *            未定義パッケージを含む全依存関係出力
	 * @param dflag
	 *            クラスを表示
	 */
	public static void generate(PrintStream ps, List<FileRecord> fileList, Font font, boolean rflag, boolean dflag) {
		PkgGenerator gen = new PkgGenerator();
		gen.setFont(font);
		gen.setParams(rflag, dflag);
		gen.generatePkgInfo(fileList);
		gen.generateDiagram(ps);
	}

	/**
	 * Generate UML report.
	 * 
	 * @param ps
	 *            printStream or printWriter
	 * @param fileList
	 *            file info(class tree)
	 */
	public static void generateRep(PrintStream ps, List<FileRecord> fileList) {
		PkgGenerator gen = new PkgGenerator();
		// The report always sets both flags. No font is set, since generateReport prints only
		// names.
		gen.setParams(true, true);
		gen.generatePkgInfo(fileList);
		gen.generateReport(ps);
	}

	/**
	 * set parameters.
	 * 
	 * @param rflag
	 *            未定義を含む依存関係の出力
	 * @param dflag
	 *            クラスの表示
	 */
	void setParams(boolean rflag, boolean dflag) {
		this.rflag = rflag;
		this.dflag = dflag;
	}

	/** パッケージシーケンス */
	private int pkgseq = 0;
	/** Depends参照シーケンス。 
	 * リレーション一意名識別用 */
	private int refseq = 0;
	/** パッケージレコードマップ */
	private Map<String, PackageRec> packageMap = new LinkedHashMap<>();
	/** 登録済みDependsのキー */
	private Set<String> dependsSet = new HashSet<>();

	/**
	 * ファイルレコードから一定のパッケージ依存関係へ削減。
	 * 必要なパッケージ状態等の追加。
	 */
	void generatePkgInfo(List<FileRecord> fileList) {
		// 当該パッケージで定義されている型を列挙
		for (FileRecord file : fileList) {
			// Every file's package counts as defined; files without a package share the default
			// record.
			String pkgName = file.pkgname();
			// パッケージ性質設定
			PackageRec pkgRec = findPackage(pkgName);
			pkgRec.defined = true;
			for (ObjectRecord rec : file.members()) {
				registerClass(pkgRec, (ClassRecord) rec);
			}
		}

		// This pass starts only after all definitions are in, so defined is final before
		// references are filtered and appendRef can tell defined classes from referenced ones.
		for (FileRecord file : fileList) {
			for (String pkgName : file.onDemandSet()) {
				PackageRec ref = findPackage(pkgName);
				ref.referedOnDemand = true;
			}
			PackageRec pkgRec = findPackage(file.pkgname());
			// Each imported type adds a reference from this file's package to the type's package
			// and notes the type name there.
			for (Map.Entry<String, String> entry : file.typePkgMap().entrySet()) {
				String typeName = entry.getKey();
				String theirPkg = entry.getValue();
				pkgRec.addReference(findPackage(theirPkg), typeName);
			}
		}
		for (PackageRec p : packageMap.values()) {
			p.appendRef();
			// appendRef runs for every package, but only defined packages get a node unless rflag
			// is set.
			if (p.defined || rflag) { // スタブパッケージを除く
				generateGraphInfo(p);
			}
		}
	}

	/**
	 * パッケージ名に対応するパッケージレコードを返す。
	 * 未登録の場合は新規に登録する。
	 */
	private PackageRec findPackage(String pkgName) {
		// Null or empty names share the default record. A new name gets the next sequence number,
		// so the first package seen is 1.
		if (pkgName == null || pkgName.isEmpty()) {
			pkgName = DEFAULTPKG;
		}
		// パッケージレコードの検索(既に登録済みの場合は、それを返す。
		PackageRec rec = packageMap.get(pkgName); // try get
		if (rec == null) {
			// 無ければ登録する。
			rec = new PackageRec(++pkgseq, pkgName); // define
			packageMap.put(pkgName, rec);
		}
		return rec;
	}

	/**
	 * クラス一覧、インタフェイス一覧設定。
	 * 
	 * @param pkg
	 *            当該パッケージ記録
	 * @param cls
	 *            登録クラス分解再帰登録
	 */
	private void registerClass(PackageRec pkg, ClassRecord cls) {
		// Nested classes are flattened into the same package list depth first, each outer class
		// before its inner ones.
		pkg.addType(cls);
		for (ObjectRecord rec : cls.members()) {
			if (rec instanceof ClassRecord) {
				registerClass(pkg, (ClassRecord) rec);
			}
		}
	}

	/**
	 * register Node, Relation graph information.
	 * 
	 * @param pkg
	 *            パッケージ記録
	 */
	private void generateGraphInfo(PackageRec pkg) {
		// パッケージノード登録
		StringBuilder sb1 = new StringBuilder();
		sb1.append("CLASS");
		sb1.append("\t");
		sb1.append(pkg.id);
		sb1.append("\t");
		sb1.append(pkg.name);
		sb1.append("\t");
		sb1.append("null");
		String info = sb1.toString();
		// The package is drawn as a class-shaped node whose attribute rows hold its classes. Its
		// own package column is 0.
		ClassNode ndPkg = new ClassNode(pkg.name, info, 0);
		nodeList.add(ndPkg);
		// set current font metrics
		ndPkg.setFontMetrics(fm);
		// パッケージ間参照の登録
		for (PackageRec rec : pkg.references) {
			// Without rflag, undefined targets are skipped, matching the node filter in
			// generatePkgInfo.
			if (!rec.defined && !rflag) {
				continue;
			}
			// The key 'from,to' blocks repeated edges, for example '1,3'. Each new edge is named
			// 'ref' plus a running count.
			String key = "" + pkg.id + "," + rec.id;
			if (dependsSet.contains(key)) {
				continue;
			}
			dependsSet.add(key);
			relList.add(new Depends(pkg.id, rec.id, "ref" + (++refseq)));
		}
		//
		// クラスの追加
		if (dflag) {
			for (ClassRecord cls : pkg.typeList) {
				Visibility visibility = cls.visibility();
				// Each class row is its symbol followed by its qualified name; stubs from
				// appendRef appear here too.
				String nodeName = cls.symbol() + cls.qcn();
				StringBuilder sb = new StringBuilder();
				sb.append(ATTRIBUTE);
				sb.append("\t");
				sb.append(nodeName);
				sb.append("\t");
				sb.append("Class");
				sb.append("\t");
				sb.append(visibility);
				ndPkg.addAttribute(nodeName, sb.toString(), 0);
			}
			// on demandのダミークラス (*)
			if (pkg.referedOnDemand) {
				StringBuilder sb = new StringBuilder();
				sb.append(ATTRIBUTE);
				sb.append("\t");
				sb.append(ON_DEMAND);
				sb.append("\t");
				sb.append("Class");
				sb.append("\t");
				sb.append("null");
				ndPkg.addAttribute(ON_DEMAND, sb.toString(), 0);
			}
		}
	}

	/**
	 * 参照関係のレポート作成
	 * 
	 * @param ps
	 *            printStream or printWriter
	 */
	void generateReport(PrintStream ps) {
		// Prints every package in first-seen order, with no rflag filter. Each package is followed
		// by its classes with visibility and kind symbols, a '*' line for on-demand use, and one
		// arrow line per referenced package.
		for (PackageRec pkg : packageMap.values()) {
			ps.println(pkg.name);
			for (ClassRecord cls : pkg.typeList) {
				String sign = cls.visibility().symbol() + " " + cls.symbol();
				ps.println("\t" + sign + "\t" + cls.qcn());
			}
			if (pkg.referedOnDemand) {
				ps.println("\t\t*");
			}
			for (PackageRec rec : pkg.references) {
				ps.println("\t-->\t" + rec.name);
			}
		}
	}

}
