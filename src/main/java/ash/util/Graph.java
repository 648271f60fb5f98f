/*
 * Keeps a directed graph as a singly linked list of nodes, each heading two arc chains: outgoing
 * arcs linked through nextA and incoming arcs through nextB, so every arc sits in two chains.
 * makeFromPair and makeFromHier parse text through store and storePair, so repeated IDs reuse one
 * node and a node pair gets at most one arc. Arc changes go through the linkArc and unlinkArc
 * helpers, which keep both chains in step, while first, last, nNode and nArc track the lists. The
 * print methods write the pair and tab-indented forms those readers take, or a tree through
 * PrintTree.
 */
package ash.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * 単純化された有向グラフ構造。
 */
public class Graph<T> implements Iterable<GNode<T>> {
  // 各ノードとアークは内部でリンクリストとして扱われる。
  private GNode<T> first = null;
  /**
   * last lets appends and get(-1) skip the walk; every method that changes the tail must update
   * it, and assertLink checks it against the final node.
   */
  private GNode<T> last = null; // first から線形探索しなくていいように

  // 構造的な情報。
  private int nNode = 0;
  /**
   * nNode and nArc are running counts adjusted by addNode, deleteNode, addArc, deleteArc, merge
   * and reset; nothing recounts them from the lists.
   */
  private int nArc = 0;

  // mode: アークリストへの新しいアークの登録方法。
  private boolean arcAtLast = true;

  /**
   * 有向グラフを生成するユーティリティ。
   * 対の形式で指定されたノードとその接続を構築します。
   * @param reader リストの ID を含む入力。
   * @throws IOException 読み込みに失敗した場合
   */
  public void makeFromPair(BufferedReader reader) throws IOException {
    String line;
    // Each line is one record: one token makes a lone node, two tokens make an arc from the first
    // to the second, and further tokens are ignored.
    while ((line = reader.readLine()) != null) {
      StringTokenizer st = new StringTokenizer(line);
      String tkn1 = null, tkn2 = null;
      // With fewer than two tokens nextToken throws; the exception is swallowed so the missing
      // token stays null, and a blank line leaves both null and is skipped.
      try {
        tkn1 = st.nextToken();
        tkn2 = st.nextToken();
      } catch (NoSuchElementException e) {
      }
      if (tkn1 != null) {
        // The tokens are Strings stored through an unchecked cast, so the nodes hold String data
        // whatever T is.
        if (tkn2 == null) {
          // 空のノード
          this.store((T) tkn1);
        } else {
          // アーク
          this.storePair((T) tkn1, (T) tkn2);
        }
      }
    } // end of while (line ...
  }

  /**
   * 有向グラフを生成するユーティリティ。
   * 階層の形式で指定されたノードとその接続を構築します。
   * @param reader リストの ID を含む入力。
   * @throws IOException 読み込みに失敗した場合
   */
  @SuppressWarnings("unchecked")
  public void makeFromHier(BufferedReader reader) throws IOException {
    String line;
    // superID names the parent of the following tab-indented lines; a child line before any parent
    // line is attached to a node with this placeholder value.
    String superID = "????";
    while ((line = reader.readLine()) != null) {
      if (line.length() > 0) {
        // Example: the lines A, tab B, tab C store node A and the arcs A to B and A to C; only one
        // leading tab is removed, so a second tab stays part of the child ID.
        if (line.charAt(0) != '\t') {
          // 上位のID
          this.store((T) line);
          superID = line;
        } else {
          // 下位のID
          String subID = line.substring(1);
          // A line holding only a tab adds nothing.
          if (subID.length() > 0) {
            storePair((T) superID, (T) subID);
          }
        }
      }
    } // end of while (line ...
  }

  public void printPair(PrintStream out) {
    for (GNode<T> node : this) {
      // Nodes with no arcs at all are written alone, so they still appear in output that
      // makeFromPair reads back.
      if (!node.hasOut() && !node.hasIn()) {
        out.println(node.data);
      }
      // Each node the node's iterator yields is written as this node, tab, that node: the
      // two-token line makeFromPair turns into an arc.
      Iterator<GNode<T>> it = node.iterator();
      while (it.hasNext()) {
        GNode<T> dstnd = it.next();
        out.println(node.data + "\t" + dstnd.data);
      }
    }
  }

