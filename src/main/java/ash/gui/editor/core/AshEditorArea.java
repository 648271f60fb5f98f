/*
 * Base for an editor text area: subclasses supply the widget, the document and how it is read and
 * written, while this class tracks the current file, the modified flag and the window title. Every
 * change of file or modified state goes through setModified, which builds the title and reports it
 * to the owning frame. New, open and save follow the same order: reset, read or write the
 * document, setEditable, then setCurrentFile, so the title shows the new read-only state. The last
 * existing file is kept in a static shared by all areas and is the starting folder for new files.
 */
package ash.gui.editor.core;

import ash.gui.core.AshFont;
import ash.gui.core.GUIAdapter;
import ash.util.FileUtil;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * テキストエディタ領域
 */
public abstract class AshEditorArea {
	//-------------------------------------------------------------------------------
	//コンストラクタ
	
	/**
	 * @param editFrame 所有するフレーム
	 */
	public AshEditorArea(AshEditorFrame editFrame) {
		// editFrame must not be null, since setModified reports every title change to it.
		this.editFrame = editFrame;
	}
	
	//-------------------------------------------------------------------------------
	//selection(実装依存)
	
	/**
 	* テキストが選択されているかどうか
 	*/
	public abstract boolean isSelected();
	
	/**
	 * 選択テキスト文字列
	 */
	public abstract String getSelectedText();
	
	protected abstract int getLineCount();
	
	/**
	 * 指定行にカーソル移動
	 * @param line 先頭が0
	 * @return 指定行があるとき
	 */
	protected abstract boolean showLine(int line);
	
	//-------------------------------------------------------------------------------
	//selection(部品イベント)
	
	protected abstract void copy();
	
	protected abstract void cut();
	
	protected abstract void paste();
	
	protected abstract void delete();
	
	protected abstract void selectAll();
	
	//-------------------------------------------------------------------------------
	//undo(実装依存)
	
	public void undo() {
		//基本機能なし
	}
	
	public void redo() {
		//基本機能なし
	}
	
	/**
	 * undo可能かどうか
	 */
	public boolean canUndo() {
		// The base class has no undo, so menus see nothing to undo unless a subclass overrides
		// this.
		return false;
	}
	
	public boolean canRedo() {
		return false;
	}
	
	//-------------------------------------------------------------------------------
	//所有物
	
	/** 文字大きさ */
	protected Font font = AshFont.getFont();
	
	/** 所有するフレーム */
	protected AshEditorFrame editFrame;
	
	//-------------------------------------------------------------------------------
	//ファイルのカレントディレクトリを取得
	
	/** 最後に選択したファイルまたはディレクトリ */
	private static File prevFile = GUIAdapter.findFile(".");
	
	/** 現在のディレクトリ（最後に選択したファイル）を取得 */
	File getCurrentDirectory() {
		//最後に選択したファイル
		if (currentFile != null) {
			// Only an existing file replaces prevFile, so an unsaved new file such as Untitled00
			// never becomes the remembered location.
			if (currentFile.exists()) {
				prevFile = currentFile;
			}
		}
		return prevFile;
	}
	
	/**
	 * 現在のファイルを取得
	 */
	public File getCurrentFile() {
		return currentFile;
	}
	
	/**
	 * 現在のファイルを設定する
	 */
	protected void setCurrentFile(File currentFile) {
		this.currentFile = currentFile;
		// A file just opened or saved counts as unmodified; this call also refreshes the title.
		setModified(false);			//タイトル更新
	}
	
	//-------------------------------------------------------------------------------
	//現ファイル
	
	/** 現在のファイル */
	private File currentFile = null;
	
	/* 新規ファイルを設定する */
	void setFileName(String fileName) {
		currentFile = new File(fileName);
		// Marked modified because nothing has been written under the new name yet.
		setModified(true);						//タイトル更新
	}
	
	//-------------------------------------------------------------------------------
	//更新フラグ
	
	/** 変更されたかどうか */
	private boolean modified = false;
	
	/* 変更されたかどうか */
	boolean isModified() {
		return modified;
	}
	
	/**
	 * 変更されたかどうか設定する
	 * @param modified true モデルが変更された<p>
	 *                 false モデルが保存された
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
		//タイトル更新
		String star = (isEditable())? "": "（読み込み専用）";
		// Example: a modified, read-only /tmp/a.txt gives "/tmp/a.txt（読み込み専用） *"; with no current
		// file the name is "(無題)".
		String fileName = (currentFile != null)? FileUtil.getPath(currentFile): "(無題)";
		String title = fileName + star;
		if (modified) {
			title += " *";
		}
		editFrame.notifyUpdate(this, title);
	}
	
	//-----------------------------------------------------------------------
	//フォント変更
	
	/**
	 * フォントダイアログを表示してフォントを決定
	 */
	protected void setFont() {
		font = AshFontPanel.updateFont(editFrame, font);
		// The dialog's font is stored first, then passed to the subclass to apply to the widget.
		setFont(font);
	}
	
	protected abstract void setFont(Font font);
	
	//--------------------------------------------------------------------------------
	//新規作成
	
