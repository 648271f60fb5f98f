/*
 * Parses a small two-class source and checks the text printed by the size and structure reports:
 * one line for class A from printLoc, one row per printTitle call gathered by an ObjectAggregator
 * with a summed total row, and an indented tree of the file and its nested types from printTypes.
 */
package ash.reverse.struct;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ash.reverse.parser.JavaParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class MetricsTest {

	static final String SOURCE = String.join("\n",
			"package p;",
			"import java.util.List;",
			"public class A {",
			"    public static class B implements Runnable {",
			"        public void run() {}",
			"    }",
			"    private int x = 3;",
			"    protected List<B> bs;",
			"    public void m(String s, int n) { new B(); }",
			"}",
			"");

	@Test
	void sourceMetrics() throws IOException {
		FileRecord file = new JavaParser(new StringReader(SOURCE), "A.java", true).parse();
		ClassRecord a = (ClassRecord) file.members().get(0);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(buf, true);

		a.printLoc(out, "");
		// Method m is member 3 and is recorded with type void.
		assertEquals("void", a.members().get(3).type());

		ObjectAggregator stat = new ObjectAggregator(out, 5);
		file.printTitle(stat, "");
		// Printing the same file twice makes every total exactly double a file row, 20 against 10
		// and 4 against 2.
		file.printTitle(stat, "");
		stat.printSummary("total");

		PrintStream err = System.err;
		try {
			System.setErr(out);
			// printTypes writes to standard error, so that stream points at the shared buffer and
			// is restored in finally.
			file.printTypes("");
		} finally {
			System.setErr(err);
		}
		// Each row is the name left-aligned in 30 characters, then five right-aligned numbers 6
		// wide, all separated by tabs.
		String line = String.format("%-30s\t%6s\t%6s\t%6s\t%6s\t%6s", "A.java", 10, 10, 1, 2, 2);
		String total = String.format("%-30s\t%6s\t%6s\t%6s\t%6s\t%6s", "total", 20, 20, 2, 4, 4);
		// The expected text joins the three reports in call order, with nested types indented one
		// tab deeper. Carriage returns are dropped so the check holds with any line separator.
		assertEquals(String.join("\n", "class A 8 1 1", line, line, total, "A.java", "\tA", "\t\tB", ""),
				buf.toString().replace("\r", ""));
	}
}
