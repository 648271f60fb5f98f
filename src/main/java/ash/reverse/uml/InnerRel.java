/*
 * Links an inner class to its enclosing class, with the shared parameter suffix.
 */
package ash.reverse.uml;

class InnerRel extends Relationship {

	InnerRel(int source, int target, String linkName) {
		super(UMLConst.INNER, source, target, linkName);
	}

	@Override
	String umlFormat() {
		return super.umlFormat() + UMLConst.RELPARAMS;
	}
}
