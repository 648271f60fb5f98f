package ash.gui.core;

import javax.swing.JMenuItem;

/**
 * Lets menu-building code add items and separators without depending on the concrete menu class.
 */
public interface AshIMenu {
    /** JMenuItemを追加する。
     * @param item 追加するJMenuItem
     */
    public JMenuItem add(JMenuItem item);
    /** JMenuItemを追加する。
     * @param name JMenuItemの表示名
     * @param command コマンド
     */
    public JMenuItem add(String name, String command);
    /**
     * セパレータを追加する。
     */
    public void addSeparator();

}
