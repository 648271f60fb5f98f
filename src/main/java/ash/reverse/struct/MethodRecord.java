/*
 * A method record that counts as one method and reports its own line count for the recursive
 * totals of its owners.
 */
package ash.reverse.struct;

import ash.reverse.parser.Visibility;

public class MethodRecord extends ObjectRecord
{
	MethodRecord(String name, int startLine, GroupRecord owner)
	{
		super("method", name, startLine, owner);
	}

	@Override
	protected int countMethods()
	{
		return 1;
	}

	@Override
	protected int sumMethodLoc()
	{
		return loc;
	}

	@Override
	public void accept(ObjectVisitor v)
	{
		v.visit(this);
	}

	@Override
	public void visibility(Visibility visibility)
	{
		// Interface members with no access modifier are public in Java.
		if (owner.isInterface() && visibility == Visibility.PACKAGE)
			this.visibility = Visibility.PUBLIC;
		else
			this.visibility = visibility;
	}
}
