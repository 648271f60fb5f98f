/*
 * Routes GUI requests through a replaceable static facade, which resolves file names, looks up
 * variables and sends commands; until one is installed, a default treats a name as a plain path,
 * knows no variables and prints commands to standard output. The shared listener forwards each
 * component's action command as an Ash command, and the file helpers resolve names through the
 * facade before reading or writing. Viewer commands are built in two steps: openViewer stores the
 * quoted parameters in shared state, then getOpenCommand puts the viewer command in front of them.
 */
package ash.gui.core;

import ash.util.FileUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

/**
 * AshとGUI（swingGUI）を結ぶアダプタ（GUIデバッグ用インスタンスを提供．独立動作も可能）
 */
public class GUIAdapter {
	//-----------------------------------------------------------------------
	//既定のAshFacade（Ash未接続時の動作）
	
	private static AshFacade ashFacade = new AshFacade() {
		public File findFile(String name) {
			return new File(name);
		}
		
		public String evalVar(String name) {
			// Returning null here makes getOpenCommand fall back to the default viewer command.
			return null;
		}
		
		public void sendAshCommand(String command) {
			//デバッグ用に標準出力へ表示
			System.out.println(command);
		}
	};
	
	public static void setAshFacade(AshFacade ashFacade) {
		// Applies to every later static call, including those made by the shared listener.
		GUIAdapter.ashFacade = ashFacade;
	}
	
	//-----------------------------------------------------------------------------
	//ActionListener（共通ActionListenerの提供）
	private static ActionListener listener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			sendAshCommand(e.getActionCommand());
		}
	};
	
	public static ActionListener getListener() {
		return listener;
	}
	
	//-----------------------------------------------------------------------
	//有効なファイル名に変換する
	
	public static File findFile(String name) {
		return ashFacade.findFile(name);
	}
	
	//-----------------------------------------------------------------------
	//ash側にコマンドを送信する（GUIのモデル部分に対するアクセスの代理）
	
	public static void sendAshCommand(String command) {
		ashFacade.sendAshCommand(command);
	}
	
	//-----------------------------------------------------------------------
	//関数(ファイル入出力)
	
	/**
	 * テキストファイルを読み込み
	 */
	public static String[] readTextFile(String fileName) {
		return FileUtil.readStringArray(findFile(fileName));
	}
	
	/**
	 * テキストファイル書き込み用ライターを開く
	 * @throws IOException ファイルを開くことができなかった場合
	 */
	public static BufferedWriter openWriter(String fileName) throws IOException {
		return FileUtil.openWriter(findFile(fileName));
	}
	
	//-----------------------------------------------------------------------
	//関数(AshViewerの用途にshellに対する実行を行う）
	
	/**
	 * Viewerコマンドに付加するパラメータ（オプションとファイル名）
	 */
	private static String params = "";
	
	/**
	 * tviewにコマンドを送信
	 * @param fileName 対応付けファイル名
	 * @param others   オプションパラメータ
	 */
	public static void openViewer(String fileName, String others) {
		//ashコマンド
		params = others
			+ " '" + fileName.replace("'", "'\\''") + "'";
		// The file name is put in single quotes, with each quote inside it written as '\'' (it's
		// becomes 'it'\''s'), so the shell takes it as one word; params keeps this value until the
		// next openViewer call.
		sendAshCommand(getOpenCommand());
	}
	
	//デフォルトのViewerコマンド
	private static final String FILE_VIEWER = "tview -g";
	
	/**
	 * Viewerコマンドを取得（Ash側の変数FILE_VIEWERで上書きできる）
	 */
	public static String getOpenCommand() {
		String cmd = ashFacade.evalVar("FILE_VIEWER");
		if (cmd == null) {
			cmd = FILE_VIEWER;
		}
		// Before any openViewer call params is empty and only the command is returned; after
		// openViewer("a.txt", " -n") with the default, the result is "tview -g -n 'a.txt'".
		return cmd + params;
	}
}
