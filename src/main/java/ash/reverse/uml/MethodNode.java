/*
 * Method row carrying parameter rows. print writes the method line and then each parameter line,
 * and addParam turns every '+' in the parameter info into a space.
 */
package ash.reverse.uml;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

class MethodNode extends Node {

	private List<Node> params = new ArrayList<Node>();

	MethodNode(String methodName, String info, int packageID) {
		super(methodName, info, packageID);
	}

	void addParam(String paramName, String info, int packageID) {
		Node node = new Node(paramName, info.replace('+', ' '), packageID);
		params.add(node);
	}

	@Override
	void print(PrintStream ps) {
		super.print(ps);
		for (Node node : params) {
			node.print(ps);
		}
	}
}