  public void printHier(PrintStream out) {
    for (GNode<T> node : this) {
      // A node gets a header line if it has outgoing arcs or no incoming arcs; a node that only
      // receives arcs gets no header of its own, and the yielded nodes follow as tab-prefixed
      // lines, the child form makeFromHier reads.
      if (node.hasOut() || !node.hasIn()) {
        out.println(node.data);
        Iterator<GNode<T>> it = node.iterator();
        while (it.hasNext()) {
          GNode<T> dstnd = it.next();
          out.println("\t" + dstnd.data);
        }
      }
    }
  }

  /**
   * ノードのツリーを構築して表示する
   */
  public void printTree(PrintStream out) {
    // Depth is capped at 10 levels; deeper branches print PrintTree's over-limit message instead.
    PrintTree<GNode<T>> ptr = new PrintTree<GNode<T>>(10, out);

    // Flags are cleared first so the last pass starts from a known value for every node.
    Iterator<GNode<T>> itd = this.iterator();
    while (itd.hasNext()) {
      GNode<T> node = itd.next();
      node.flag = 0;
    }
    for (GNode<T> node : this) {
      // Nodes with no incoming arc are roots, each printed as its own tree.
      if (!node.hasIn()) {
        // print sub tree starting with the top element.
        ptr.printTree(node);
      }
    }

    // それでも flag が 0 の tree. cycle の忘れ物?
    for (GNode<T> node : this) {
      // Any node whose flag still reads 0 after the root pass is printed as a root of its own.
      if (node.flag == 0) {
        // print sub tree starting with the remaining element.
        ptr.printTree(node);
      }
    }
  }

  public Iterator<GNode<T>> iterator() {
    // The iterator follows next links from first; remove() does nothing, so nodes cannot be
    // deleted through it.
    return new Iterator<GNode<T>>() {
      GNode<T> cur = first;

      public boolean hasNext() {
        return cur != null;
      }

      public GNode<T> next() {
        if (cur == null) {
          throw new NoSuchElementException();
        }
        GNode<T> ret = cur;
        cur = cur.next;
        return ret;
      }

      public void remove() {
      }
    };
  }

  public int nNode() {
    return nNode;
  }

  public int nArc() {
    return nArc;
  }

  /**
   * Sets every node's flag to depth in one pass over the list.
   */
  public void initFlag(int depth) {
    GNode<T> pnd = first;
    while (pnd != null) {
      pnd.flag = depth;
      pnd = pnd.next;
    }
  }

  // ***************************************************************************
  // methods for the node list
  // ***************************************************************************
  /**
   * 指定されたインデックスのノードを返す。
   * @param index = すべてのノードを走査中にスキップするノード数
   *                (負の数なら最後のノード)
   */
  public GNode<T> get(int index) {
    // A negative index returns last without walking; otherwise index counts down per node, so
    // get(2) on A, B, C returns C and any index of nNode or more returns null.
    if (index < 0) {
      return last;
    } else {
      GNode<T> result = first;
      while (result != null) {
        if (index-- == 0) {
          return result;
        }
        result = result.next;
      }
      return null;
    }
  }

  /**
   * data がヒットするノードを返す。
   */
  public GNode<T> find(T id) {
    GNode<T> result = first;
    while (result != null) {
      // Compares with id.equals, so id must not be null; the first node in list order with equal
      // data wins.
      if (id.equals(result.data)) {
        return result;
      }
      result = result.next;
    }
    return null;
  }

  /**
   * id data をもつノードを確定する。
   */
  public GNode<T> store(T id) {
    // Find-or-create: an existing node is returned unchanged, otherwise a new one is appended at
    // the tail through addNode(-1), which keeps IDs unique when built from text.
    GNode<T> fnd = this.find(id);
    if (fnd == null) {
      fnd = new GNode<T>(id);
      this.addNode(fnd, -1);
    }
    return fnd;
  }

  /**
   * ノードを追加する。
   * @param id ノードの data フィールドの値。
   * @param index ノードに設定する順番。-1 ならリストの最後。
   */
  public void add(T id, int index) {
    // Unlike store, no lookup is done, so this can create a second node with the same data.
    GNode<T> nd = new GNode<T>(id);
    this.addNode(nd, index);
  }

