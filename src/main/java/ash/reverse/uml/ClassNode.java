/*
 * Holds a class box's attribute and method rows and its top-left position, and sizes the box from
 * the shared font metrics. print writes the class line with its layout columns and package ID,
 * then each attribute and each method line in insertion order. bounds combines the position given
 * by setLocation with the computed width and height.
 */
package ash.reverse.uml;

import java.awt.Rectangle;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

class ClassNode extends Node {

	private List<Node> attributes = new ArrayList<Node>();
	private List<MethodNode> methods = new ArrayList<MethodNode>();
	private int x;
	private int y;

	ClassNode(String name, String info, int pkgID) {
		super(name, info, pkgID);
	}

	void addAttribute(String name, String info, int pkgID) {
		Node node = new Node(name, info, pkgID);
		attributes.add(node);
	}

	void addMethod(MethodNode node) {
		methods.add(node);
	}

	@Override
	void print(PrintStream ps) {
		// The layout columns follow the quid text: position, the three compartment heights, then
		// the width.
		StringBuilder sb = new StringBuilder(info);
		sb.append(layoutInfo());
		if (packageID != 0) {
			sb.append("\t");
			sb.append(packageID);
		}
		ps.println(sb.toString());
		for (Node node : attributes) {
			node.print(ps);
		}
		for (MethodNode node : methods) {
			node.print(ps);
		}
	}

	private String layoutInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("\t");
		sb.append(x);
		sb.append("\t");
		sb.append(y);
		sb.append("\t");
		sb.append(titleHeight());
		sb.append("\t");
		sb.append(attributeHeight());
		sb.append("\t");
		sb.append(methodHeight());
		sb.append("\t");
		sb.append(width());
		return sb.toString();
	}

	int height() {
		return titleHeight() + attributeHeight() + methodHeight();
	}

	private int titleHeight() {
		return height(1);
	}

	private int attributeHeight() {
		return height(attributes.size());
	}

	private int methodHeight() {
		return height(methods.size());
	}

	/**
	 * Each compartment gets one font line per row plus 4 pixels, rounded up to a multiple of 8 and
	 * never below 8. With a 15-pixel font and two rows, 34 becomes 40; with no rows, 4 becomes 8.
	 */
	private int height(int count) {
		int height = count * fm.getHeight() + 4;
		return Math.max(8, upAdjust(height));
	}

	@Override
	int width() {
		// The box is as wide as its widest row, counting the class name too, then rounded up to a
		// multiple of 8.
		int width = super.width();
		for (Node node : attributes) {
			int nodeWidth = node.width();
			if (nodeWidth > width) {
				width = nodeWidth;
			}
		}
		for (MethodNode node : methods) {
			int nodeWidth = node.width();
			if (nodeWidth > width) {
				width = nodeWidth;
			}
		}
		width = upAdjust(width);
		return width;
	}

	void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	Rectangle bounds() {
		return new Rectangle(x, y, width(), height());
	}
}
