/*
 * Checks that Graph builds correctly from pair lists and from indented hierarchies, checks its
 * three print formats, and checks node deletion. print captures a printer method's output with CR
 * removed. lines feeds text through the BufferedReader that the make methods read.
 */
package ash.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class GraphTest {

	private static String print(Consumer<PrintStream> printer) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		printer.accept(new PrintStream(buf, true));
		return buf.toString().replace("\r", "");
	}

	private static BufferedReader lines(String... lines) {
		return new BufferedReader(new StringReader(String.join("\n", lines)));
	}

	@Test
	void pairsInPairsHierarchyAndTreeOut() throws IOException {
		Graph<String> g = new Graph<>();
		// The repeated "a b" adds no second arc, and the lone "d" becomes a node without arcs,
		// giving 4 nodes and 4 arcs.
		g.makeFromPair(lines("a b", "a c", "b c", "c a", "a b", "d"));
		assertEquals(4, g.nNode());
		assertEquals(4, g.nArc());
		assertEquals("a\tb\na\tc\nb\tc\nc\ta\nd\n", print(g::printPair));
		assertEquals("a\n\tb\n\tc\nb\n\tc\nc\n\ta\nd\n", print(g::printHier));
		// a cycle: every node has an input, so the tree starts at the first one left
		assertEquals(String.join("\n", "d", "a", " |- b", " |   +- c", " |       +- a ->", " +- c ->", ""),
				print(g::printTree));

		// Deleting c also removes a→c, b→c and c→a, leaving only a→b.
		g.deleteNode(g.find("c"));
		assertNull(g.find("c"));
		assertEquals(3, g.nNode());
		assertEquals(1, g.nArc());
		assertEquals("a\tb\nd\n", print(g::printPair));
	}

	@Test
	void hierarchyIn() throws IOException {
		Graph<String> g = new Graph<>();
		g.makeFromHier(lines("top", "\tmid", "\tleaf", "mid", "\tleaf", ""));
		// leaf is reached twice, and its second occurrence carries a * mark.
		assertEquals(String.join("\n", "top", " |- mid", " |   +- leaf", " +- leaf *", ""), print(g::printTree));
		// Index 0 puts first at the front, and store of the existing top keeps the count at 4;
		// get(-1) returns the last node.
		g.add("first", 0);
		g.store("top");
		assertEquals(4, g.nNode());
		assertEquals("first", g.get(0).data);
		assertEquals("leaf", g.get(-1).data);
	}
}
