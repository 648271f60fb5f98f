package ash.reverse.uml;

import java.awt.FontMetrics;
import java.io.PrintStream;

/**
 * Node base class.
 * 
 */
class Node implements UMLConst {

	/** width margin */
	static final int WIDTH_MARGIN = 20;
	/** minimum width */
	static final int MIN_WIDTH = 64;
	/** maximum width */
	static final int MAX_WIDTH = 256;
	/** package ID */
	protected int packageID;
	/** node name */
	private String name;
	/** quid string */
	protected String info;
	/** node width (pixel) */
	private int width = -1;
	/** 現在のフォント・メトリクス */
	FontMetrics fm = DEFAULT_FONTMETRICS;

	Node(String name, String info, int pkgID) {
		this.name = name;
		this.info = info;
		this.packageID = pkgID;
	}

	void setFontMetrics(FontMetrics fm) {
		// A null argument keeps the current metrics.
		if (fm != null) {
			this.fm = fm;
		}
	}

	void print(PrintStream ps) {
		StringBuilder sb = new StringBuilder(info);
		if (packageID != 0) {
			sb.append("\t");
			sb.append(packageID);
		}
		ps.println(sb.toString());
	}

	/**
	 * The width is computed once, with the metrics current at the first call. Changing the font
	 * afterwards does not change it. Example: text width 50 gives 50+20=70, rounded up to 72,
	 * which stays 72 within 64..256.
	 */
	int width() {
		if (width < 0) {
			width = fm.stringWidth(name);
			width = upAdjust(width + WIDTH_MARGIN);
		}
		return adjust(width, MIN_WIDTH, MAX_WIDTH);
	}

	/**
	 * Set field size with adjust and bound check.
	 * 
	 * @param theWidth
	 * @param min
	 * @param max
	 * @return adjusted width
	 */
	int adjust(int theWidth, int min, int max) {
		return Math.max(Math.min(adjust(theWidth), max), min);
	}

	// round to the nearest multiple of 8
	int adjust(int theWidth) {
		theWidth += 4;
		theWidth = (theWidth / 8) * 8;
		return theWidth;
	}

	// round up to a multiple of 8
	int upAdjust(int theWidth) {
		theWidth += 7;
		theWidth = (theWidth / 8) * 8;
		return theWidth;
	}
}
