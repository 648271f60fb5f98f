package ash.reverse.uml;

class InnerRel extends Relationship {

	InnerRel(int source, int target, String linkName) {
		super("INNER", source, target, linkName);
	}

	@Override
	String umlFormat() {
		StringBuilder sb = new StringBuilder(super.umlFormat());
		sb.append("\t");
		sb.append("null");
		sb.append("\t");
		sb.append("null");
		sb.append("\t");
		sb.append("null");
		sb.append("\t");
		sb.append("true");
		sb.append("\t");
		sb.append("null");
		sb.append("\t");
		sb.append("null");
		return sb.toString();
	}
}
