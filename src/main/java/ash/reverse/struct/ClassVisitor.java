/*
 * Walks a list of parsed files depth-first, gives each class record a sequential id starting at 1,
 * and indexes it by simple name and by fully qualified name; methods and fields are skipped.
 */
package ash.reverse.struct;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassVisitor implements ObjectVisitor
{
	public static Map<String, ClassRecord> createClassMap(List<FileRecord> files)
	{
		return new ClassVisitor(files).classMap;
	}

	/**
	 * Field initializers run before this body, so the maps exist when visiting starts.
	 */
	public ClassVisitor(List<FileRecord> files)
	{
		for (FileRecord file : files)
		{
			visit(file);
		}
	}

	private Map<String, ClassRecord> classMap = new LinkedHashMap<String, ClassRecord>();
	private Map<String, ClassRecord> fqcnMap = new LinkedHashMap<String, ClassRecord>();
	private int classID = 0;

	public Map<String, ClassRecord> classMap()
	{
		return classMap;
	}

	public Map<String, ClassRecord> fqcnMap()
	{
		return fqcnMap;
	}

	@Override
	public void visit(FileRecord file)
	{
		for (ObjectRecord member : file.members)
		{
			member.accept(this);
		}
	}

	@Override
	public void visit(ClassRecord record)
	{
		record.id(++classID);
		// Records that share a simple name overwrite each other here, and the last one visited
		// wins.
		classMap.put(record.name, record);
		fqcnMap.put(record.fqcn(), record);
		for (ObjectRecord member : record.members)
		{
			member.accept(this);
		}
	}

	@Override
	public void visit(MethodRecord record)
	{
		// NOP
	}

	@Override
	public void visit(FieldRecord record)
	{
		// NOP
	}
}
