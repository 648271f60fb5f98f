/*
 * Base for diagram output: the lists nodeList and relList are filled, then generateDiagram places
 * the nodes in columns, prints each node and then prints one line per relationship. fm stays null
 * unless setFont is called with a non-null font.
 */
package ash.reverse.uml;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * クラス関係や、パッケージ関係図を出力するための基底クラス。
 */
class UMLDiagram implements UMLConst {
    /** 出力図のマージン(pt) */
    static final int MARGIN = 24;
    /** 出力図の最大高さ */
    static final int MAX_HEIGHT = 800;

    /** フォントメトリックス */
    protected FontMetrics fm;
    /** 書き出しクラスリスト */
    protected List<ClassNode> nodeList = new ArrayList<ClassNode>();
    /** 書き出し関係リスト */
    protected List<Relationship> relList = new ArrayList<Relationship>();

    /**
     * フォントを設定する。
     * 
     * @param font　設定フォント
     */
    void setFont(Font font) {
	if (font != null) {
	    fm = new JLabel().getFontMetrics(font);
	    // trace always returns true, so this assert never fails and only prints when assertions
	    // are enabled.
	    assert trace("height=" + fm.getHeight() + ", width="
		    + fm.stringWidth("Hello"));
	}
    }

    /**
     * クラス関係図を生成する。
     * 
     * @param out
     *            出力ストリーム
     */
    public void generateDiagram(PrintStream out) {
	int x = MARGIN;
	int y = MARGIN;
	int h = 0;
	int col = 0;
	int maxWidth = 0;
	for (ClassNode node : nodeList) {
	    // columnがオーバーしないかチェックする。
	    int w = node.width();
	    h = node.height();
	    // A node opens a new column when it would pass MAX_HEIGHT, but never as the first node of
	    // a column, so an oversized node is still placed. E.g. y=760, h=40: 760+24+40=824>800, so
	    // x moves right by MARGIN plus the widest node so far.
	    if (col > 0 && y + MARGIN + h > MAX_HEIGHT) {
		x += MARGIN + maxWidth;
		y = MARGIN;
		col = 0;
		maxWidth = 0;
	    }
	    if (w > maxWidth)
		maxWidth = w;
	    col++;

	    node.setLocation(x, y);
	    y += h + MARGIN;
	    node.print(out);
	}
	// A blank line separates the node output from the relationship lines.
	out.println();
	for (Relationship rel : relList) {
	    out.println(rel.umlFormat());
	}
    }

    // ここからはデバッグ用のメソッド群

    boolean trace(Object label) {
	System.err.println(label);
	return true;
    }
}
