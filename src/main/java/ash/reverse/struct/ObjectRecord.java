/*
 * Common base of every parsed record: owner link, kind, name, line range, line count, modifiers,
 * visibility and declaration text. setSignature normalizes declaration text so generic types
 * contain no spaces, stores it, and then calls parseDecl, which subclasses may override; the
 * default version pulls the declared type out of the text. Owner links form the tree used by root,
 * fqcn and the recursive method totals.
 */
package ash.reverse.struct;

import ash.reverse.parser.Mod;
import ash.reverse.parser.Visibility;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectRecord
{
	static final String SEP = "\t";

	GroupRecord owner;

	/**
	 * Starts as the record kind passed to the constructor; parseDecl may replace it with the
	 * declared type.
	 */
	String type;

	String name = "";

	int loc = 0;

	int startLine;
	int endLine;

	String signature;

	Visibility visibility;

	int modifiers;

	public GroupRecord owner()
	{
		return owner;
	}

	public String type()
	{
		return type;
	}

	public void type(String type)
	{
		this.type = type;
	}

	public String name()
	{
		return name;
	}

	public void name(String name)
	{
		this.name = name;
	}

	public String signature()
	{
		return signature;
	}

	public Visibility visibility()
	{
		return visibility;
	}

	public void visibility(Visibility visibility)
	{
		this.visibility = visibility;
	}

	public boolean isPublic()
	{
		return visibility == Visibility.PUBLIC;
	}

	public int modifiers()
	{
		return modifiers;
	}

	public void modifiers(int modifiers)
	{
		this.modifiers = modifiers;
	}

	public boolean isAbstract()
	{
		return Mod.ABSTRACT.in(modifiers);
	}

	public boolean isInterface()
	{
		return false;
	}

	public ObjectRecord root()
	{
		return owner != null ? owner.root() : this;
	}

	public String fqcn()
	{
		// Joins owner qualifiers with dots and skips an empty one: class B inside A in package "p"
		// gives "p.A.B", and in the default package it gives "A.B".
		if (owner == null)
			return name;

		String pqcn = owner.fqcn();
		if (pqcn == null || pqcn.isEmpty())
			return name;

		return pqcn + "." + name;
	}

	ObjectRecord(String type, String name, int startLine, GroupRecord owner)
	{
		this.type = type;
		this.name = name;
		this.startLine = startLine;

		this.owner = owner;
	}

	public void addLoc(int loc)
	{
		this.loc += loc;
	}

	public void setLineEnd(int line)
	{
		endLine = line;
	}

	protected int countMethods()
	{
		return 0;
	}

	protected int sumMethodLoc()
	{
		return 0;
	}

	@Override
	public String toString()
	{
		return type + " " + name + " " + loc;
	}

	public String errMessage()
	{
		return type + " " + name + " at line " + startLine;
	}

	static final char SPACEHOLDER = '+';

	public void setSignature(String signature)
	{
		StringBuilder normalized = new StringBuilder();
		char prev = 0;
		char c;
		int angleBrackets = 0;
		for (int i = 0; i < signature.length(); i++)
		{
			c = signature.charAt(i);

			// Example: "Map<? extends T, V> m" becomes "Map<?+extends+T,V> m"; spaces outside the
			// brackets stay.
			if (angleBrackets > 0 && c == ' ')
			{
				if (prev == ',' || prev == '<' || prev == '>' || prev == SPACEHOLDER)
				{
					continue; // filter out spaces after ',' or inside <>
				}
				else
				{
					c = SPACEHOLDER; // for the convenience of "split", use a placeholder instead
				}
			}

			normalized.append(c);

			if (c == '<')
				angleBrackets++;
			if (c == '>')
				angleBrackets--;
			prev = c;
		}

		this.signature = normalized.toString();
		// Runs after the field is set, so overrides see the normalized text; the default parse
		// matches on name, so name must already be set.
		parseDecl(this.signature);
	}

	public String getSignature()
	{
		int i = signature.lastIndexOf(SEP.charAt(0)); // '\t'
		return i < 0 ? signature : signature.substring(i + 1);
	}

	protected void parseDecl(String signature)
	{
		String decl = extractDecl(signature);

		String[] fields = decl.split("[\\s(]");
		String fieldType = "null";
		// Keeps the last token not recognized as a modifier or visibility word, and when the
		// record's own name appears, that token becomes the type: "List<String,Integer>
		// find(String s)" yields "List<String,Integer>".
		for (String field : fields)
		{
			if (field.equals(name))
			{
				type = fieldType;
			}
			else if (Mod.mask(field) == 0 && Visibility.undef(field))
			{
				fieldType = field;
			}
		}
	}

	private String extractDecl(String signature)
	{
		int i = signature.lastIndexOf(SEP.charAt(0)); // '\t'
		String decl = i < 0 ? signature : signature.substring(i + 1);

		i = decl.indexOf('(');
		if (i >= 0)
			decl = decl.substring(0, i); // method

		return decl;
	}

	private List<String> tokens = new ArrayList<>();

	public void addToken(String token)
	{
		tokens.add(token);
	}

	public List<String> getTokens()
	{
		return tokens;
	}

	abstract public void accept(ObjectVisitor v);

	boolean trace(Object msg)
	{
		System.err.println(msg);
		return true;
	}
}
