/*
 * Checks how AshGUIViewer finds files and asks the facade to open them. The search path keeps only
 * directories that exist. Plain file names and dotted class-member names both resolve to files. A
 * text-area line holding a stack frame or a file:line message opens the named file at that line.
 * Each file opened becomes one tview command recorded by the facade stub.
 */
package ash.gui.editor.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ash.gui.core.AshFacade;
import ash.gui.core.GUIAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AshGUIViewerTest {

	@TempDir
	Path dir;

	private final List<String> commands = new ArrayList<>();

	@Test
	void opensFilesFromNamesAndErrorLines() throws Exception {
		GUIAdapter.setAshFacade(new AshFacade() {
			public File findFile(String name) {
				return dir.resolve(name).toFile();
			}

			public String evalVar(String name) {
				return null;
			}

			public void sendAshCommand(String command) {
				commands.add(command);
			}
		});
		Files.createDirectories(dir.resolve("src/ash/util"));
		Files.writeString(dir.resolve("src/ash/util/Log.java"), "");
		Files.writeString(dir.resolve("notes.txt"), "");
		String src = dir.resolve("src") + "/";

		// Only src exists, so the printed search path is the absolute src directory with a
		// trailing slash, and missing is dropped.
		AshGUIViewer.resetSearchPath(new String[] { "src", "missing" });
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(buf, true));
			// Adding no entries just prints the current path. Output is captured and System.out is
			// restored in finally.
			AshGUIViewer.addSearchPath(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(src, buf.toString().trim());

		assertTrue(AshGUIViewer.openViewer("notes.txt"));
		// The dotted name resolves through the search path to ash/util/Log.java, with the trailing
		// member name ignored. Without a line, the command uses -g1.
		assertTrue(AshGUIViewer.openViewer("ash.util.Log.debug"));
		assertFalse(AshGUIViewer.openViewer("nothing"));
		assertEquals(Arrays.asList("tview -g1 'notes.txt'", "tview -g1 '" + src + "ash/util/Log.java'"), commands);

		JTextArea area = new JTextArea("java.lang.Exception\n\tat ash.util.Log.debug(Log.java:42)\nnotes.txt:7: hello\nnothing here");
		// The first line, "java.lang.Exception" plus its newline, is 20 characters, so offset 25
		// falls inside the stack-frame line.
		area.setCaretPosition(25);
		assertEquals("\tat ash.util.Log.debug(Log.java:42)", AshGUIViewer.getCurrentLine(area));
		assertTrue(AshGUIViewer.openFromTextArea(area));
		area.setCaretPosition(area.getText().indexOf("notes"));
		assertTrue(AshGUIViewer.openFromTextArea(area));
		area.setCaretPosition(area.getText().length());
		AshGUIViewer.selectCurrentLine(area);
		assertEquals("nothing here", area.getSelectedText());
		// The last line holds no location, so opening from it fails and adds no command.
		assertFalse(AshGUIViewer.openFromTextArea(area));
		assertEquals(Arrays.asList("tview -g42 '" + src + "ash/util/Log.java'", "tview -g7 'notes.txt'"),
				commands.subList(2, commands.size()));
	}
}