  /**
   * Index 0 prepends; any other index inserts after get(index - 1), so -1 resolves to get(-2),
   * which is last, and an index past the end gets null and also falls back to last. Example: on A,
   * B, C, index 1 inserts after A and index 7 appends after C.
   */
  public void addNode(GNode<T> nd, int index) {
    GNode<T> pnd;
    if (this.first != null) {
      if (index == 0) {
        nd.next = this.first;
        this.first = nd;
      } else {
        pnd = this.get(index - 1);
        if (pnd == null) {
          pnd = this.last;
        }
        nd.next = pnd.next;
        pnd.next = nd;
        // Inserting after the old tail must move last, or later appends and get(-1) would use a
        // stale node.
        if (pnd == last) {
          last = nd;
        }
      }
    } else {
      // On an empty list the index is ignored and nd becomes both first and last.
      nd.next = null;
      last = nd;
      this.first = nd;
    }
    this.nNode++;
  }

  /**
   * argNd must be in this graph: the search loop below walks next links until it reaches it.
   */
  public void deleteNode(GNode<T> argNd) {
    GNode<T> pnd;
    GNode<T> nd;

    // All arcs touching the node are deleted first so no other node's chains keep pointing at it;
    // nArc drops by that many.
    deleteArcs(argNd);
    nNode--;

    if (this.first == argNd) {
      this.first = argNd.next;
      // Removing the only node empties the list, so last is cleared too.
      if (this.first == null) {
        last = null;
      }
    } else {
      pnd = first;
      while (pnd.next != argNd) {
        pnd = pnd.next;
      }

      if (pnd.next != null) {
        nd = pnd.next;
        pnd.next = nd.next;
        // If the removed node was the tail, its predecessor becomes last.
        if (nd == last) {
          last = pnd;
        }
      }
    }
  }

  /**
   * Drops the list and counts without touching the nodes or their arcs; copy relies on it to start
   * empty.
   */
  void reset() {
    first = last = null;
    nNode = nArc = 0;
  }

  /**
   * 同じノードへの重複したアークを削除する。
   */
  void compressArcs() {
    // For each node, every outgoing arc deletes the later outgoing arcs with the same destination,
    // so the first arc to each destination survives. Example: A to B, A to C, A to B keeps the
    // first two.
    GNode<T> nd = first;
    while (nd != null) {
      GArc<T> ar = nd.firstA;
      while (ar != null) {
        GNode<T> dst = ar.nodeB;
        GArc<T> ar2 = ar.nextA;
        while (ar2 != null) {
          // ar2 is advanced before ar3 is deleted because deleteArc clears ar3.nextA, which would
          // end the walk early.
          GArc<T> ar3 = ar2;
          ar2 = ar2.nextA;
          if (ar3.nodeB == dst) {
            deleteArc(ar3);
          }
        }
        ar = ar.nextA;
      }
      nd = nd.next;
    }
  }

  /**
   * Removes every arc but keeps all nodes; each arc goes when the scan reaches whichever of its
   * two end nodes comes first in the list.
   */
  void deleteAllArcs() {
    scanNodes:
    {
      GNode<T> pnd = first;
      while (pnd != null) {
        deleteArcs(pnd);
        pnd = pnd.next;
      }
    }
  }

  void deleteArcs(GNode<T> argNd) {
    // deleteArc unlinks the head arc, so firstA advances each time and the loop stops when the
    // chain is empty; the incoming chain is emptied the same way.
    while (argNd.firstA != null) {
      deleteArc(argNd.firstA);
    }
    while (argNd.firstB != null) {
      deleteArc(argNd.firstB);
    }
  }

  /**
   * Walks every incoming chain and, in a consistent graph, detaches each arc from its source's
   * outgoing chain, clearing nodeA but leaving the arc on its incoming chain; nArc is unchanged.
   */
  void unlinkAllArcA() {
    scanNodes:
    {
      GNode<T> pnd = first;
      while (pnd != null) {
        GArc<T> ar = pnd.firstB;
        while (ar != null) {
          unlinkArcA(ar);
          // nextB is still intact after unlinkArcA, which only clears the A side, so the walk
          // continues.
          ar = ar.nextB;
        }
        pnd = pnd.next;
      }
    }
  }

