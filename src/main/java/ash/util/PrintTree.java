/*
 * Prints a tree as indented text lines with connector characters, reading children and labels
 * through PrintableTree. cm keeps one connector per depth and is rewritten as the recursion
 * descends, so one instance serves repeated printTree calls.
 */
package ash.util;

import java.io.PrintStream;
import java.util.Iterator;

public class PrintTree<T extends PrintableTree<T>> {
  private static final char LNK_NULL = ' ';
  private static final char LNK_CONT = '|';
  private static final char LNK_TERM = '+';
  private static final char LNK_LEAF = '-';
  private int maxLevel;
  private PrintStream out;
  private char[] cm;

  public PrintTree(int maxLevel, PrintStream output) {
    this.maxLevel = maxLevel;
    this.out = output;
    cm = new char[maxLevel];
  }

  public void printTree(PrintableTree<T> me) {
    out.println(me.getContent(PrintableTree.ROOT));
    printSubTree(me, 1);
  }

  private void printSubTree(PrintableTree<T> root, int level) {
    // The guard also keeps cm[level - 1] within the maxLevel entries of the array.
    if (level > maxLevel) {
      out.println("最大レベルを超えました。");
      return;
    }
    Iterator<T> it = root.iterator();
    while (it.hasNext()) {
      PrintableTree<T> sub = it.next();

      // A sibling with more after it gets a bar, the last one a terminal mark; after the last
      // sibling, a subtree's column is blanked so its descendants draw no line for it.
      cm[level - 1] = it.hasNext() ? LNK_CONT : LNK_TERM;
      printIndent(level);
      if (sub.hasMember()) {
        out.println(sub.getContent(PrintableTree.SUBROOT));
        if (cm[level - 1] == LNK_TERM) {
          cm[level - 1] = LNK_NULL;
        }
        printSubTree(sub, level + 1);
      } else {
        out.println(sub.getContent(PrintableTree.LEAF));
      }
    }
  }

  private void printIndent(int level) {
    for (int i = 0; i < level; i++) {
      char c2;
      if (i < level - 1) {
        c2 = ' ';
      } else {
        c2 = LNK_LEAF;
      }
      // Each depth takes four characters and only the deepest column gets the dash: with cm
      // holding bar then terminal, level 2 prints " |   +- ".
      out.printf(" %c%c ", cm[i], c2);
    }
  }
}
