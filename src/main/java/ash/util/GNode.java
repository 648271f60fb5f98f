/*
 * A node of an adjacency-list graph. firstA heads the outgoing arcs, chained through GArc.nextA,
 * firstB the incoming arcs, and next links to another node. Iterating a node walks its outgoing
 * arcs and yields each arc's nodeB target. The PrintableTree methods use flag as a visited mark:
 * getContent sets it to 1, after which hasMember reports no members and a repeated print shows "
 * ->" or " *", so a node's children are expanded only once.
 */
package ash.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * グラフ・ライブラリ用ノードクラス。<br>
 * このクラスは複数のグラフ・ライブラリから共通に利用されるクラス。
 * 
 * @param <T>
 *            データのクラス
 */
class GNode<T> implements Iterable<GNode<T>>, PrintableTree<GNode<T>> {
    // グラフ構造関係は同一パッケージからアクセスできる。
    /** ネクスト・ノード */
    GNode<T> next;
    /** 外向きアークリスト */
    GArc<T> firstA;
    /** 内向きアークリスト */
    GArc<T> firstB;
    /** ノードの本体データ構造 */
    T data;

    /** <em>Warning!!</em> フラグは簡易に利用されるので編集する場合は注意が必要。 */
    int flag;

    /** コンストラクタ */
    GNode() {
	data = null;
	firstA = null;
	next = null;
	flag = 0;
    }

    /**
     * コンストラクタ
     * 
     * @param data
     *            保有するデータ。
     */
    GNode(T data) {
	// The other fields keep their defaults: null links and flag 0.
	this.data = data;
    }

    /**
     * このノードがA方向に出力があるかどうかのテスト
     * 
     * @return ノードの出力エッジがあるならtrue
     */
    boolean hasOut() {
	return firstA != null;
    }

    /**
     * このノードがB方向から入力があるかどうかのテスト
     * 
     * @return ノードの入力エッジがあるならtrue
     */
    boolean hasIn() {
	return firstB != null;
    }

    @Override
    public String toString() {
	return "GNode[" + data + ", " + flag + "]";
    }

    // このノードのA方向リンク要素をイテレートするイテレータ
    @Override
    public Iterator<GNode<T>> iterator() {
	return new Iterator<GNode<T>>() {
	    // The cursor starts at the first outgoing arc at the moment the iterator is created.
	    GArc<T> cursor = firstA;

	    @Override
	    public boolean hasNext() {
		return this.cursor != null;
	    }

	    @Override
	    public GNode<T> next() {
		if (this.cursor == null)
		    throw new NoSuchElementException();
		GArc<T> result = this.cursor;
		// Moves along the nextA chain and returns the arc's target, not the arc itself.
		this.cursor = this.cursor.nextA;
		return result.nodeB;
	    }

	    // remove leaves the arcs unchanged.
	    @Override
	    public void remove() {
		// Do nothing.
	    }
	};
    }

    @Override
    public boolean hasMember() {
	// A node already marked (flag not 0) reports no members, so its children are not expanded
	// again.
	return flag == 0 && hasOut();
    }

    @Override
    public String getContent(int position) {
	// The first call returns the plain data text and sets the flag. Later calls add " ->" when the
	// node has outgoing arcs and " *" when it has none. Nothing in this class resets the flag to
	// 0.
	String str = flag == 1 ? (hasOut() ? " ->" : " *") : "";
	flag = 1;
	return data.toString() + str;
    }
}
