/*
 * Builds an editor window on the base frame, either as one editor in a scroll pane or as a tab set
 * where each tab's scroll pane wraps one editor area. The editArea and scrollPane fields hold the
 * current editor. Tab changes, notifyUpdate and resetEditArea keep both fields pointing at the
 * same area. Whether tabbedPane is null decides between single-editor and multi-editor mode. Menu
 * and popup items send action keys to actionPerformed, which sends file actions through the open,
 * save and confirm helpers and edit actions straight to the current area. Saving, closing and
 * quitting go through confirmWriteBack before a modified buffer is dropped.
 */
package ash.gui.editor.core;

import ash.gui.core.AshGUIFrame;
import ash.gui.core.AshMenu;
import ash.gui.core.AshPopupMenu;
import ash.gui.core.GUIAdapter;
import ash.util.FileUtil;
import ash.util.Log;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.filechooser.FileFilter;

/**
 * エディタのGUIクラス
 */
public abstract class AshEditorFrame extends AshGUIFrame {
	/**
	 * Shown as the status message for a new buffer, used as the tab title for unnamed data, and
	 * returned by getTabTitle in single-editor mode.
	 */
	static final String UNTITLED = "Untitled";

	public AshEditorFrame(String str) {
		super(str);
		showUntitled();
		showCursorPos(1, 0);
	}

	private void showUntitled() {
		setMessage(UNTITLED);
	}
	private void showFileName(String fn) {
		setMessage(FileUtil.normalPath(fn));
	}

	// ファイル系MENUアクションキー
	protected static final String FILE_NEW  = actionName();
	protected static final String FILE_OPEN = actionName();
	protected static final String FILE_SAVE = actionName();
	protected static final String FILE_SAVEAS = actionName();
	protected static final String FILE_REVERT = actionName();
	protected static final String FILE_CLOSE = actionName();
	protected static final String FILE_EXIT = actionName();

	// 編集系MENUアクションキー
	protected static final String EDIT_UNDO    = actionName();
	protected static final String EDIT_REDO    = actionName();
	protected static final String EDIT_COPY    = actionName();
	protected static final String EDIT_CUT     = actionName();
	protected static final String EDIT_PASTE   = actionName();
	protected static final String EDIT_DELETE  = actionName();
	protected static final String EDIT_SELALL  = actionName();
	protected static final String EDIT_SEARCH	= actionName();
	protected static final String EDIT_NEXT		= actionName();
	protected static final String EDIT_PREV		= actionName();
	protected static final String EDIT_REGEX   = actionName();
	protected static final String EDIT_REPLACE = actionName();
	protected static final String EDIT_GOTO    = actionName();

	// 表示系MENUアクションキー
	protected static final String VIEW_FONT = actionName();
	protected static final String VIEW_STATUS = actionName();

	// 現在編集中のエディタ領域
	private AshEditorArea	 editArea;
	/**
	 * Non-null only after createMultiWorkArea runs, and that alone switches every method below
	 * into multi-editor mode.
	 */
	private JTabbedPane		 tabbedPane;
	/**
	 * Wraps the current editArea; getViewHeight and the top-pixel methods read it, so it must be
	 * replaced whenever the current area changes.
	 */
	private	AshScrollPane	 scrollPane;

	// ファイルMENU
	protected class FileMenu extends AshMenu {
		public FileMenu() { construct(); }
		protected void construct() {
			setup("ファイル(F)");
			setActionListener(AshEditorFrame.this);
			add("新規(N)",	FILE_NEW,    KeyEvent.VK_N);
			add("開く(O)",	FILE_OPEN,   KeyEvent.VK_O);
			add("保存(S)",	FILE_SAVE,   KeyEvent.VK_S);
			add("名前を付けて保存(A)", FILE_SAVEAS);
			add("復帰(R)",	FILE_REVERT);
			addSeparator();
			add("終了(X)",	FILE_EXIT,   KeyEvent.VK_W);
		}
	}
	// 編集MENU
	protected class EditMenu extends AshMenu {
		/**
		 * Neither builder runs from this class; cut, copy, delete and selAll stay null until
		 * constructBasics is called, which is why menuSelected checks cut first.
		 */
		protected void constructUndo() {
			add("元に戻す(U)", EDIT_UNDO, KeyEvent.VK_Z);
			add("やり直し(R)", EDIT_REDO, KeyEvent.VK_Y);
		}

