/*
 * Shared constants for UML generation: tab-separated parameter fields and their defaults, tags for
 * relationship and element kinds, multiplicity strings, and a layout unit with a default font and
 * its metrics. The Stereotype enum maps a label such as "<new>" back to its constant. UMLDiagram
 * implements this interface, so it uses these names without qualification.
 */
package ash.reverse.uml;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;

/**
 * UML生成系の定数。
 */
interface UMLConst {
    /** パラメータ要素セパレータ */
    public final String SEP = "\t";
    /**  指定なし記号 */
    public final String DUMMY = SEP + "null";
    /** ナビゲート許可記号 */
    public final String NAVI = SEP + "true";
    /** 関連パラメータ既定値 */
    public final String RELPARAMS = "\tnull\tnull\tnull\ttrue\tnull\tnull";

    /** ステレオタイプ */
    public static enum Stereotype {
	NEW("<new>"), BODY("<body>"), PARAM("<param>"), RETURN("<return>");
	String label;

	/**
	 * コンストラクタ
	 * 
	 * @param label
	 *            ステレオタイプのラベル
	 */
	Stereotype(String label) {
	    this.label = label;
	}

	/**
	 * 文字列から値を取り出す。
	 * 
	 * @param label
	 *            ラベル文字列
	 * @return 対応するステレオタイプを返す
	 */
	static Stereotype value(String label) {
	    // Linear scan over the four constants; label must not be null, because equals is called on
	    // it.
	    for (Stereotype st : values()) {
		if (label.equals(st.label))
		    return st;
	    }
	    // An unknown label such as "<foo>" gives null rather than an exception, so callers must
	    // check the result.
	    return null;
	}
    }

    /** 関連・多重度の最小値 */
    static final String OPTIONAL = "0..1";
    /** 関連・多重度の最大値 */
    static final String MULTIVALUED = "*";

    /** 実装関係 */
    static final String EXTENDS = "EXTENDS";
    /** 関連 */
    static final String ASSOCIATION = "ASSOC";
    /** 内包 */
    static final String INNER = "INNER";
    /** 依存 */
    static final String DEPENDS = "DEPENDS";

    /** 属性要素 */
    static final String ATTRIBUTE = "ATTRIB";
    /** メソッド要素 */
    static final String METHOD = "METHOD";
    /** パラメータ要素 */
    static final String PARAMETER = "PARAM";
    /** 列挙タイプ */
    static final String ENUM_TYPE = "$EnumValue";

    /** 単位文字サイズ */
    static final int UNIT = 8;
    /** 既定のフォント */
    static final Font DEFAULT_FONT = new Font("Serif", Font.PLAIN, 14);
    /** 既定のフォントメトリックス */
    static final FontMetrics DEFAULT_FONTMETRICS = new JLabel()
	    .getFontMetrics(DEFAULT_FONT);
}
