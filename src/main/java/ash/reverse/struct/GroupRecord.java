/*
 * Base for records that contain other records, such as a file or a class. It keeps members in
 * insertion order and resolves a type name by searching its own nested classes, then each
 * enclosing owner up to the file. It also sums method counts and lines over the member tree.
 */
package ash.reverse.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class GroupRecord extends ObjectRecord
{
	List<ObjectRecord> members = new ArrayList<ObjectRecord>();

	private Map<String, ClassRecord> typeMap;

	public List<ObjectRecord> members()
	{
		return members;
	}

	GroupRecord(String type, String name, int startLine, GroupRecord owner)
	{
		super(type, name, startLine, owner);
	}

	public void addMember(ObjectRecord member)
	{
		members.add(member);
	}

	public ClassRecord findType(String type)
	{
		ClassRecord ctype = getTypes().get(type);

		if (ctype != null)
			return ctype;

		if (owner() == null)
			return null;

		return owner().findType(type);
	}

	/**
	 * Built on the first call and cached, so classes added to members later are not found; a
	 * repeated simple name keeps the last one.
	 */
	private Map<String, ClassRecord> getTypes()
	{
		if (typeMap != null)
			return typeMap;

		typeMap = new HashMap<>();
		for (ObjectRecord member : members)
		{
			if (member instanceof ClassRecord)
			{
				ClassRecord ctype = (ClassRecord) member;
				typeMap.put(ctype.name, ctype);
			}
		}
		return typeMap;
	}

	public void printTypes(String head)
	{
		trace(head + name);
		for (ObjectRecord member : members())
		{
			if (member instanceof ClassRecord)
			{
				((ClassRecord) member).printTypes(head + SEP);
			}
		}
	}

	@Override
	protected int countMethods()
	{
		int methods = 0;
		for (ObjectRecord obj : members)
		{
			methods += obj.countMethods();
		}
		return methods;
	}

	@Override
	protected int sumMethodLoc()
	{
		int loc = 0;
		for (ObjectRecord obj : members)
		{
			loc += obj.sumMethodLoc();
		}
		return loc;
	}

}