		protected void constructBasics() {
			cut    = add("切り取り(T)",   EDIT_CUT,  KeyEvent.VK_X);
			copy   = add("コピー(C)",	  EDIT_COPY, KeyEvent.VK_C);
			add("貼り付け(P)", EDIT_PASTE, KeyEvent.VK_V);
			delete = add("削除(D)",	  EDIT_DELETE, KeyEvent.VK_DELETE, 0);
			selAll = add("すべて選択(A)", EDIT_SELALL, KeyEvent.VK_A);
		}

		private JMenuItem cut, copy, delete, selAll;
		/**
		 * Reads editArea each time the menu opens, so the enabled state follows whichever tab is
		 * current: cut, copy and delete need a selection, and select-all needs a selectable area.
		 */
		public void menuSelected(MenuEvent e) {
			if (cut == null) return;
			boolean fsel = editArea.isSelected();
			cut.setEnabled(fsel); copy.setEnabled(fsel); delete.setEnabled(fsel);
			selAll.setEnabled(editArea.isSelectable());
		}
	}

	// 拡張ポイント
	protected AshPopupMenu createPopupMenu(Component area) {
		// Called by createEditor for every new area, with the area's component as the popup owner;
		// the returned menu is not kept there.
		return new EditAreaPopup(area);
	}

	// ポップアップMENU
	protected class EditAreaPopup extends AshPopupMenu {
		protected EditAreaPopup(Component comp) { super(comp); }
		protected void construct() {
			setActionListener(AshEditorFrame.this);
			cut = add("切り取り", EDIT_CUT);
			copy = add("コピー",  EDIT_COPY);
			add("貼り付け", EDIT_PASTE);
			delete = add("削除",  EDIT_DELETE);
			addSeparator();
			selAll  = add("すべて選択", EDIT_SELALL);
			addSeparator();
			add("閉じる",  FILE_CLOSE);
		}
		private JMenuItem cut, copy, delete, selAll;
		/**
		 * Needs no null check because construct assigns all four items.
		 */
		protected void popupSelected(MouseEvent e) {
			boolean fsel = editArea.isSelected();
			cut.setEnabled(fsel); copy.setEnabled(fsel); delete.setEnabled(fsel);
			selAll.setEnabled(editArea.isSelectable());
		}
	}

	////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) {
		// Commands are matched by string equality against the action keys; save, save-as and
		// revert act on the current area, and unknown commands fall through to the base frame.
		String action = e.getActionCommand();

