/*
 * JMenu that builds items from a display name and a command string, setting a mnemonic from the
 * name, attaching an action listener and optionally an accelerator key. setup has to be called
 * after construction to give the menu its title, mnemonic and menu listener. The listener handlers
 * do nothing here.
 */
package ash.gui.core;

import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

@SuppressWarnings("serial")
public class AshMenu extends JMenu implements 
    MenuListener, AshIMenu {
    /**
     * OSのショートカットキーマスク。
     */
    static final int MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    /**
     * Taken from GUIAdapter when the menu is created; add attaches whichever listener is current,
     * so setActionListener affects only items added afterwards.
     */
    private ActionListener actionListener = GUIAdapter.getListener();

    public AshMenu () {}
	
    /** メニュー・タイトルとニーモニックを設定し、メニュー・リスナを登録する。*/
    public void setup(String title) {
	setText(title);
	AshPanel.setMnemonic(this, title);
	addMenuListener(this);
    }

    /** アクション・リスナを登録する*/
    public void setActionListener (ActionListener listener) {
	actionListener = listener;
    }

    /** JMenuItemを追加する。
     * @param name JMenuItemの表示名
     * @param command コマンド
     */
    @Override
    public JMenuItem add(String name, String command) {
	JMenuItem item = new JMenuItem();
	item.setText(name);
	AshPanel.setMnemonic(item, name);
	item.setActionCommand(command);
	item.addActionListener(actionListener);
	super.add(item);
	return item;
    }

    /** ショートカット・キーをつけてJMenuItemを追加する。
     * 　　　 メニュー・ショートカット・キー + keyCode
     * @param name JMenuItemの表示名
     * @param command コマンド
     * @param keyCode ショートカット・キー
     */
    public JMenuItem add(String name, String command, int keyCode) {
	JMenuItem item = add(name, command);
	item.setAccelerator(KeyStroke.getKeyStroke(keyCode, MASK));
	return item;
    }

    /** ショートカット・キーをつけてJMenuItemを追加する。
     * @param name JMenuItemの表示名
     * @param command コマンド
     * @param keyCode ショートカット・キー
     * @param modifier 修飾キー
     */
    public JMenuItem add(String name, String command, int keyCode, int modifier) {
	// modifier replaces MASK entirely, so combine MASK with other masks to keep the shortcut key.
	JMenuItem item = add(name, command);
	item.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifier));
	return item;
    }

    /*
     * メニューが選択されたときのイベントのハンドラ。
     */
    @Override
    public void menuSelected(MenuEvent e) {
    }

    /*
     * メニューの選択が解除されたときのイベントのハンドラ。
     */
    @Override
    public void menuDeselected(MenuEvent e) {
    }

    /*
     * メニューがキャンセルされたときのイベントのハンドラ。
     */
    @Override
    public void menuCanceled(MenuEvent e) {
    }
}
