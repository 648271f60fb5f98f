package ash.reverse.uml;

class Extends extends Relationship {

	Extends(int source, int target, String linkName) {
		super("EXTENDS", source, target, linkName);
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