		if (action.equals(FILE_NEW))		 newFile();
		else if (action.equals(FILE_OPEN))   openFile();
		else if (action.equals(FILE_SAVE))   saveFile(editArea);
		else if (action.equals(FILE_SAVEAS)) saveAsFile(editArea);
		else if (action.equals(FILE_REVERT)) revertFile(editArea);
		else if (action.equals(FILE_CLOSE))  closeFile();
		else if (action.equals(FILE_EXIT))   disposeFrame();
		else if (action.equals(EDIT_UNDO))  editArea.undo();
		else if (action.equals(EDIT_REDO))	editArea.redo();
		else if (action.equals(EDIT_COPY))	editArea.copy();
		else if (action.equals(EDIT_CUT))		editArea.cut();
		else if (action.equals(EDIT_PASTE))	editArea.paste();
		else if (action.equals(EDIT_DELETE)) editArea.delete();
		else if (action.equals(EDIT_GOTO))	editArea.gotoLine();
		else if (action.equals(EDIT_SELALL)) editArea.selectAll();
		else if (action.equals(VIEW_FONT))	editArea.setFont();
		else			super.actionPerformed(e);
	}

	////////////////////////////////////////////////////////////////

	// 拡張ポイント(hook method)
	protected abstract AshEditorArea createEditArea();

	/**
	 * Changes only the area reference; callers switching tabs also reset scrollPane so the two
	 * stay paired.
	 */
	protected void setEditArea(AshEditorArea area) {
		this.editArea = area;
	}

	//==============================================================================
	// マルチエディタ機能
	private boolean isMultiEditor() {
		return tabbedPane != null;
	}
	/**
	 * Linear scan comparing areas by reference; -1 means the area is in no tab, and the title
	 * helpers pass the index on unchecked, so the area must already be in a tab.
	 */
	private int findTabIndex(AshEditorArea edit) {
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			if (((AshScrollPane)tabbedPane.getComponentAt(i)).editArea == edit) {
				return i;
			}
		}
		return -1;
	}
	private String getTabTitle(AshEditorArea edit) {
		// In single-editor mode there are no tabs, so UNTITLED is returned.
		if (tabbedPane == null) return UNTITLED;
		return tabbedPane.getTitleAt(findTabIndex(edit));
	}
	private void setTabTitle(AshEditorArea edit, String title) {
		tabbedPane.setTitleAt(findTabIndex(edit), title);
	}
	////////////////////////////////////////////////////////////////
	// スクロールペインのラッパークラス
	// 横方向スクロールバーは必要時のみ表示
	static int scrollBarPolicy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
	/**
	 * Pairs an editor area with the scroll pane showing its component, so tab code can recover the
	 * area from a tab's component. The horizontal policy is read from the static field when the
	 * pane is built, so changing it only affects panes created later.
	 */
	private static class AshScrollPane extends JScrollPane {
		AshEditorArea editArea;

		AshScrollPane(AshEditorArea _editArea) {
			this.editArea = _editArea;
			setViewportView(editArea.getEditArea());
			setEnabled(true);
			setHorizontalScrollBarPolicy(scrollBarPolicy);
		}
		JScrollBar  getVScrollBar() {
			// Exposes JScrollPane's protected vertical bar so the frame can read and set the
			// scroll offset.
			return verticalScrollBar;
		}
	} // AshScrollPane
	//...................................................

	// 編集エリアの高さ取得
	public final int getViewHeight() {
		return scrollPane.getHeight();
	}
	// エディタ画面の先頭行位置チェック
	public final int getTopPixel() {
		// The top visible pixel is the vertical bar's value; setTopPixel scrolls by assigning it.
		return scrollPane.getVScrollBar().getValue();
	}
	public final void setTopPixel(int pixel) {
		scrollPane.getVScrollBar().setValue(pixel);
	}

	////////////////////////////////////////////////////////////////
	// 編集エリアの変更通知
	void notifyUpdate(AshEditorArea edit, String msg) {
		// In multi mode, a change reported by a non-current area makes that area current and
		// selects its tab. A modified area then gets one '*' added to its tab title, so "a.txt"
		// becomes "a.txt*" and later calls leave it unchanged.
		if (isMultiEditor()) {
			Log.debug(55, msg);
			int idx = findTabIndex(edit);
			if (edit != editArea) {
				resetEditArea(edit);
				tabbedPane.setSelectedIndex(idx);
				scrollPane = (AshScrollPane)tabbedPane.getComponentAt(idx);
			}
			if (edit.isModified()) {
				String title = getTabTitle(edit);
				if (!title.endsWith("*"))
					setTabTitle(edit, title + "*");
			}
		} else {
			// Without tabs the message becomes the window title.
			super.setTitle(msg);
		}
	}

	////////////////////////////////////////////////////////////////
	// ワークエリアの生成
	protected Component createWorkArea() {
		return createEditor();
	}

	/**
	 * Overwrites both editArea and scrollPane with the new pair, so in multi mode the result must
	 * be added as a tab.
	 */
	private AshScrollPane createEditor() {
		Log.debug(-55, "==> createEditor(): ");
		editArea = createEditArea();
		createPopupMenu(editArea.getEditArea());
		scrollPane = new AshScrollPane(editArea);
		return scrollPane;
	}

	////////////////////////////////////////////////////////////////
	// マルチエディタ対応
	protected Component createMultiWorkArea() {
		// The first tab, "*scratch*", sits at index 0, which closeFile never removes, so the
		// tabbed pane keeps at least that tab.
		tabbedPane = new JTabbedPane();
		tabbedPane.addChangeListener(new TabChangeListener());
		addEditorTab("*scratch*");
		return tabbedPane;
	}
	private void addEditorTab(String name) {
		// Selecting the new pane lets TabChangeListener re-read scrollPane and reset the current
		// area to the one just created.
		AshScrollPane component = createEditor();
		tabbedPane.addTab(name, component);
		tabbedPane.setSelectedComponent(component);
	}

	//- TabChangeListener ------------------------------------------------------
	private class TabChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// Casts the selected tab back to the wrapper to recover its area.
			scrollPane = (AshScrollPane)tabbedPane.getSelectedComponent();
			resetEditArea(scrollPane.editArea);
		}
	}
	private void resetEditArea(AshEditorArea edit) {
		setEditArea(edit);
		// An area without a file leaves the previous status message in place.
		File file = edit.getCurrentFile();
		if (file != null) showFileName(file.getPath());
	}
	////////////////////////////////////////////////////////////////
	// 既存のタブを確認してファイルを開く
	public void findAndOpenFile(File file) {
		// An already open file only switches to its tab, and is reloaded from disk only if the
		// buffer is unmodified or the user agrees to discard changes. Otherwise a new tab named
		// after the file is added and loaded.
		AshScrollPane opened = findEditorTab(file);
		if (opened == null) {
			Log.debug(55, "open: " + file.getPath());
			// addEditorTab makes the new area current, so openFileSub loads into it.
			addEditorTab(file.getName());
			openFileSub(file);
		} else {
			Log.debug(55, "already opened: " + file.getPath());
			resetEditArea(opened.editArea);
			tabbedPane.setSelectedComponent(opened);
			if (!editArea.isModified() || confirmCancel(file)) {
				openFileSub(file);
				updateTab(editArea);
			}
		}
	}
	/**
	 * Matches with File.equals on each area's current file, so the same file reached by a
	 * differently spelled path is not found, and areas with no file never match.
	 */
	private AshScrollPane findEditorTab(File file) {
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			AshScrollPane comp = (AshScrollPane)tabbedPane.getComponentAt(i);
			if (file.equals(comp.editArea.getCurrentFile())) return comp;
		}
		return null;
	}

	////////////////////////////////////////////////////////////////
	// カーソル行・列表示
	protected String cursorPosDisplay(int line, int column) {
		int allLines = editArea.getLineCount();

		int ratio =
			(allLines == 0)? 0 : (line * 100 + (allLines / 2)) / allLines;

		return "--L" + line + "--C" + column + "--" + ratio + "%--";
	}

	////////////////////////////////////////////////////////////////
	// システムアクション
	// 新規
	public void newFile() {
		// Multi mode adds a fresh tab without asking. Single mode clears the buffer only after any
		// save prompt is answered without cancelling.
		if (isMultiEditor()) {
			addEditorTab(UNTITLED);
			editArea.newFile();
			showCursorPos(1, 0);
		} else {
			if (confirmWriteBack(editArea)) {
				editArea.newFile();
				showUntitled();
				showCursorPos(1, 0);
			}
		}
	}

	// アクション：ファイルを開く
	private void openFile() {
		// Multi mode skips the save prompt because the file goes to a tab; cancelling the chooser
		// does nothing.
		if (isMultiEditor() || confirmWriteBack(editArea)) {
			JFileChooser chooser = getFileChooser(editArea);
			int ret = chooser.showOpenDialog(this.getContentPane());
			if (ret == JFileChooser.APPROVE_OPTION) {
				openFile(chooser.getSelectedFile());
			}
		}
	}

	// アクション：ファイルを保存
	private boolean saveFile(AshEditorArea edit) {
		// An area with no file goes through save-as. A read-only area shows a message and returns
		// false, which makes confirmWriteBack stop a close or exit.
		if (edit.getCurrentFile() == null) {
			return saveAsFile(edit);
		} else if (edit.isEditable()) {
			if (!edit.writeFile()) return false;
			updateTab(edit);
			return true;
		} else {
			showMessage("読み込み専用です。保存できません。");
			return false;
		}
	}

	// アクション：名前を付けて保存
	private boolean saveAsFile(AshEditorArea edit) {
		JFileChooser chooser = getFileChooser(edit);
		// Reshows the dialog while the user declines to overwrite an existing file. A cancelled
		// dialog or a failed write returns false without retrying.
		while (true) {
			int ret = chooser.showSaveDialog(this.getContentPane());
			if (ret != JFileChooser.APPROVE_OPTION) return false;
			File file = chooser.getSelectedFile();
			if (file.exists()) {
				if (!canOverride(file)) continue;
			}
			if (edit.writeFile(file)) {
				showFileName(file.getPath());
				updateTab(edit);
				return true;
			}
			return false;
		}
	}

	// ファイルを復帰する
	private void revertFile(AshEditorArea edit) {
		// Reloads only a modified area that has a file, after confirmation; openFileSub loads into
		// the current area, which is the area actionPerformed passes here.
		if (edit.isModified()) {
			File file = edit.getCurrentFile();
			if (file != null) {
				if (confirmCancel(file)) {
					openFileSub(file);
					updateTab(edit);
				}
			}
		}
	}

	// 上書き・変更取消しの確認
	private boolean canOverride(File file) {
		return showConfirm("下記ファイルは既に存在しています。上書きして良いですか?\n" +
							findFileName(file), "上書き保存の確認") == JOptionPane.YES_OPTION;
	}
	private boolean confirmCancel(File file) {
		return showConfirm("下記ファイルのバッファは変更されています。変更を取り消して良いですか?\n" +
			findFileName(file), "変更取消しの確認") == JOptionPane.YES_OPTION;
	}
	private String findFileName(File f) {
		// Uses "****" when there is no file.
		return f != null ? FileUtil.getPath(f) : "****";
	}

	//////////////////////////////////////////////////////////////////
	// タブの表題を更新する
	private void updateTab(AshEditorArea edit) {
		// Setting the bare file name also removes any '*' mark; the file must be non-null, as it
		// is after a successful save or open.
		File file = edit.getCurrentFile();
		if (isMultiEditor()) {
			setTabTitle(edit, file.getName());
		}
	}

	//////////////////////////////////////////////////////////////////
	// フレームの画面を閉じるときの処理
	protected void disposeFrame() {
		// The frame closes only after every modified buffer has been saved or deliberately
		// discarded.
		if (confirmDispose()) {
			Log.debug(1, "==> AshEditorFrame#disposeFrame()");
			disposeEditorResource();
			dispose();
		}
	}

	// 編集結果保存の確認
	protected boolean confirmDispose() {
		// Tabs are asked in order, and the first cancel stops the loop, leaving the remaining tabs
		// unasked.
		if (!isMultiEditor())	return confirmWriteBack(editArea);
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			AshEditorArea edit = ((AshScrollPane)tabbedPane.getComponentAt(i)).editArea;
			if (!confirmWriteBack(edit)) return false;
		}
		return true;
	}
	protected boolean confirmWriteBack(AshEditorArea edit) {
		// YES returns the save result, NO discards, and CANCEL or closing the dialog keeps the
		// buffer; unmodified areas pass at once. The prompt names the file path, or the tab title
		// if there is no file.
		if (edit.isModified()) {
			File file = edit.getCurrentFile();
			String fname = file != null?
				findFileName(file):
				getTabTitle(edit);
			int ans = showConfirm("下記のバッファは変更されています。変更を保存しますか?\n" + fname);
			switch (ans) {
			case JOptionPane.YES_OPTION:
				return saveFile(edit);
			case JOptionPane.NO_OPTION:
				return true;
			case JOptionPane.CANCEL_OPTION:
			case JOptionPane.CLOSED_OPTION:
				return false;
			}
		}
		return true;
	}

	// 拡張ポイント(hook method)　エディタ破棄時の処理
	protected void disposeEditorResource() {}

	//////////////////////////////////////////////////////////////////
	private JFileChooser getFileChooser(AshEditorArea edit) {
		// A new chooser per call starts in the area's directory and suggests the current file, or
		// the tab title as a file name; the shared filter is applied if one is set.
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(edit.getCurrentDirectory());
		File file = edit.getCurrentFile();
		if (file == null) file = new File(getTabTitle(edit));
		chooser.setSelectedFile(file);
		if (fileFilter != null) chooser.setFileFilter(fileFilter);
		return chooser;
	}

	////////////////////////////////////////////////////////////////
	// ファイルフィルタ
	private AshFileFilter fileFilter = null;
	/**
	 * Replaces any earlier filter along with its suffixes.
	 */
	public void setFileFilter(String desc) {
		fileFilter = new AshFileFilter();
		fileFilter.description = desc;
	}
	public void setFileFilter(String desc, String[] suffix) {
		setFileFilter(desc);
		for (int i = 0;  i < suffix.length; i++)
			fileFilter.addSuffix(suffix[i]);
	}
	/**
	 * Creates a filter with the default "Ash file" description if none exists yet.
	 */
	public void addFileFilterSuffix(String suffix) {
		if (fileFilter == null) fileFilter = new AshFileFilter();
		fileFilter.addSuffix(suffix);
	}

	private static class AshFileFilter extends FileFilter {
		private List<String> suffixArray = new ArrayList<String>();
		String description = "Ash file";
		void addSuffix(String suffix) { suffixArray.add(suffix); }
		public boolean accept(File f) {
			// With no suffixes everything is accepted, and directories always pass. The text after
			// the last dot is compared without case, so "Main.JAVA" matches "java", while
			// "Makefile" yields an empty suffix.
			if (suffixArray.isEmpty()) return true;
			if (f.isDirectory()) return true;
			String name = f.getName();
			int index = name.lastIndexOf('.');
			String suffix = index < 0? "" : name.substring(index + 1);
			for(String element : suffixArray) {
				if (suffix.equalsIgnoreCase(element)) return true;
			}
			return false;
		}
		public String getDescription() { return description; }
	} // AshFileFilter

	////////////////////////////////////////////////////////////////
	// ファイルを開く(ファイル名指定)
	public void openFile(String fn) {
		// Resolves the name through GUIAdapter, then opens it like a File.
		File f = GUIAdapter.findFile(fn);
		openFile(f);
	}
	// ファイルを閉じる(エディタ)
	protected void closeFile() {
		if (isMultiEditor()) {
			// Index 0, the scratch tab, is never closed; other tabs close only after the save
			// prompt is not cancelled.
			if (tabbedPane.getSelectedIndex() > 0 && confirmWriteBack(editArea)) {
				tabbedPane.remove(scrollPane);
			}
		} else {
			// In single mode, closing the file means closing the frame.
			disposeFrame();
		}
	}
	public void openFile(File f) {
		if (isMultiEditor()) {
			findAndOpenFile(f);
		} else {
			openFileSub(f);
		}
	}
	/**
	 * Always loads into the current area, then resets the cursor and status message to the file.
	 */
	private void openFileSub(File f) {
		editArea.openFile(f);
		showCursorPos(1, 0);
		showFileName(f.getPath());
	}

	//////////////////////////////////////////////////////////////////
	// データを開く
	public void setTextData(String fname, String data) {
		// A null name becomes UNTITLED; the name is used only as the title of the new tab in multi
		// mode.
		if (fname == null) fname = UNTITLED;
		if (isMultiEditor()) {
			addEditorTab(fname);
		}
		Log.debug(-55, "==> setTextData: " + data);
		editArea.setTextData(data);	// (open)
	}
	public void setFileName(String fname) {
		showFileName(fname);
		// Multi mode also titles the tab with the full name given, not the base name that
		// updateTab uses.
		editArea.setFileName(fname);
		if (isMultiEditor()) {
			setTabTitle(editArea, fname);
		}
	}

	//--- その他疑似JTextArea機能

	// 入力モード制御
	public void setEditable(boolean bool) {
		editArea.setEditable(bool);
	}
	// フォント指定
	public void setEditFont(Font font) {
		editArea.setFont(font);
	}
	// カーソル位置指定
	public void setRowColumn(int row, int column) {
		editArea.setRowColumn(row, column);
	}
	// 表示位置指定(第1引数＝先頭行)
	public void showLine(int row) {
		// Converts the caller's 1-based row to the area's 0-based row.
		editArea.showLine(row - 1);
	}

} // AshEditorFrame