	//新規ファイル（ファイル名は保留）
	private static String nextUndefined() {
		//Untitled00から
		return String.format("Untitled%02d", untitledSeq ++);
	}
	
	/**
	 * Shared by all areas and incremented on each call, giving Untitled00, Untitled01 and so on;
	 * from 100 on the name has three digits.
	 */
	private static int untitledSeq = 0;
	
	/**
	 * テキストエリアを追加
	 */
	void newFile() {
		resetDocument();
		setEditable(true);
		
		//最後に選択したフォルダを取得
		File folder = getCurrentDirectory();
		// If the remembered entry is a file, its folder is used: with /home/u/a.txt the new file
		// becomes /home/u/UntitledNN.
		if (!folder.isDirectory()) {
			//ファイル指定の場合は親フォルダを使う
			folder = folder.getParentFile();
		}
		setCurrentFile(new File(folder, nextUndefined()));
	}
	
	/**
	 * テキストエリアを追加（読み込みファイル）
	 */
	boolean openFile(File file) {
		if (file.isFile()) {
			//（通常ファイルは読み込み）
			return openReadFile(file);
		}
		
		// A directory gets a fresh untitled name inside it; a path that does not exist opens as an
		// empty new file under that name; anything else that exists is refused.
		if (file.isDirectory()) {
			//名称のないファイル
			file = new File(file, nextUndefined());
		} else if (file.exists()) {
			//特殊ファイル（通常ファイルでもディレクトリでもない）
			return false;
		}
		
		//新規ファイル
		resetDocument();
		setEditable(true);
		setCurrentFile(file);
		return true;
	}
	
	//---------------------------------------------------------------------------------
	//ファイル入出力（読み込み）
	
	/**
	 * テキストエリアを追加（読み込みファイル）
	 */
	boolean openReadFile(File file) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			// The document is read before the editable state and current file change, so on an
			// error these stay as they were; a file that cannot be written opens read-only.
			readDocument(reader, file);
			
			//読み込み専用チェック
			setEditable(file.canWrite());
			setCurrentFile(file);
			return true;
			
		} catch (FileNotFoundException e) {
			editFrame.showError("読み込みができません", e.toString());
			
		} catch (IOException e) {
			editFrame.showError("入出力エラーが発生しました", e.toString());
		
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) { }
			}
		}
		// Reached only after an error dialog has been shown.
		return false;
	}
	
	/* ドキュメントを読み込み */
	protected abstract void readDocument(BufferedReader reader, File file) throws IOException;
	
	//---------------------------------------------------------------------------------
	//ファイル入出力（書き出し）
	
	/**
	 * 現在のファイルに書き出す
	 */
	boolean writeFile() {
		// newFile and openFile always set a name, so after either there is a target here.
		return writeFile(currentFile);
	}
	
	/**
	 * 指定ファイルに書き出す
	 */
	boolean writeFile(File file) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			writeDocument(writer, file);
			// Closed here so buffered text is flushed before success is reported; the second close
			// in finally has no effect on a closed BufferedWriter.
			writer.close();
			
			//(同じシステム上)常に保存できたと想定
			setEditable(true);
			// The written file becomes the current file and unmodified, which lets a save to
			// another name switch the area to that name.
			setCurrentFile(file);
			return true;
			
		} catch (FileNotFoundException e) {
			editFrame.showError("書き出しができません", e.toString());
			
		} catch (IOException e) {
			editFrame.showError("入出力エラーが発生しました", e.toString());
		
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) { }
			}
		}
		return false;
	}
	
	protected abstract void writeDocument(BufferedWriter writer, File file) throws IOException;
	
	//---------------------------------------------------------------------------------
	//表示オプション
	
	void gotoLine() {
		// Only non-numeric input asks again; cancel (null) or any number ends the loop.
		while (true) {
			try {
				String line = editFrame.inputDialog("行番号", "行へ移動");
				
				if (line != null) {
					// The user types a line counted from 1 and showLine counts from 0, so 10
					// becomes 9.
					if (!showLine(Integer.valueOf(line) - 1)) {
						editFrame.showMessage("行番号が範囲外です");
					}
				}
				break;
				
			} catch(NumberFormatException exp) {
				//数字以外の入力は再入力させる
				editFrame.showError("数字を入力してください", exp.toString());
			}
		}
	}
	
	//---------------------------------------------------------------------------------
	//編集領域
	
	/**
	 * 編集領域の取得
	 */
	protected abstract Component getEditArea();
	
	/**
	 * 編集可能かどうか
	 * @param editable trueのとき編集可能
	 */
	protected abstract void setEditable(boolean editable);
	
	/**
	 * 編集可能かどうか
	 */
	protected abstract boolean isEditable();
	
	/**
	 * 選択可能かどうか
	 */
	protected abstract boolean isSelectable();
	
	/**
	 * 操作中の行と列を表示する
	 * @param row 行
	 * @param column 列
	 */
	protected abstract void setRowColumn(int row, int column);
	
	protected abstract void setTextData(String text);
	
	//表示文字を全削除（モード標準値のまま）
	protected abstract void resetDocument();
	
}
