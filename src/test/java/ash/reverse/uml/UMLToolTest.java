/*
 * Drives UMLTool end to end on small Java sources written into a temporary directory, then checks
 * the tab-separated lines it prints for class and package diagrams. Each test writes its files and
 * runs parse and then generateUML. It does this through the public API, through main, or by
 * calling PkgGenerator directly. It then splits the output on newlines. Class IDs are read back
 * from the "# id. fqcn" header lines, so relation lines can be matched without hard-coding the
 * numbering. Stdout or stderr is swapped around the calls that write there and restored in
 * finally.
 */
package ash.reverse.uml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ash.reverse.parser.JavaParser;
import ash.reverse.struct.FileRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UMLToolTest {

	/**
	 * JUnit creates a fresh empty directory for each test and deletes it afterwards, so files
	 * written by one test never reach another test's parse.
	 */
	@TempDir
	Path dir;

	private void write(String name, String... lines) throws IOException {
		Path file = dir.resolve(name);
		// Creates the package subdirectory such as p/ first, because Files.write fails when the
		// parent directory is missing.
		Files.createDirectories(file.getParent());
		Files.write(file, Arrays.asList(lines));
	}

	/** UMLToolを公開APIで実行し、標準出力の行を返す。 */
	private List<String> classDiagram(String params) {
		// Parameters are set first, then the directory is parsed, and output is generated last;
		// every test here follows that order.
		UMLTool tool = new UMLTool();
		tool.setParams(params);
		// The whole temp directory is parsed, so every written file goes in, including broken
		// ones.
		tool.parse(dir.toString());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		tool.generateUML(new PrintStream(out, true));
		// String.split drops trailing empty strings, so the final newline adds no empty element.
		return Arrays.asList(out.toString().split("\n"));
	}

	/** ヘッダ行 "# id. fqcn" からクラスIDを得る。 */
	private static Map<String, String> ids(List<String> lines) {
		Map<String, String> ids = new HashMap<>();
		// Group 1 is the numeric ID and group 2 the qualified name, e.g. "# 3. p.Circle" maps
		// p.Circle to "3".
		Pattern pat = Pattern.compile("^# (\\d+)\\. (.+)$");
		for (String line : lines) {
			Matcher m = pat.matcher(line);
			if (m.find()) {
				// If a name repeats, the last ID seen wins.
				ids.put(m.group(2), m.group(1));
			}
		}
		return ids;
	}

	private static List<String> relations(List<String> lines, String kind) {
		// Requiring a tab right after the kind stops a longer keyword with the same prefix from
		// matching.
		return lines.stream().filter(l -> l.startsWith(kind + "\t")).collect(Collectors.toList());
	}

	@Test
	void classDiagramRelationsAndParseError() throws IOException {
		write("p/Shape.java", "package p;", "public abstract class Shape { abstract double area(); }");
		write("p/Point.java", "package p;", "public class Point { public int x; }");
		write("p/Box.java", "package p;", "class Box {}");
		write("p/Named.java", "package p;", "public interface Named { String name(); }");
		write("p/Color.java", "package p;", "public enum Color { RED, GREEN }");
		// Circle refers to the other types through a self field, a list field, a parameter, return
		// types, new, and a local variable.
		write("p/Circle.java", "package p;", "import java.util.List;",
				"public class Circle extends Shape implements Named {",
				"    Circle next;",
				"    List<Point> pts;",
				"    double area() { return 0; }",
				"    public Point center(Point p) { return new Point(); }",
				"    public String name() { new Box(); Color c = Color.RED; return \"c\"; }",
				"    private Color color() { return null; }",
				"}");
		// The missing closing brace makes Bad unparseable, so it produces an error message and no
		// header, leaving six IDs.
		write("p/Bad.java", "package p;", "class Bad {");
		PrintStream err = System.err;
		ByteArrayOutputStream errOut = new ByteArrayOutputStream();
		List<String> lines;
		try {
			// Stderr is written and read back as UTF-8, so the Japanese message compares exactly
			// whatever the platform charset is.
			System.setErr(new PrintStream(errOut, true, StandardCharsets.UTF_8));
			lines = classDiagram("c1ab");
		} finally {
			System.setErr(err);
		}
		assertTrue(errOut.toString(StandardCharsets.UTF_8).contains("Bad.java: ファイルの解析ができません。"));

		Map<String, String> id = ids(lines);
		// The six headers are Shape, Point, Box, Named, Color and Circle; Bad does not appear.
		assertEquals(6, id.size(), id.toString());
		String circle = id.get("p.Circle");
		assertTrue(lines.contains("PACKAGE\t1\tp"));
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("@CLASS\t" + id.get("p.Shape") + "\tShape\tpublic\t")));
		assertTrue(lines.contains("ATTRIB\tRED\t$EnumValue\tnull"));
		// level 1: public members only
		assertTrue(lines.contains("METHOD\tcenter\tPoint\tpublic"));
		assertTrue(lines.contains("PARAM\tp\tPoint"));
		// color is private and area is package-private, so neither is listed at this level.
		assertFalse(lines.stream().anyMatch(l -> l.startsWith("METHOD\tcolor\t") || l.startsWith("METHOD\tarea\t")));

		// These are the trailing fields shared by relation lines after the kind, label, source and
		// target.
		String rest = "\tnull\tnull\tnull\ttrue\tnull\tnull";
		// Implementing Named is reported as EXTENDS too, after the superclass, in declaration
		// order.
		assertEquals(Arrays.asList("EXTENDS\tnull\t" + circle + "\t" + id.get("p.Shape") + rest,
				"EXTENDS\tnull\t" + circle + "\t" + id.get("p.Named") + rest), relations(lines, "EXTENDS"));
		List<String> assoc = relations(lines, "ASSOC");
		assertEquals(2, assoc.size());
		// The self-reference next is single-valued (0..1), and its line carries further fields, of
		// which only the prefix is checked.
		assertTrue(assoc.get(0).startsWith("ASSOC\tnull\t" + circle + "\t" + circle + "\tnull\t0..1\tfalse\ttrue\tnull\tnext\tFREE_LINE\t5:"));
		// List<Point> becomes multiplicity * aimed at Point rather than at List. The DEPENDS
		// labels below count uses per kind: Color is used twice in a method body (the type and
		// Color.RED) and once as a return type.
		assertEquals("ASSOC\tnull\t" + circle + "\t" + id.get("p.Point") + "\tnull\t*\tfalse\ttrue\tnull\tpts", assoc.get(1));
		// Depends on Point (param, return, new) is covered by the Assoc
		assertEquals(Arrays.asList(
				"DEPENDS\t<new>1\t" + circle + "\t" + id.get("p.Box") + rest,
				"DEPENDS\t<body>2<return>1\t" + circle + "\t" + id.get("p.Color") + rest),
				relations(lines, "DEPENDS"));
	}

	@Test
	void membersFollowingInnerClassStayWithOuterClass() throws IOException {
		// Inner class B is declared before A's remaining members, to check that those members are
		// still listed under A.
		write("p/A.java", "package p;", "import java.util.List;",
				"public class A {",
				"    public static class B implements Runnable {",
				"        public void run() {}",
				"    }",
				"    private int x = 3;",
				"    protected List<B> bs;",
				"    public void m(String s, int n) { new B(); }",
				"}");
		// With c4ab the private field x is listed, which the public-only c1ab would exclude.
		List<String> lines = classDiagram("c4ab");
		// Finds A's CLASS line by its ID 1, then checks the following rows by offset.
		int a = lines.indexOf(lines.stream().filter(l -> l.startsWith("CLASS\t1\tA\tpublic\t")).findFirst().get());
		// bs becomes an association rather than an ATTRIB row, so x is the only attribute.
		assertEquals(Arrays.asList("ATTRIB\tx\tint\tprivate", "METHOD\tm\tvoid\tpublic",
				"PARAM\ts\tString", "PARAM\tn\tint"), lines.subList(a + 1, a + 5));
		// B comes after all of A's members, with ID 2.
		assertTrue(lines.get(a + 5).startsWith("CLASS\t2\tB\tpublic\t"));
		assertEquals("METHOD\trun\tvoid\tpublic", lines.get(a + 6));
		// new B() in A.m is covered by the Assoc A->B
		assertEquals(Arrays.asList("INNER\tnull\t2\t1\tnull\tnull\tnull\ttrue\tnull\tnull",
				"ASSOC\tnull\t1\t2\tnull\t*\tfalse\ttrue\tnull\tbs"), lines.subList(a + 8, lines.size()));
	}

	@Test
	void packageDiagramFromCommandLine() throws IOException {
		// Main imports one project class, a whole JDK package and a single JDK class, and it
		// declares a nested interface.
		write("a/Main.java", "package a;", "import b.Util;", "import java.util.*;", "import java.io.File;",
				"public class Main { interface Cb {} }");
		write("b/Util.java", "package b;", "public class Util {}", "enum Kind { X }");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true));
			// Directory b is passed before a, and the package IDs follow that order: b is 1, a is
			// 2, then the imported JDK packages.
			UMLTool.main("-p", "-d", "-r", "-fB12@Serif", dir.resolve("b").toString(), dir.resolve("a").toString());
		} finally {
			System.setOut(out);
		}
		List<String> lines = Arrays.asList(buf.toString().split("\n"));
		// Keeps the first three tab fields of each CLASS line, e.g. "CLASS 1 b".
		List<String> nodes = lines.stream().filter(l -> l.startsWith("CLASS\t"))
				.map(l -> String.join(" ", Arrays.copyOf(l.split("\t"), 3))).collect(Collectors.toList());
		assertEquals(Arrays.asList("CLASS 1 b", "CLASS 2 a", "CLASS 3 java.util", "CLASS 4 java.io"), nodes);
		// Each expected row is a marker plus name, then kind and visibility; the wildcard import
		// shows as a "  *  " row with null visibility.
		for (String attr : new String[] { " Util\tClass\tpublic", "%Kind\tClass\tpackage", " Main\tClass\tpublic",
				"!Main.Cb\tClass\tpackage", "  *  \tClass\tnull", "?File\tClass\tpublic" }) {
			assertTrue(lines.contains("ATTRIB\t" + attr), attr);
		}
		String rest = "\tnull\tnull\tnull\ttrue\tnull\tnull";
		// Only a has dependencies, on b and java.io; the java.util wildcard import produces no
		// DEPENDS line.
		assertEquals(Arrays.asList("DEPENDS\tref1\t2\t1" + rest, "DEPENDS\tref2\t2\t4" + rest), relations(lines, "DEPENDS"));
	}

	@Test
	void packageDiagramWithoutClassesAndImportedPackages() throws IOException {
		write("a/Main.java", "package a;", "import b.Util;", "import java.io.File;", "public class Main {}");
		write("b/Util.java", "package b;", "public class Util {}");
		// Parsing a before b gives a ID 1 and b ID 2.
		UMLTool tool = new UMLTool();
		tool.setParams("p");
		tool.parse(dir.resolve("a").toString());
		tool.parse(dir.resolve("b").toString());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		tool.generateUML(new PrintStream(out, true));
		List<String> lines = Arrays.asList(out.toString().split("\n"));
		// There are no class rows here, so the output is just four lines.
		assertEquals(4, lines.size(), lines.toString());
		assertTrue(lines.get(0).startsWith("CLASS\t1\ta\tnull\t"));
		assertTrue(lines.get(1).startsWith("CLASS\t2\tb\tnull\t"));
		// a's import of b gives the single dependency, from ID 1 to ID 2.
		assertEquals("DEPENDS\tref1\t1\t2\tnull\tnull\tnull\ttrue\tnull\tnull", lines.get(3));
	}

	@Test
	void packageReport() throws IOException {
		List<FileRecord> files = new ArrayList<>();
		// Parses in-memory sources with JavaParser directly, so no files are needed.
		files.add(new JavaParser(new StringReader("package a; import b.Util; import java.util.*; import java.io.File;"
				+ " public class Main { interface Cb {} }"), "Main.java", true).parse());
		files.add(new JavaParser(new StringReader("package b; public class Util {} enum Kind { X }"),
				"Util.java", true).parse());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// generateRep prints one block per package: its name, then indented member rows and "-->"
		// rows for the packages it depends on. The JDK packages get blocks after the project ones.
		PkgGenerator.generateRep(new PrintStream(out, true), files);
		// CR is stripped so the comparison also holds where println writes CRLF.
		assertEquals(String.join("\n", "a", "\t+  \tMain", "\t~ !\tMain.Cb", "\t-->\tb", "\t-->\tjava.io",
				"b", "\t+  \tUtil", "\t~ %\tKind", "java.util", "\t\t*", "java.io", "\t+ ?\tFile", ""),
				out.toString().replace("\r", ""));
	}
}
