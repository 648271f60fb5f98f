/*
 * Builds a toolbar of icon buttons whose clicks send a command string to one ActionListener. That
 * listener is the GUIAdapter default unless setActionListener replaced it before the buttons were
 * added.
 */
package ash.gui.core;

import ash.util.FileUtil;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/** ツールバー。
**/
public class AshToolBar extends JToolBar {
	private ActionListener listener = GUIAdapter.getListener();
	
	/** ボタンに登録するリスナーを変更する。
	**/
	public void setActionListener(ActionListener l) {
		listener = l;
	}
	/** ツールを生成する。アイコンが読めなければ null を返す。
		@param iconfile ボタン表示するアイコンファイル名。
		@param caption ツールチップ文字列。
		@param command ボタン・イベントのコマンド文字列。
	**/
	public JButton add(String iconfile, String caption, String command) {
		ImageIcon icon = FileUtil.makeImageIcon(getClass(), iconfile);
		// When the icon cannot be loaded, no button is added and null is returned, so callers must
		// check the result.
		return icon != null ? add(icon, caption, command) : null;
	}
	public JButton add(ImageIcon icon, String caption, String command) {
		JButton b = new JButton();
		b.setIcon(icon);
		b.setToolTipText(caption);
		b.setActionCommand(command);
		b.addActionListener(listener);
		// The buttons cannot take keyboard focus, so clicking one leaves focus in the component
		// that had it.
		b.setFocusable(false);
		add(b);
		return b;
	}
}
