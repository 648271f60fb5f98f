/*
 * Records a dependency between two class IDs, counts references per stereotype, writes those
 * counts into the link name and adds the relation parameters to the output line.
 */
package ash.reverse.uml;

import java.util.EnumMap;
import java.util.Map;

/**
 * 依存関係。 Depends relation.
 * クラス図ではステレオタイプ毎の参照数をリンク名に示す。
 * 
 */
class Depends extends Relationship {

	/** ステレオタイプ毎の参照カウント */
	private Map<UMLConst.Stereotype, Integer> counts = new EnumMap<>(UMLConst.Stereotype.class);

	Depends(int source, int target, String linkName) {
		super(UMLConst.DEPENDS, source, target, linkName);
	}

	/**
	 * The link name starts as null and is set at once by counting the first reference.
	 */
	Depends(int source, int target, UMLConst.Stereotype ref) {
		this(source, target, (String) null);
		count(ref);
	}

	/**
	 * ステレオタイプの参照をカウントし、リンク名を更新する。
	 * 
	 * @param ref
	 *            stereotype
	 */
	void count(UMLConst.Stereotype ref) {
		// merge starts a stereotype at 1 or adds one to it. The name is then rebuilt from every
		// count in enum declaration order, each label followed by its number, so one stereotype
		// counted twice gives its label followed by 2.
		counts.merge(ref, 1, Integer::sum);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<UMLConst.Stereotype, Integer> entry : counts.entrySet()) {
			sb.append(entry.getKey().label);
			sb.append(entry.getValue());
		}
		linkName = sb.toString();
	}

	@Override
	String umlFormat() {
		return super.umlFormat() + UMLConst.RELPARAMS;
	}
}
