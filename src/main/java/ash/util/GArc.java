package ash.util;

/**
 * グラフ・ライブラリ用アーククラス。<br>
 * このクラスは複数のグラフ・ライブラリから共通に利用されるクラス。
 * 
 * @param <T>
 *            データのクラス
 */
class GArc<T> {
    // グラフ構造関係は同一パッケージからアクセスできる。
    /** ノード(Gnode<T>へのリンク) Aポインタ */
    GNode<T> nodeA;
    /** ノード(Gnode<T>へのリンク) Bポインタ */
    GNode<T> nodeB;
    /** AノードのBポインタ */
    GArc<T> nextA;

    /** BノードのAポインタ */
    GArc<T> nextB;
    /** エッジの持つデータ実体 */
    T data;

    /**
     * コンストラクタ
     */
    GArc() {
    }

    /**
     * コンストラクタ
     * 
     * @param data
     *            エッジの持つデータ実体
     */
    GArc(T data) {
	// An arc runs from nodeA to nodeB. nextA chains the arcs leaving nodeA, and nextB those
	// arriving at nodeB.
	this.data = data;
    }

    @Override
    public String toString() {
	// Unlinked ends show as "?"; a linked end's data must be non-null.
	String a = nodeA == null ? "?" : nodeA.data.toString();
	String b = nodeB == null ? "?" : nodeB.data.toString();
	return "GArc[" + data + ", nodeA=" + a + ", nodeB=" + b + "]";
    }
}
