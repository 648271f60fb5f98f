/*
 * Represents an association between two class IDs. umlFormat writes the base relationship fields,
 * then tab-separated multiplicity, navigability and role for each end. For a self-association,
 * setRecursiveNode must run before umlFormat so that a looping free-line path is appended.
 */
package ash.reverse.uml;

import java.awt.Rectangle;
import java.util.Map;

class Assoc extends Relationship {

	private String multiplicity_s;
	private String multiplicity_t;
	private boolean navigability_s;
	private boolean navigability_t;
	private String role_s;
	private String role_t;
	private ClassNode classNode;

	Assoc(int source, int target, String linkName) {
		super(UMLConst.ASSOCIATION, source, target, linkName);
	}

	void setSource(String mul, boolean nav, String role) {
		multiplicity_s = mul;
		navigability_s = nav;
		role_s = role;
	}

	void setTarget(String mul, boolean nav, String role) {
		multiplicity_t = mul;
		navigability_t = nav;
		role_t = role;
	}

	/**
	 * Only a self-association keeps a node; for any other pair classNode stays null and
	 * recursiveArc returns an empty string.
	 */
	public void setRecursiveNode(Map<Integer, ClassNode> idMap) {
		if (source == target) {
			classNode = idMap.get(source);
		}
	}

	@Override
	String umlFormat() {
		StringBuilder sb = new StringBuilder(super.umlFormat());
		sb.append("\t");
		sb.append(multiplicity_s);
		sb.append("\t");
		sb.append(multiplicity_t);
		sb.append("\t");
		sb.append(navigability_s);
		sb.append("\t");
		sb.append(navigability_t);
		sb.append("\t");
		sb.append(role_s);
		sb.append("\t");
		sb.append(role_t);
		sb.append(recursiveArc());
		return sb.toString();
	}
	private String recursiveArc() {
		if (classNode == null) {
			return "";
		}
		Rectangle rect = classNode.bounds();
		// The arc loops around the node's top-right corner. For bounds x=100, width=80, y=40 it
		// gives (164,40), (164,24), (196,24), (196,56) and (180,56), the five pairs counted by the
		// leading 5.
		int x3 = rect.x +rect.width;
		int x = x3 - 16;
		int x4 = x3 + 16;
		int y3 = rect.y;
		int y = y3 - 16;
		int y4 = y3 + 16;
		StringBuilder sb = new StringBuilder();
		sb.append("\t");
		sb.append("FREE_LINE");
		sb.append("\t");
		sb.append(5);
		sb.append(":");
		sb.append(x);
		sb.append(":");
		sb.append(y3);
		sb.append(":");
		sb.append(x);
		sb.append(":");
		sb.append(y);
		sb.append(":");
		sb.append(x4);
		sb.append(":");
		sb.append(y);
		sb.append(":");
		sb.append(x4);
		sb.append(":");
		sb.append(y4);
		sb.append(":");
		sb.append(x3);
		sb.append(":");
		sb.append(y4);
		return sb.toString();
	}
}
