/*
 * Text field paired with a button that opens a file dialog. The button's handler resolves the
 * field's text through GUIAdapter.findFile and opens a JFileChooser there, in the selection mode
 * chosen at construction. An approved choice is written back into the field as a path, while
 * cancelling leaves the field as it was.
 */
package ash.gui.core;

import ash.util.FileUtil;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * ファイル選択ボタン。
 */

@SuppressWarnings("serial")
public class AshFileChooser extends AshPanel implements ActionListener {
    private JTextField field;
    public JTextField getField() {
	return field;
    }
    private JButton chooseButton = new JButton("\u25BC");
    private int mode = JFileChooser.FILES_ONLY;

    /**
     * mode 'd' allows directories only, 'f' files only and 'b' both; any other character keeps the
     * FILES_ONLY default.
     */
    public AshFileChooser (String initDir, int width, char mode) {
	setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	chooseButton.addActionListener(this);
	add(field = field(initDir, width));
	add(chooseButton);
	switch (mode) {
	case 'd': this.mode = JFileChooser.DIRECTORIES_ONLY; break;
	case 'f': this.mode = JFileChooser.FILES_ONLY; break;
	case 'b': this.mode = JFileChooser.FILES_AND_DIRECTORIES; break;
	}
    }
  
    /** フィールドに入力された文字列を取り出す。*/
    public String getText() {
	return field.getText();
    }

    /** フィールドに文字列を設定する。*/
    public void setText(String text) {
	field.setText(text);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	File name = GUIAdapter.findFile(getText());
	// Text that cannot be resolved falls back to the working directory, so the dialog still opens.
	if (name == null) {
	    name = new File(".");
	}
	File file = choose(name);
	if (file != null) {
	    setText(FileUtil.getPath(file));
	}
    }

    private File choose(File file) {
	JFileChooser fc = new JFileChooser();
	fc.setCurrentDirectory(file);
	fc.setSelectedFile(file);
	fc.setFileSelectionMode(mode);
	if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
	    return fc.getSelectedFile();
	} else {
	    return null;
	}
    }
}
