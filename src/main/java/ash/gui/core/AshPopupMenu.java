/*
 * Provides a right-click popup menu whose items send their commands to a shared ActionListener. A
 * static create method or a constructor can bind the menu to a component by installing a mouse
 * listener, and that listener opens the menu only when it has items and only after calling the
 * popupSelected hook. setPopupListener keeps at most one popup launcher of this type on a
 * component by removing any other menu's launcher first. Items are plain JMenuItems carrying a
 * label and a command string.
 */
package ash.gui.core;

import ash.util.Log;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** JPopup を抽象化するクラス。
**/
public class AshPopupMenu extends JPopupMenu implements AshIMenu {

	/** リスナーを指定してポップアップメニューを生成する。
		@param l クライアント。
	**/
	public static AshPopupMenu create(ActionListener l) {
		AshPopupMenu p = new AshPopupMenu();
		// The listener is set after construct() has already run, so items that construct() added
		// through add(label, action) keep the default GUIAdapter listener.
		p.setActionListener(l);
		return p;
	}
	/** create(ActionListener) のオーバー・ロード。
		@param comp 呼び出しをトラップするコンポーネント。
		@param l クライアント。
	**/
	public static AshPopupMenu create(
		Component comp, ActionListener l
	) {
		AshPopupMenu p = create(l);
		p.setPopupListener(comp);
		return p;
	}
	private ActionListener listener = GUIAdapter.getListener();
	/** ポップアップを表示するコンポーネント。
	**/
	private Component popupArea;

	/** ポップアップ起動リスナーを識別するための型。
	**/
	class PopupMouseAdapter extends MouseAdapter {}
	/** 右クリックを受けて、サブクラスへ通知してからポップアップを表示する。
	**/
	private PopupMouseAdapter popupLauncher
	= new PopupMouseAdapter() {
		// Only a right-button press opens the menu, and an empty menu never opens.
		public void mousePressed(MouseEvent evt) {
			if (SwingUtilities.isRightMouseButton(evt)) {
				if (getComponentCount() != 0) {
					// The hook runs before show, so a subclass can enable, disable or rebuild
					// items for this click.
					popupSelected(evt);
					// The menu is placed 4 pixels right of and 4 pixels above the click point,
					// relative to popupArea.
					show(popupArea, evt.getX() + 4, evt.getY() - 4);
				}
			}
		}
	};
	/** 空のポップアップメニューを生成する。
	**/
	public AshPopupMenu() {
		// construct() runs from the constructor, so an override in a subclass runs before that
		// subclass's own field initializers.
		construct();
	}
	/** 呼び出しをトラップするコンポーネントを指定して生成する。<br>
	**/
	public AshPopupMenu(Component who) {
		construct();
		setPopupListener(who);
	}
	/** サブクラスはコンポーネントを準備する。
	**/
	protected void construct() {}
	/** ポップアップを起動するマウス・リスナーを登録する。
		<p>既に登録されている別の起動リスナーは取り除かれる。
		@param comp マウス・イベントを送る主。
	**/
	public void setPopupListener(Component comp) {
		// popupArea is updated before the early return, so re-binding the same launcher still
		// changes where the menu appears.
		popupArea = comp;
		for (MouseListener l : comp.getMouseListeners()) {
			if (l instanceof PopupMouseAdapter) {
				// This menu's own launcher is already there, so nothing is added twice.
				if (l == popupLauncher)
					return;
				Log.debug(101, "AshPopupMenu#setPopupListener(): " + l);
				// Only launchers of this popup type are removed; other mouse listeners on the
				// component stay.
				comp.removeMouseListener(l);
			}
		}
		comp.addMouseListener(popupLauncher);
	}
	/** Action Listener を設定する。
		@param l クライアント。
	**/
	public void setActionListener(ActionListener l) {
		listener = l;
	}

	/** ポップアップ表示の直前に呼び出される。サブクラスで実装する。
	**/
	protected void popupSelected(MouseEvent evt) {}

	// implements AshIMenu
	/** メニュー項目を追加する。
	**/
	public JMenuItem add(String label, String action) {
		// Uses whichever listener is current at call time; later setActionListener calls do not
		// touch existing items.
		return add(label, action, listener);
	}
	/** リスナーを指定してメニュー項目を追加する。
	@param action コマンド文字列。
	**/
	protected JMenuItem add(String label, String action, ActionListener l) {
		JMenuItem item = new JMenuItem();
		item.setText(label);
		item.setActionCommand(action);
		item.addActionListener(l);
		add(item);
		return item;
	}
}
