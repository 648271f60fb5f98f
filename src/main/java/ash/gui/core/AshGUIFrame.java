/*
 * Base application window that subclasses shape by overriding factory and confirmation hooks. The
 * title constructor installs the close handler and menu bar, then fills the north, center and
 * south regions and packs. A single lazily created StatusBar shows a message and cursor position,
 * actions are forwarded to the GUIAdapter listener, and the dialog helpers use the content pane as
 * their parent.
 */
package ash.gui.core;

import ash.util.Log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class AshGUIFrame extends JFrame implements ActionListener {
    private JPanel contentPane;

    /**
     * Leaves the content pane empty and the frame unpacked; construct and pack are left to the
     * caller.
     */
    public AshGUIFrame() {
        init();
    }

    public AshGUIFrame(String title) {
	super(title);
        init();
        construct();
        pack();
    }

    private void init() {
        addWindowListener(new WindowAdapter() {
            // Closing goes through disposeFrame, so confirmDispose can decline the dispose.
            public void windowClosing(WindowEvent e) {
                disposeFrame();
            }});
	contentPane = (JPanel)getContentPane();
	
	// createMenuBar runs inside the constructor, so an override sees its own subclass fields
	// before their initializers have run.
	setJMenuBar(createMenuBar());
    }

    /** 小クラスでoverrideする。 */
    protected void construct() {
	// The setters skip null, so the default hooks that return null leave those regions empty.
	setNorth(createToolBar());
	setCenter(createWorkArea());
	setSouth(getStatusBar());
    }

    protected void disposeFrame() {
        if (confirmDispose()) {
            // Being inside assert, this log call runs only when assertions are enabled.
            assert Log.debug(1, "==> AshGUIFrame#disposeFrame()"); 	  
            dispose();
        }
    }

    protected boolean confirmDispose() {
        return true;
    }

    /** ウインドウの大きさと位置を画面に収まるように調整する。*/
    public void adjustLocation() {
    	// Example: a 1280x800 screen leaves 766 usable height; a 900x900 frame at (500,-10)
    	// shrinks to 900x766 and moves to (380,0), since x is clamped to 1280-900 and y to
    	// 766-766.
    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension size = getSize();
        screenSize.height -= TASKBAR_HEIGHT;
	if (size.height > screenSize.height) {
	    size.height = screenSize.height;
	}
        if (size.width > screenSize.width) {
	    size.width = screenSize.width;
        }
	Point loc = getLocation();
	setBounds(
	    Math.min(Math.max(loc.x, 0), screenSize.width - size.width),
	    Math.min(Math.max(loc.y, 0), screenSize.height - size.height),
	    size.width, size.height);
    }

    protected void setNorth(Component c) {
	if (c != null) {	
	    contentPane.add(c, BorderLayout.NORTH);
	}
    }
    protected void setCenter(Component c) {
	if (c != null) {	
	    contentPane.add(c, BorderLayout.CENTER);
	}
    }
    protected void setSouth(Component c) {
	if (c != null) {	
	    contentPane.add(c, BorderLayout.SOUTH);
	}
    }
    protected void setWest(Component c) {
	if (c != null) {	
	    contentPane.add(c, BorderLayout.WEST);
	}
    }
    protected void setEast(Component c) {
	if (c != null) {	
	    contentPane.add(c, BorderLayout.EAST);
	}
    }

    protected JMenuBar createMenuBar() {
	return null;
    }
    protected JToolBar createToolBar() {
	return null;
    }
    protected Component createWorkArea() {
	return null;
    }

    protected StatusBar getStatusBar() {
	// Created on first use, so every caller, including the layout in construct and the menu item,
	// shares one status bar.
	if (statusBar == null) {
	    statusBar = new StatusBar();
	}
	return statusBar;
    }

    protected void statusSetVisible(boolean visible) {
	getStatusBar().setVisible(visible);
    }

    private StatusBar statusBar;
    /**
     * Subtracted from the screen height in adjustLocation.
     */
    private static final int TASKBAR_HEIGHT = 34;

    //************************************************************************
    // statusBar
    //************************************************************************

    protected class StatusBar extends JPanel {
	private JLabel statusLabel;
	private JLabel cursorPos;

	private StatusBar() {
	    super();
	    statusLabel = new JLabel("情報を表示する領域です。");
	    cursorPos = new JLabel();
	    setLayout(new BorderLayout());
	    add(statusLabel, BorderLayout.CENTER);
	    add(cursorPos, BorderLayout.EAST);
	}

	void showMessage(String message) {
	    statusLabel.setText(message);
	}

	void showCursorPos(int x, int y) {
	    cursorPos.setText(cursorPosDisplay(x, y));
	}

	/** ステータスバー表示／非表示のチェックボックスを返す。*/
	JMenuItem makeStatusMenuItem() {
	    JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem("ステータスバー(S)", true);
	    menuItem.setMnemonic(KeyEvent.VK_S);
	    menuItem.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
			// setVisible here belongs to the status bar, so unchecking hides only the bar.
			setVisible(menuItem.isSelected());
		    }
		});
	    return menuItem;
	}
    }

    /** カーソル位置の表示文字列を返す。 */
    protected String cursorPosDisplay(int x, int y) {
	return "(" + x + ", " + y + ")";
    }

    //************************************************************************
    // class member
    //************************************************************************

    public static void beep() {
        toolkit.beep();
    }
    public static Toolkit toolkit = Toolkit.getDefaultToolkit();

    protected static String actionName() {
	// Each call takes the next number from a class-wide counter: ACTION_000, then ACTION_001, and
	// so on.
	return String.format("ACTION_%03d", actionSerial++);
    }
    private static int actionSerial = 0;

    //************************************************************************
    // Action Command
    //************************************************************************

    /**
     * アクションをGUIAdapterのリスナに渡す。
     */
    @Override
    public void actionPerformed(ActionEvent e) {
	// The listener is fetched from GUIAdapter on every event instead of being stored.
	GUIAdapter.getListener().actionPerformed(e);
    }

    //************************************************************************
    // interaction
    //************************************************************************

    public void showMessage(String msg) {
	JOptionPane.showMessageDialog(contentPane, msg);
    }
    public void showError(String message, String title) {
	beep();
	JOptionPane.showMessageDialog(contentPane, message,
				      title, JOptionPane.ERROR_MESSAGE);    
    }
    /**
     * Returns a JOptionPane option constant; this form offers yes, no and cancel, the two-argument
     * form yes and no only.
     */
    public int showConfirm(String message) {
	return JOptionPane.showConfirmDialog(contentPane, message);
    }
    public int showConfirm(String message, String title) {
	return JOptionPane.showConfirmDialog(contentPane, message, title, JOptionPane.YES_NO_OPTION);
    }

    /**
     * Returns null when the dialog is cancelled.
     */
    public String inputDialog(String message, String title) {
	return JOptionPane.showInputDialog(
		contentPane, message, title, 
		JOptionPane.QUESTION_MESSAGE);
    }

    public JMenuItem makeStatusMenuItem() {
	return getStatusBar().makeStatusMenuItem();
    }

    /**
     * Unlike showMessage, this writes into the status bar instead of opening a dialog.
     */
    public void setMessage(String message) {
	getStatusBar().showMessage(message);
    }

    public void showCursorPos(int x, int y) {
	getStatusBar().showCursorPos(x, y);
    }
}
