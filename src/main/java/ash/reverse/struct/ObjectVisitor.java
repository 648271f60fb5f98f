/*
 * Double-dispatch callbacks, one for each record kind, invoked by accept.
 */
package ash.reverse.struct;

public interface ObjectVisitor
{
	public void visit(FileRecord record);

	public void visit(ClassRecord record);

	public void visit(MethodRecord record);

	public void visit(FieldRecord record);
}
