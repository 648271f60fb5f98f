/*
 * Drives EditorExample on the Swing event thread through its menus and frame methods: open, save,
 * save under another name, undo and redo, going to a line, select-all and delete, a tabbed
 * variant, and save prompts that fail or are dismissed. Each test builds its frame inside onEdt
 * and disposes it in finally, so no window outlives the test. Menu items are found by their
 * displayed labels.
 */
import static ash.gui.Components.choose;
import static ash.gui.Components.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ash.gui.editor.core.AshEditorArea;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorExampleTest {

	@TempDir
	Path dir;

	interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the step on the event thread and waits for it. A checked exception is wrapped in a
	 * RuntimeException, so invokeAndWait reports it as an InvocationTargetException and the test
	 * fails.
	 */
	private static void onEdt(Step step) throws InterruptedException, InvocationTargetException {
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** メニュー項目を表示名で選ぶ。 */
	private static void click(JMenuBar bar, String label) {
		// Menus are searched in bar order and items in menu order, and the first item whose text
		// matches is clicked.
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu menu = bar.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				// getItem returns null for separators, so they are skipped.
				if (item != null && label.equals(item.getText())) {
					item.doClick();
					return;
				}
			}
		}
		// A label that matches no item fails the test, so a renamed menu entry is noticed.
		throw new AssertionError("no menu item " + label);
	}

	private File write(String name, String text) throws IOException {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	@Test
	void editOpenSaveSaveAsUndoGoto() throws Exception {
		// The temporary folder gives each test a fresh file; other is only named here and is
		// written later by save.
		File file = write("a.txt", "alpha\nbeta\ngamma\n");
		File other = dir.resolve("b.txt").toFile();
		onEdt(() -> {
			EditorExample frame = new EditorExample();
			try {
				frame.openFile(file.getPath());
				JTextArea text = find(frame.getContentPane(), JTextArea.class).get(0);
				JMenuBar bar = frame.getJMenuBar();
				assertEquals("alpha\nbeta\ngamma\n", text.getText());
				assertTrue(frame.getTitle().endsWith("a.txt"), frame.getTitle());

				// An insert through the text area fires the document listener, which marks the
				// frame modified and adds " *" to the title.
				text.insert("X", 0);
				assertTrue(frame.getTitle().endsWith(" *"), frame.getTitle());
				// Save writes to the opened file and clears the modified marker from the title.
				click(bar, "保存(S)");
				assertEquals("Xalpha\nbeta\ngamma\n", Files.readString(file.toPath()));
				assertTrue(frame.getTitle().endsWith("a.txt"), frame.getTitle());

				// Changing the file name redirects the next save to the second file.
				frame.setFileName(other.getPath());
				click(bar, "保存(S)");
				assertEquals("Xalpha\nbeta\ngamma\n", Files.readString(other.toPath()));

				// Undo removes only the later Y insert, and redo puts it back.
				text.insert("Y", 1);
				click(bar, "元に戻す(U)");
				assertEquals("Xalpha\nbeta\ngamma\n", text.getText());
				click(bar, "やり直し(R)");
				assertEquals("XYalpha\nbeta\ngamma\n", text.getText());

				frame.showLine(3);
				assertEquals(text.getLineStartOffset(2), text.getCaretPosition());
				assertTrue(find(frame.getContentPane(), JLabel.class).stream()
						.anyMatch(l -> l.getText().startsWith("--L3--C0--")));
				// Select-all then delete leaves the document empty.
				click(bar, "すべて選択(A)");
				click(bar, "削除(D)");
				assertEquals("", text.getText());
			} finally {
				frame.dispose();
			}
		});
	}

	/** タブ形式のエディタ */
	static class TabbedEditor extends EditorExample {
		/**
		 * Returning the multi-file work area gives the frame a tabbed pane in place of a single
		 * edit area.
		 */
		@Override
		protected Component createWorkArea() {
			return createMultiWorkArea();
		}

		void closeTab() {
			// Sends the close command straight to the frame's action handler, bypassing the menus.
			actionPerformed(new ActionEvent(this, 0, FILE_CLOSE));
		}
	}

	@Test
	void tabbedMode() throws Exception {
		File file = write("a.txt", "alpha\n");
		onEdt(() -> {
			TabbedEditor frame = new TabbedEditor();
			try {
				JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class).get(0);
				// Tab 0 exists before anything is opened. The file becomes tab 1, and the named
				// text becomes tab 2, whose title carries * because it was set without saving.
				// Opening the same file again adds no tab, so there are three tabs.
				frame.findAndOpenFile(file);
				frame.setTextData("notes", "hello");
				frame.findAndOpenFile(file); // already open: no new tab
				assertEquals(3, tabs.getTabCount());
				assertEquals("a.txt", tabs.getTitleAt(1));
				assertEquals("notes*", tabs.getTitleAt(2));
				// Each tab holds a scroll pane whose view is the tab's text area.
				JTextArea notes = (JTextArea) ((JScrollPane) tabs.getComponentAt(2)).getViewport().getView();
				assertEquals("hello", notes.getText());

				tabs.setSelectedIndex(1);
				// Closing the file tab shifts the notes tab down to index 1.
				frame.closeTab();
				assertEquals(2, tabs.getTabCount());
				assertEquals("notes*", tabs.getTitleAt(1));
				tabs.setSelectedIndex(0);
				frame.closeTab(); // the scratch tab stays
				assertEquals(2, tabs.getTabCount());
			} finally {
				frame.dispose();
			}
		});
	}

	/** 保存確認に決まった答えを返し、エラーを記録するエディタ。書き出しは閉じるときにまとめて行う。 */
	static class Answering extends EditorExample {
		/**
		 * The fixed answer that every save question receives.
		 */
		int answer;
		/**
		 * Collects error messages in place of dialogs, so failures can be counted.
		 */
		final List<String> errors = new ArrayList<>();

		@Override
		public int showConfirm(String message) {
			return answer;
		}

		@Override
		public void showError(String message, String title) {
			errors.add(message);
		}

		@Override
		protected AshEditorArea createEditArea() {
			// The text area keeps every feature except writing: it puts "edit" into the buffered
			// writer, so the bytes reach the file only when the writer is flushed.
			return new TextArea(this) {
				@Override
				protected void writeDocument(BufferedWriter writer, File file) throws IOException {
					writer.write("edit");
				}
			};
		}
	}

	@Test
	void unsavedEditsStayUnlessSaved() throws Exception {
		File noFolder = dir.resolve("no/a.txt").toFile();
		onEdt(() -> {
			Answering frame = new Answering();
			try {
				JTextArea text = find(frame.getContentPane(), JTextArea.class).get(0);
				JMenuBar bar = frame.getJMenuBar();
				text.insert("edit", 0);

				// A closed question counts as no decision, so "New" leaves the text as it was.
				frame.answer = JOptionPane.CLOSED_OPTION; // the question's window is closed
				click(bar, "新規(N)");
				assertEquals("edit", text.getText());

				frame.answer = JOptionPane.YES_OPTION;
				// With no file name set, answering yes leads to save as. The chooser thread picks
				// a path in a folder that does not exist, so the save fails and the text stays.
				choose(noFolder); // save as fails
				click(bar, "新規(N)");
				assertEquals("edit", text.getText());

				// Opening /dev/full succeeds but writes to it fail with no space left. Since the
				// bytes sit in the buffer, the failure comes from the final flush.
				frame.setFileName("/dev/full"); // save fails on the last flush
				click(bar, "新規(N)");
				assertEquals("edit", text.getText());
				// Each of the two failed saves reports exactly one error.
				assertEquals(2, frame.errors.size());
			} finally {
				frame.dispose();
			}
		});
	}
}
