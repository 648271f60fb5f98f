/*
 * Extends or implements link, written with the shared relationship parameter suffix.
 */
package ash.reverse.uml;

class Extends extends Relationship {

	Extends(int source, int target, String linkName) {
		super(UMLConst.EXTENDS, source, target, linkName);
	}

	@Override
	String umlFormat() {
		return super.umlFormat() + UMLConst.RELPARAMS;
	}
}