  /**
   * Mirror of unlinkAllArcA: walks outgoing chains and detaches each arc from its destination's
   * incoming chain; unlinkArcB leaves nextA alone, so the walk goes on.
   */
  void unlinkAllArcB() {
    scanNodes:
    {
      GNode<T> pnd = first;
      while (pnd != null) {
        GArc<T> ar = pnd.firstA;
        while (ar != null) {
          unlinkArcB(ar);
          ar = ar.nextA;
        }
        pnd = pnd.next;
      }
    }
  }

  // ***************************************************************************
  // methods for the arc list
  // ***************************************************************************
  /**
   * id1----id2 のアークを生成する。
   */
  void storePair(T id1, T id2) {
    // Both endpoints are found or created, then the source's outgoing chain is searched so an arc
    // to the same destination is never added twice; equal IDs give a self-loop.
    GNode<T> fnd1 = store(id1);
    GNode<T> fnd2 = store(id2);
    GArc<T> ar = fnd1.firstA;
    while (ar != null) {
      if (ar.nodeB == fnd2) {
        // already registered.
        return;
      }
      ar = ar.nextA;
    }
    this.addArc(new GArc<T>(), fnd1, fnd2);
  }

  /**
   * Links the arc into n1's outgoing and n2's incoming chain and counts it; ar should not already
   * be in any chain.
   */
  void addArc(GArc<T> ar, GNode<T> n1, GNode<T> n2) {
    this.linkArcA(ar, n1);
    this.linkArcB(ar, n2);
    nArc++;
  }

  /**
   * ar must still have nodeA and nodeB set, since each unlink starts from that node's chain.
   */
  void deleteArc(GArc<T> ar) {
    unlinkArcA(ar);
    unlinkArcB(ar);
    nArc--;
  }

  /**
   * Moves the source end of the arc to newA without changing nArc; the arc joins the end or head
   * of newA's chain according to arcAtLast.
   */
  void changeArcA(GArc<T> ar, GNode<T> newA) {
    unlinkArcA(ar);
    linkArcA(ar, newA);
  }

  void changeArcB(GArc<T> ar, GNode<T> newB) {
    unlinkArcB(ar);
    linkArcB(ar, newB);
  }

  // ***************************************************************************
  // private utility methods
  // ***************************************************************************
  private void linkArcA(GArc<T> ar, GNode<T> nA) {
    // With arcAtLast the arc is appended after a walk to the chain end, keeping insertion order at
    // linear cost; otherwise it is pushed on the head. ar.nextA is not reset when appending, so it
    // must already be null, as unlinkArcA leaves it.
    ar.nodeA = nA;
    // linking with nodeA
    if (arcAtLast) {
      if (nA.firstA != null) {
        GArc<T> cur = nA.firstA;
        while (cur.nextA != null) {
          cur = cur.nextA;
        }
        cur.nextA = ar;
      } else {
        nA.firstA = ar;
      }
    } else {
      ar.nextA = nA.firstA;
      nA.firstA = ar;
    }
  }

  private void linkArcB(GArc<T> ar, GNode<T> nB) {
    // Same scheme as linkArcA on the incoming side, through firstB and nextB.
    ar.nodeB = nB;
    // linking with nodeB
    if (arcAtLast) {
      if (nB.firstB != null) {
        GArc<T> cur = nB.firstB;
        while (cur.nextB != null) {
          cur = cur.nextB;
        }
        cur.nextB = ar;
      } else {
        nB.firstB = ar;
      }
    } else {
      ar.nextB = nB.firstB;
      nB.firstB = ar;
    }
  }

  private void unlinkArcA(GArc<T> ar) {
    // ar.nodeA must be set, since the search starts from its source's chain. If ar is not found
    // the method returns with ar's fields untouched; otherwise nextA and nodeA are cleared so the
    // arc can be relinked.
    GArc<T> pre = ar.nodeA.firstA;
    if (pre == ar) {
      ar.nodeA.firstA = ar.nextA;
    } else {
      while (pre.nextA != ar) {
        pre = pre.nextA;
        if (pre == null) {
          return;
        }
      }
      pre.nextA = ar.nextA;
    }
    ar.nextA = null;
    ar.nodeA = null;
  }

