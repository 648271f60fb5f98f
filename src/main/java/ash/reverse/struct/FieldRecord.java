/*
 * Holds a field declaration; setFieldDecl routes its text through setSignature, whose parseDecl
 * replaces the "field" type with the declared type.
 */
package ash.reverse.struct;

public class FieldRecord extends ObjectRecord
{
	private String value;

	public FieldRecord(String name, int line, GroupRecord owner)
	{
		super("field", name, line, owner);
	}

	public String value()
	{
		return value;
	}

	public void value(String value)
	{
		this.value = value;
	}

	public void setFieldDecl(String text)
	{
		setSignature(text);
	}


	@Override
	public void accept(ObjectVisitor v)
	{
		v.visit(this);
	}

}
