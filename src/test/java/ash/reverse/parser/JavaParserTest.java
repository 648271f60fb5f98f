/*
 * Parses Java source from strings and checks the records the parser builds: package and import
 * tables, classes with their supertypes, visibility and modifiers, fields, method signatures and
 * body tokens, nested interfaces and enums, and type lookup across owners. A second source covers
 * enum constants with bodies, anonymous classes, and interfaces that extend several types.
 * Separate tests cover input that ends early and the keyword tables Mod, Visibility and JavaType.
 */
package ash.reverse.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ash.reverse.struct.ClassRecord;
import ash.reverse.struct.ClassVisitor;
import ash.reverse.struct.FieldRecord;
import ash.reverse.struct.FileRecord;
import ash.reverse.struct.MethodRecord;
import ash.reverse.struct.ObjectRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class JavaParserTest {

	/**
	 * The source mixes a single-type, an on-demand and a static import, a generic class with two
	 * interfaces, and one member of each kind. Member indexes 0 to 5 below follow declaration
	 * order.
	 */
	static final String SOURCE = String.join("\n",
			"package q.r;",
			"import java.util.List;",
			"import java.io.*;",
			"import static java.lang.Math.max;",
			"/** doc */",
			"public abstract class S<T> extends Base implements Runnable, Comparable<S> {",
			"    private static final String TITLE = \"t\";",
			"    protected List<String> names;",
			"    public abstract void run();",
			"    synchronized int count(String s, int... n) throws IOException {",
			"        return s.length();",
			"    }",
			"    interface I { void f(); }",
			"    enum E { X, Y; void g() {} }",
			"}",
			"");

	private static FileRecord parse(String source, String name) throws IOException {
		// Parses a whole source string under the given file name, which error messages must
		// include.
		return new JavaParser(new StringReader(source), name, true).parse();
	}

	@Test
	void parsesRecords() throws IOException {
		FileRecord file = parse(SOURCE, "S.java");
		assertEquals("q.r", file.pkgname());
		// Only the single-type import enters the name-to-package map, and only java.io enters the
		// on-demand set. The static import lands in neither, and Map, which is never imported,
		// resolves to null.
		assertEquals(Collections.singletonMap("List", "java.util"), file.typePkgMap());
		assertEquals(Set.of("java.io"), file.onDemandSet());
		assertEquals("java.util.List", file.fqcn("List"));
		assertNull(file.fqcn("Map"));

		ClassRecord s = (ClassRecord) file.members().get(0);
		assertEquals("S", s.name());
		assertEquals("q.r.S", s.fqcn());
		assertEquals("Base", s.superClass());
		// Type arguments are dropped from interface names, so Comparable<S> is listed as
		// Comparable.
		assertEquals(Arrays.asList("Runnable", "Comparable"), s.interfaces());
		assertSame(Visibility.PUBLIC, s.visibility());
		assertTrue(s.isAbstract());

		List<ObjectRecord> m = s.members();
		FieldRecord title = (FieldRecord) m.get(0);
		assertEquals("String", title.type());
		// A field initializer is kept as source text, quotes included, and toCode renders
		// modifiers with a trailing space.
		assertEquals("\"t\"", title.value());
		assertSame(Visibility.PRIVATE, title.visibility());
		assertEquals("static final ", Mod.toCode(title.modifiers()));
		assertEquals("List<String>", m.get(1).type());

		MethodRecord run = (MethodRecord) m.get(2);
		assertTrue(run.isAbstract());
		MethodRecord count = (MethodRecord) m.get(3);
		assertEquals("count", count.name());
		assertEquals("int", count.type());
		// The signature keeps modifiers, varargs and throws, and has no visibility word because
		// count declares none. The body is reduced to the tokens return and s.length.
		assertEquals("synchronized int count(String s, int... n) throws IOException", count.getSignature());
		assertSame(Visibility.PACKAGE, count.visibility());
		assertTrue(Mod.SYNCHRONIZED.in(count.modifiers()));
		assertEquals(Arrays.asList("return", "s.length"), count.getTokens());

		ClassRecord i = (ClassRecord) m.get(4);
		assertTrue(i.isInterface());
		// A nested type's qualified name joins its owners with dots, and an interface member
		// counts as public without a modifier.
		assertEquals("S.I", i.qcn());
		assertSame(Visibility.PUBLIC, i.members().get(0).visibility());

		ClassRecord e = (ClassRecord) m.get(5);
		assertTrue(e.isEnum());
		// Enums carry the symbol % and keep their constants apart from their members, so g is
		// member 0.
		assertEquals("%", e.symbol());
		assertEquals(Arrays.asList("X", "Y"), e.enumList());
		MethodRecord g = (MethodRecord) e.members().get(0);
		assertEquals("void g()", g.getSignature());
		assertEquals("void", g.type());

		// types are found from a member upward through its owners
		assertSame(i, e.findType("I"));
		// A name declared nowhere in the file, such as the superclass Base, gives null.
		assertSame(s, i.findType("S"));
		assertNull(s.findType("Base"));
		// fqcnMap lists the outer class before its nested types in declaration order, while
		// createClassMap keys every class by its simple name.
		assertEquals(Arrays.asList("q.r.S", "q.r.S.I", "q.r.S.E"),
				List.copyOf(new ClassVisitor(List.of(file)).fqcnMap().keySet()));
		assertSame(e, ClassVisitor.createClassMap(List.of(file)).get("E"));

		// a constant's class body is skipped like its arguments
		ClassRecord shape = (ClassRecord) parse(String.join("\n",
				"package q;",
				"public class Shape {",
				"    public enum Kind { ROUND(\"r\"), SQUARE(\"s\") { int corners() { return 4; } };",
				"        private final String code;",
				"        Kind(String code) { this.code = code; }",
				"    }",
				"    enum Dir { N, S; Runnable r = new Runnable() { public void run() { } }; }",
				"    interface J extends Map<String, Integer>, Runnable { }",
				"}"), "Shape.java").members().get(0);
		ClassRecord kind = (ClassRecord) shape.members().get(0);
		assertEquals(Arrays.asList("ROUND", "SQUARE"), kind.enumList());
		// The constructor is recorded under the enum's name after the field, in source order, and
		// SQUARE's corners method is absent.
		assertEquals(Arrays.asList("code", "Kind"), kind.members().stream().map(ObjectRecord::name).toList());
		ClassRecord dir = (ClassRecord) shape.members().get(1);
		assertEquals(Arrays.asList("N", "S"), dir.enumList());
		// an anonymous class body is not taken for the enclosing class's members
		assertEquals(Arrays.asList("r"), dir.members().stream().map(ObjectRecord::name).toList());
		// an interface keeps every interface it extends
		ClassRecord j = (ClassRecord) shape.members().get(2);
		// For an interface, the first extended type fills superClass and the rest go to
		// interfaces, with type arguments dropped.
		assertEquals("Map", j.superClass());
		assertEquals(Arrays.asList("Runnable"), j.interfaces());
	}

	@Test
	void sourceEndingEarlyNamesTheFile() {
		// The method body never closes, so parsing reaches the end of input and must throw an
		// IOException whose message names the file.
		IOException ex = assertThrows(IOException.class, () -> parse("package p;\nclass Broken {\n  void m() {", "Broken.java"));
		assertTrue(ex.getMessage().contains("Broken.java"), ex.getMessage());
	}

	@Test
	void keywordTables() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true));
			Mod.main(new String[0]); // its own assertions run under -ea
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString().contains("'static final synchronized '"), buf.toString());
		// An unknown word gives mask 0. public is a visibility rather than a Mod, so value returns
		// UNDEF. UNDEF is in no mask, not even -1 with every bit set, and masks of separate
		// modifiers combine with bitwise or.
		assertEquals(0, Mod.mask("whatisthis"));
		assertSame(Mod.UNDEF, Mod.value("public"));
		assertFalse(Mod.UNDEF.in(-1));
		assertEquals(Mod.STATIC.mask() | Mod.FINAL.mask(), Mod.mask("static") | Mod.mask("final"));

		assertSame(Visibility.PROTECTED, Visibility.value("protected"));
		assertEquals("#", Visibility.PROTECTED.symbol());
		// Visibility maps keywords to constants with UML symbols and levels, and undef is true for
		// words such as static that are not visibilities.
		assertEquals(4, Visibility.PRIVATE.level());
		assertTrue(Visibility.undef("static"));
		assertEquals("package", Visibility.PACKAGE.toString());

		assertSame(JavaType.AINTERFACE, JavaType.value("@interface"));
		// JavaType knows @interface but not record, valid is false for void, and interfaces carry
		// the symbol !.
		assertSame(JavaType.UNDEF, JavaType.value("record"));
		assertFalse(JavaType.valid("void"));
		assertEquals("!", JavaType.INTERFACE.symbol());
	}
}
