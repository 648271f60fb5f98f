/*
 * Shows a modal font chooser and returns the chosen font. updateFont blocks in setVisible until
 * the button handler disposes the dialog, then returns the font built on OK, or the old font if
 * none was built. The combos start from the old font's name, style and size, and their selected
 * indexes map back into parallel arrays to build the new font.
 */
package ash.gui.editor.core;

import ash.gui.core.AshFont;
import ash.gui.core.AshGroupPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * フォントダイアログ
 */
public class AshFontPanel extends AshGroupPanel implements ActionListener {

	public static Font updateFont(JFrame frame, Font oldFont) {
		JDialog dialog = new JDialog(frame, "フォント選択", true);
		AshFontPanel panel = new AshFontPanel(dialog, oldFont);
		dialog.setContentPane(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		dialog.dispose();
		// createdFont is still null after cancel or after the window is closed, so the old font is
		// kept.
		return (panel.createdFont != null)? panel.createdFont : oldFont;
	}

	private static String[] styleList = {"標準", "太字", "斜体", "太字 斜体" };
	private static Integer[] sizeList = {
		10, 12, 14, 16, 18,
		20, 22, 24, 26, 28,
	};
	/**
	 * Parallel to styleList: each index pairs a label with its Font style bits.
	 */
	private static int[] fontStyles = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };

	private JComboBox fontCombo  = combobox(AshFont.nameList);
	private JComboBox styleCombo = combobox(styleList);
	private JComboBox sizeCombo  = combobox(sizeList);
	private JButton ok, cancel;

	private JDialog dialog;

	AshFontPanel(JDialog _dialog, Font oldFont) {
		dialog = _dialog;

		fontCombo.setSelectedItem(oldFont.getName());
		// A style not in fontStyles falls back to index 0, the plain style.
		styleCombo.setSelectedIndex(findStyleIndex(oldFont.getStyle()));
		sizeCombo.setSelectedItem(oldFont.getSize());
		setActionListener(this);

		ok = button("了解");
		cancel = button("取消し");
		form(
			line(null, "フォント属性を選択してください。"),
			line("書体名", fontCombo),
			line("スタイル", sg(styleCombo, gap(40))),
			line("サイズ", sg(sizeCombo, gap(80))),
			line(null, sg(ok, gap(20), cancel, gap(20)))
		);
	}

	private Font createdFont = null;
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			// The same arrays that filled the combos turn the selected indexes back into name,
			// style and size.
			String name = AshFont.nameList[fontCombo.getSelectedIndex()];
			int style = fontStyles[styleCombo.getSelectedIndex()];
			int size = sizeList[sizeCombo.getSelectedIndex()].intValue();
			createdFont = new Font(name, style, size);
		}
		dialog.dispose();
	}
	private int findStyleIndex(int style) {
		for (int i = 0; i < fontStyles.length; i++) {
			if (fontStyles[i] == style) return i;
		}
		return 0;
	}
} // AshFontPanel
