/*
 * Collects one package's ID, its flags, the class records defined in it and the packages it refers
 * to. addReference notes referenced class names on the target package, and appendRef later turns
 * names never defined there into stub records so they can still be listed.
 */
package ash.reverse.uml;

import ash.reverse.parser.Visibility;
import ash.reverse.struct.ClassRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * パッケージレコード。 package record.
 * 
 */
class PackageRec {

	/** パッケージID */
	int id;
	/** パッケージ名称 */
	String name;
	/** 定義有り Defined in application */
	boolean defined = false;
	/** オンデマンドimportで参照有り */
	boolean referedOnDemand = false;
	/** 参照リスト */
	List<PackageRec> references = new ArrayList<PackageRec>();
	/** タイプリスト */
	List<ClassRecord> typeList = new ArrayList<ClassRecord>();
	/** 定義クラス名 */
	private Set<String> defSet = new HashSet<String>();
	/** 参照クラス名 */
	private Set<String> refSet = new HashSet<String>();

	PackageRec(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * クラスレコードを登録する。
	 * 
	 * @param cls
	 *            クラスレコード
	 */
	public void addType(ClassRecord cls) {
		defSet.add(cls.qcn());
		typeList.add(cls);
	}

	/**
	 * パッケージ参照追加。依存関係の重複が生じない様チェックする。
	 * 
	 * @param pkg
	 *            参照パッケージ
	 * @param name
	 *            参照クラスの修飾名
	 */
	public void addReference(PackageRec pkg, String name) {
		// Self-references and repeated packages are skipped, but the class name is always added to
		// the target's refSet, even when the target is this package.
		if (this != pkg && !references.contains(pkg)) {
			references.add(pkg);
		}
		// 参照クラスリストのマージ
		pkg.refSet.add(name);
	}

	/**
	 * 参照クラスのステュブとしての追加。未定義か否かをnameで判別。
	 */
	public void appendRef() {
		// Run this once, after every addType and addReference call, because each call appends new
		// stubs for every undefined name.
		for (String name : refSet) {
			if (!defSet.contains(name)) {
				ClassRecord cr = new ClassRecord("undef", name, 0, null); // stub
				cr.visibility(Visibility.PUBLIC);
				typeList.add(cr);
			}
		}
	}

}