  private void unlinkArcB(GArc<T> ar) {
    // Incoming-side twin of unlinkArcA, clearing nextB and nodeB.
    GArc<T> pre = ar.nodeB.firstB;
    if (pre == ar) {
      ar.nodeB.firstB = ar.nextB;
    } else {
      while (pre.nextB != ar) {
        pre = pre.nextB;
        if (pre == null) {
          return;
        }
      }
      pre.nextB = ar.nextB;
    }
    ar.nextB = null;
    ar.nodeB = null;
  }

  // ***********************************************************************
  // Plex オペレーション
  // ***********************************************************************
  void copy(Graph<T> src) {
    // Maps each source node to its copy so the second pass can point new arcs at copied
    // destinations rather than at src's nodes.
    Map<GNode<T>, GNode<T>> nMap // 元のノード->新しいノード
            = new HashMap<>();
    // reset runs first, so src must be another graph: copy(this) would then see an empty list and
    // leave this graph empty.
    reset();

    // copy the nodes.
    GNode<T> pnd = src.first;
    // Nodes are appended in src order, and each node's arcs are added in its outgoing-chain order.
    while (pnd != null) {
      GNode<T> nd2 = new GNode<>(pnd.data);
      nMap.put(pnd, nd2);
      this.addNode(nd2, -1);
      pnd = pnd.next;
    }

    // copy the arcs.
    pnd = src.first;
    while (pnd != null) {
      GNode<T> nd2 = nMap.get(pnd);
      GArc<T> ar = pnd.firstA;
      while (ar != null) {
        // Each arc is rebuilt from its data and linked between the copies; both ends are in nMap
        // because every node of src was mapped above.
        GArc<T> ar2 = new GArc<T>(ar.data);
        addArc(ar2, nd2, nMap.get(ar.nodeB));
        ar = ar.nextA;
      }
      pnd = pnd.next;
    }
    // The result is checked for chain consistency, with a message on stderr on failure.
    checkLink();
  }

  /**
   * Splices src's node list onto this list's tail and moves its counts over; nodes and their arcs
   * are moved, not copied, and src is left empty. Example: 3 nodes and 2 arcs merged with 2 nodes
   * and 1 arc give 5 and 3.
   */
  void merge(Graph<T> src) {
    // Returning here keeps an empty src from setting last to null.
    if (src.first == null) {
      return;
    }
    if (first != null) {
      last.next = src.first;
    } else {
      first = src.first;
    }
    last = src.last;
    nNode += src.nNode;
    nArc += src.nArc;
    src.last = null;
    src.first = null;
    src.nNode = src.nArc = 0;
  }

  // ***********************************************************************
  // デバッグ
  // ***********************************************************************
  public void checkLink() {
    if (!this.assertLink()) {
      System.err.println("***** CheckLink Failed ! *****");
    }
  }

  /**
   * True only if every outgoing arc names its node as nodeA, every incoming arc names it as nodeB,
   * and last is the final node reached; the counts are not checked.
   */
  private boolean assertLink() {
    GNode<T> plast = null;
    GNode<T> pnd = first;
    while (pnd != null) {
      GArc<T> cur = pnd.firstA;
      while (cur != null) {
        if (cur.nodeA != pnd) {
          return false;
        }
        cur = cur.nextA;
      }
      cur = pnd.firstB;
      while (cur != null) {
        if (cur.nodeB != pnd) {
          return false;
        }
        cur = cur.nextB;
      }
      plast = pnd;
      pnd = pnd.next;
    }
    return plast == last;
  }

  /**
   * Dumps each node to stderr, followed by its outgoing arcs, a separator, then its incoming arcs.
   */
  public void printGraph() {
    System.err.println("==>printGraph():");
    GNode<T> pnd = first;
    while (pnd != null) {
      System.err.println(pnd);
      GArc<T> ar = pnd.firstA;
      while (ar != null) {
        System.err.println("\t" + ar);
        ar = ar.nextA;
      }
      System.err.println("\t======");
      ar = pnd.firstB;
      while (ar != null) {
        System.err.println("\t" + ar);
        ar = ar.nextB;
      }
      pnd = pnd.next;
    }
  }
} // end of public class Graph {
