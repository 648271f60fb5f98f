/*
 * AshEditorFrame と AshEditorArea を JTextArea でつないだ小さなエディタの例。
 *   java -cp target/classes examples/EditorExample.java [file]
 */
import ash.gui.editor.core.AshEditorArea;
import ash.gui.editor.core.AshEditorFrame;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenuBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

/**
 * Supplies the menu bar and the JTextArea-based edit area through two overridden factory methods.
 */
public class EditorExample extends AshEditorFrame {

	public EditorExample() {
		super("EditorExample");
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // 終了は保存確認の後
	}

	@Override
	protected JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();
		bar.add(new FileMenu());
		// The anonymous EditMenu fills itself in its initializer, in this order: title, the frame
		// as action listener, undo items, basic editing items and two extra commands, with
		// separators between the groups.
		bar.add(new EditMenu() {
			{
				setup("編集(E)");
				setActionListener(EditorExample.this);
				constructUndo();
				addSeparator();
				constructBasics();
				addSeparator();
				// EDIT_GOTO and VIEW_FONT are inherited command strings, delivered to the frame
				// that was set as listener above.
				add("行へ移動(G)", EDIT_GOTO);
				add("フォント(O)", VIEW_FONT);
			}
		});
		return bar;
	}

	@Override
	protected AshEditorArea createEditArea() {
		return new TextArea(this);
	}

	/** JTextArea による編集領域 */
	static class TextArea extends AshEditorArea implements DocumentListener {
		/**
		 * A 24-row, 80-column text area is the whole edit surface, and the editing operations
		 * below delegate to it.
		 */
		private final JTextArea text = new JTextArea(24, 80);
		private final UndoManager undoManager = new UndoManager();

		TextArea(AshEditorFrame frame) {
			super(frame);
			text.setFont(font);
			// Each caret move refreshes the frame's line and column display.
			text.addCaretListener(e -> showCaret());
			listen();
		}

		// 読み込みで文書が替わるたびにリスナを登録する
		private void listen() {
			// After read installs a new document, that document has no listeners, so without this
			// step the modified flag and undo would stop following edits. Discarding edits keeps
			// undo from reaching into the previous document.
			text.getDocument().addDocumentListener(this);
			text.getDocument().addUndoableEditListener(undoManager);
			undoManager.discardAllEdits();
		}

		private void showCaret() {
			try {
				int dot = text.getCaretPosition();
				int line = text.getLineOfOffset(dot);
				editFrame.showCursorPos(line + 1, dot - text.getLineStartOffset(line));
			} catch (BadLocationException e) {
			}
		}

		/**
		 * Only inserts and removals mark the document modified; attribute changes do not.
		 */
		public void insertUpdate(DocumentEvent e) { setModified(true); }
		public void removeUpdate(DocumentEvent e) { setModified(true); }
		public void changedUpdate(DocumentEvent e) { }

		public boolean isSelected() { return text.getSelectionStart() != text.getSelectionEnd(); }
		public String getSelectedText() { return text.getSelectedText(); }
		protected int getLineCount() { return text.getLineCount(); }

		protected boolean showLine(int line) {
			// line is 0-based, and a line outside the text returns false without moving the caret.
			if (line < 0 || line >= text.getLineCount()) return false;
			setRowColumn(line, 0);
			return true;
		}

		protected void copy() { text.copy(); }
		protected void cut() { text.cut(); }
		protected void paste() { text.paste(); }
		protected void delete() { text.replaceSelection(""); }
		protected void selectAll() { text.selectAll(); }

		/**
		 * The guards keep UndoManager from throwing when there is nothing to undo or redo.
		 */
		public void undo() { if (canUndo()) undoManager.undo(); }
		public void redo() { if (canRedo()) undoManager.redo(); }
		public boolean canUndo() { return undoManager.canUndo(); }
		public boolean canRedo() { return undoManager.canRedo(); }

		protected void setFont(Font font) { text.setFont(font); }

		protected void readDocument(BufferedReader reader, File file) throws IOException {
			// read replaces the document, so listen must follow it.
			text.read(reader, file);
			listen();
		}

		protected void writeDocument(BufferedWriter writer, File file) throws IOException {
			// The writer is not closed here.
			text.write(writer);
		}

		protected Component getEditArea() { return text; }
		protected void setEditable(boolean editable) { text.setEditable(editable); }
		protected boolean isEditable() { return text.isEditable(); }
		/**
		 * Select-all is offered only when the document holds at least one character.
		 */
		protected boolean isSelectable() { return text.getDocument().getLength() > 0; }

		protected void setRowColumn(int row, int column) {
			try {
				// A row outside the text throws BadLocationException, which is ignored, so the
				// caret stays where it was.
				text.setCaretPosition(text.getLineStartOffset(row) + column);
			} catch (BadLocationException e) {
			}
		}

		protected void setTextData(String data) { text.setText(data); }

		protected void resetDocument() {
			text.setText("");
			// Clearing the undo history stops the cleared text from being brought back by undo.
			undoManager.discardAllEdits();
		}
	}

	public static void main(String[] args) {
		// The frame is built on the event thread, and an optional first argument names a file to
		// open before the window appears.
		SwingUtilities.invokeLater(() -> {
			EditorExample frame = new EditorExample();
			if (args.length > 0) frame.openFile(args[0]);
			frame.setVisible(true);
		});
	}
}
