/*
 * Tree contract for PrintTree: children through iterator, labels by ROOT, SUBROOT or LEAF.
 */
package ash.util;

import java.util.Iterator;

public interface PrintableTree<T> extends Iterable<T> {
  int ROOT = 0;
  int SUBROOT = 1;
  int LEAF = 2;

  boolean hasMember();

  Iterator<T> iterator();

  String getContent(int position);

}
// end of ... PrintableTree<T> {
