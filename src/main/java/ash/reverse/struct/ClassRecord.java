/*
 * Models one class, interface or enum declaration: its superclass, its implemented or extended
 * interfaces, its enum constants and its nested members. Declaration text arrives through
 * setSignature, which normalizes it and then calls parseDecl here to fill superClass and
 * interfaces. Methods are built in sequence: addMethod creates and stores the current method, and
 * setMethodLoc, addMethodToken and setMethodSignature then act on that method, so they must follow
 * an addMethod call.
 */
package ash.reverse.struct;

import ash.reverse.parser.JavaType;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassRecord = SuperClass + Interfaces<br>
 * EnumClassRecord = EnumList<br>
 * InterfaceRecord
 *
 */
public class ClassRecord extends GroupRecord
{
	private String superClass;
	private List<String> interfaces = new ArrayList<String>();

	private List<String> enumList = new ArrayList<String>();
	
	private int id;

	/**
	 * Derived once from the type string in the constructor; isEnum, isInterface and symbol all
	 * read it.
	 */
	private JavaType jtype;

	public String superClass()
	{
		return superClass;
	}

	public List<String> interfaces()
	{
		return interfaces;
	}

	public int id()
	{
		return id;
	}

	public void id(int id)
	{
		this.id = id;
	}

	public boolean isEnum()
	{
		return jtype == JavaType.ENUM;
	}

	@Override
	public boolean isInterface()
	{
		return jtype == JavaType.INTERFACE;
	}

	public String symbol()
	{
		return jtype.symbol();
	}

	public List<String> enumList()
	{
		return enumList;
	}

	public void addEnum(String constant)
	{
		enumList.add(constant);
	}

	public String qcn()
	{
		// Prefixes the names of enclosing classes and stops at the first owner that is not a
		// class, so the package is left out: C nested in B nested in A yields "A.B.C".
		String cls = name;
		GroupRecord obj = owner;
		while (obj instanceof ClassRecord)
		{
			cls = obj.name + "." + cls;
			obj = obj.owner;
		}
		return cls;
	}

	public ClassRecord(String type, String name, int line, GroupRecord owner)
	{
		super(type, name, line, owner);
		jtype = JavaType.value(type);
	}

	@Override
	protected void parseDecl(String signature)
	{
		String[] tokens = signature.split("\\s*[,]?\\s+");
		// tokens: [ ...XX modifiers] class/interface xxClass [extends xxSuperClass] [implements xxInterface]

		String prev = "null";
		for (String token : tokens)
		{
			if (!token.equals("extends") && !token.equals("implements"))
			{
				if (prev.equals("extends"))
				{
					superClass = stripGenerics(token);
					prev = isInterface() ? "implements" : "null"; // an interface extends several
				}
				else if (prev.equals("implements"))
				{
					interfaces.add(stripGenerics(token));
				}
				else
				{
					prev = token;
				}
			}
			else
			{
				prev = token;
			}
		}
	}

	/**
	 * Cuts at the first '<': "Bar<T>" becomes "Bar".
	 */
	private String stripGenerics(String clsName)
	{
		int indexOfGenerics = clsName.indexOf('<');
		if (indexOfGenerics < 0)
		{
			return clsName;
		}
		else
		{
			return clsName.substring(0, indexOfGenerics);
		}
	}

	/**
	 * The last method added; the method setters and errMessage act on it.
	 */
	private MethodRecord theMethod;

	public MethodRecord addMethod(String name, int line)
	{
		theMethod = new MethodRecord(name, line, this);
		members.add(theMethod);
		return theMethod;
	}

	public void setMethodLoc(int loc, int line)
	{
		theMethod.addLoc(loc);
		theMethod.setLineEnd(line);
	}

	public void addMethodToken(String token)
	{
		theMethod.addToken(token);
	}

	public void setMethodSignature(String signature)
	{
		theMethod.setSignature(signature);
	}

	public void printLoc(PrintStream out, String head)
	{
		int numMethods = 0;
		int locMethods = 0;
		for (ObjectRecord obj : members)
		{
			if (obj instanceof MethodRecord)
			{
				numMethods++;
				locMethods += obj.loc;
			}
		}

		out.println(head + this + " " + numMethods + " " + locMethods);
	}

	@Override
	public String errMessage()
	{
		String methodLine = theMethod != null ? "\n" + theMethod.errMessage() : "";
		return super.errMessage() + methodLine;
	}

	@Override
	public void accept(ObjectVisitor v)
	{
		v.visit(this);
	}
}
