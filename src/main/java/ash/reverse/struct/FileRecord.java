/*
 * Top-level record for one source file: it keeps the package name and import declarations and owns
 * the file's classes as members. Explicit imports map simple type names to packages for
 * fqcn(String), and wildcard imports are kept as package names. Its fqcn() returns the package,
 * which ObjectRecord.fqcn prefixes to top-level class names.
 */
package ash.reverse.struct;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * FileRecord (top level) contains ClassRecord/InterfaceRecord
 * 
 */
public class FileRecord extends GroupRecord
{
	private Set<String> onDemandSet = new HashSet<String>();

	public Set<String> onDemandSet()
	{
		return onDemandSet;
	}

	private Map<String, String> typePkgMap = new LinkedHashMap<String, String>();

	public Map<String, String> typePkgMap()
	{
		return typePkgMap;
	}

	private String pkgname = "";

	public void pkgname(String pkgname)
	{
		this.pkgname = pkgname;
	}

	public String pkgname()
	{
		return pkgname;
	}

	@Override
	public String fqcn()
	{
		return pkgname;
	}

	public FileRecord(String file)
	{
		super("file", file, 1, null);
	}

	public void addImportDecl(String importText)
	{
		String[] tokens = importText.split("\\s+");
		importText = tokens[0];

		// static imports are ignored
		if (importText.equals("static"))
			return;

		// Splits at the last dot: "java.util.List" maps List to java.util, while "java.util.*"
		// adds java.util to onDemandSet.
		int i = importText.lastIndexOf('.');
		String pkg = importText.substring(0, i);
		String type = importText.substring(i + 1);
		if (type.equals("*"))
		{
			onDemandSet.add(pkg);
			return;
		}

		typePkgMap.put(type, pkg);
	}

	// package of an imported type
	public String getPackage(String cls)
	{
		return typePkgMap.get(cls);
	}

	// package + "." + type
	public String fqcn(String type)
	{
		// Returns null for names that were not imported explicitly; on-demand packages are not
		// consulted.
		String fqTypeName = null;
		String pkgname = typePkgMap.get(type);
		if (pkgname != null)
		{
			fqTypeName = pkgname + "." + type;
		}
		return fqTypeName;
	}

	public void printTitle(ObjectAggregator stat, String head)
	{
		if (name == null)
			return;
		// Counts direct members only, while countMethods and sumMethodLoc include the methods of
		// nested classes.
		int numClasses = members.size();
		stat.print(head + name, endLine, loc, numClasses, countMethods(), sumMethodLoc());
	}

	@Override
	public void accept(ObjectVisitor v)
	{
		v.visit(this);
	}
}
