/*
 * Parses a font definition at the end of a string into the leading text and an AWT Font, and keeps
 * platform-dependent default fixed-width fonts picked once from the os.name property. The
 * constructor matches FONTDEF, findFontName takes the name from the %name or #id part, and
 * makeFont builds style and size. When nothing matches, the whole string is kept as text and no
 * Font is made.
 */
package ash.gui.core;

import ash.util.Log;

import java.awt.Font;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

public class AshFont {
    public static final String FIXED_FONT = "Monospaced";
    public static final String MS_FIXED_FONT = "MS Gothic";
    public static final String MAC_FIXED_FONT = "monaco";
    private static Font defaultFont = new Font(FIXED_FONT, Font.PLAIN, 14);
    public static String[] nameList = { FIXED_FONT, MS_FIXED_FONT, "MS Mincho" };
    static {
	String os = System.getProperty("os.name");
	if (os.startsWith("Windows")) {
	    defaultFont = new Font(MS_FIXED_FONT, Font.PLAIN, 14);
	    nameList = new String[]{ FIXED_FONT, MS_FIXED_FONT, "MS Mincho" };
	} else if (os.startsWith("Mac")) {
	    defaultFont = new Font(MAC_FIXED_FONT, Font.PLAIN, 12);
	    nameList = new String[]{ FIXED_FONT, MAC_FIXED_FONT, "Osaka－等幅" };
	}
    }
    public static Font getFont() {
	return defaultFont;
    }
    public static final String[] FONT_NAME_TABLE = new String[] {
	"Default", "Dialog", "DialogInput",
	"Monospaced", "Serif", "SansSerif"
    };
    /**
     * Groups: 1 text before '@', 2 modifier letters, 3 size digits (may be empty), 5 font ID after
     * '#', 6 font name after '%'; the $ anchor means the definition must end the string.
     */
    static final String FONTDEF = "([^@]*)@([BISML]*)(\\d*)(#(\\d+)|%(.+))?$";
    private static Pattern fontDefPat = Pattern.compile(FONTDEF);

    private String text;
    public String getText() {
	return text;
    }

    private Font font;

    /**
     * コンストラクタ。
     * 書式は
     * <検索文字列> "@" <フォント修飾子> <フォントサイズ> [ '#' <フォントID> | '%' <フォント名> ]
     * フォント名またはフォントIDが省略された場合はDefault(ID 0)が使われる。
     * @param text フォント定義を含む文字列
     */
    public AshFont(String text) {
	// Example: "Title@B16%Serif" gives text "Title", name "Serif", bold, size 16.
	Matcher m = fontDefPat.matcher(text);
	if (m.find()) {
	    this.text = m.group(1);
	    if (this.text == null) {
		this.text = "";
	    }
	    String name = findFontName(m);
	    font = makeFont(name, m.group(2), m.group(3));
	} else {
	    this.text = text;
	}
    }

    private String findFontName(Matcher m) {
	String name = m.group(6);
	if (name != null) {
	    return name;
	} else {
	    String idstr = m.group(5);
	    int fontID = 0;
	    if (idstr != null) {
		try {
		    fontID = Integer.parseInt(idstr);
		} catch (Exception e) {}
	    }
	    // An ID beyond the table, e.g. #9, logs a warning and uses entry 0; an ID too large for
	    // int fails to parse and also becomes 0.
	    if (fontID < FONT_NAME_TABLE.length) {
		return FONT_NAME_TABLE[fontID];
	    } else {
		Log.debug(0, "AshFont#findFont(): WARINING: fontID=" + fontID);
		return FONT_NAME_TABLE[0];
	    }
	}
    }

    public JComponent setFont(JComponent com) {
	// Without a parsed definition the component is left as it is and null is returned.
	if (font == null) {
	    return null;
	}
	com.setFont(font);
	return com;
    }
    public Font getTextFont() {
	return font;
    }
    private static Font makeFont(String name, String decoration, String sizeStr) {
	int style = 0;
	if (decoration != null) {
	    for (char c: decoration.toCharArray()) {
		switch (c) {
		case 'B': style |= Font.BOLD; break;
		case 'I': style |= Font.ITALIC; break;
		}
	    }
	}
	// Size starts at 14, the last of S, M or L sets 10, 14 or 20, and digits override that: "@L12"
	// gives 12, while "@L" has empty digits that fail to parse and keeps 20.
	int size = 14;
	if (decoration != null) {
	    for (char c: decoration.toCharArray()) {
		switch (c) {
		case 'S': size = 10; break;
		case 'M': size = 14; break;
		case 'L': size = 20; break;
		}
	    }
	}
	if (sizeStr != null) {
	    try {
		size = Integer.parseInt(sizeStr);
	    } catch (Exception e) {
	    }
	}
	Log.debug(95, String.format("%-16s #%d\n", name, size));
	return new Font(name, style, size);
    }
}
