package ash.reverse.uml;

/**
 * リレーションの基底クラス。 Relationship base class.
 * 
 */
class Relationship {

	/** リレーション種別 */
	private String kind;
	/** 始点クラスID */
	int source;
	/** 終点クラスID */
	int target;
	/** リンク名 */
	String linkName;

	Relationship(String kind, int source, int target, String linkName) {
		this.kind = kind;
		this.source = source;
		this.target = target;
		this.linkName = linkName;
	}

	/**
	 * リレーションの出力行(種別、リンク名、始点ID、終点ID)
	 * 
	 * @return tab separated relation line
	 */
	String umlFormat() {
		// Fields are tab separated. A null link name is written as "null".
		StringBuilder sb = new StringBuilder();
		sb.append(kind);
		sb.append("\t");
		sb.append(linkName);
		sb.append("\t");
		sb.append(source);
		sb.append("\t");
		sb.append(target);
		return sb.toString();
	}

	/**
	 * 始点と終点によるリンクの識別キー
	 * 
	 * @return link key
	 */
	String linkID() {
		// Only the endpoints form the key, so relations of any kind between the same pair collide.
		// Direction matters: "1,2" differs from "2,1".
		return source + "," + target;
	}
}
