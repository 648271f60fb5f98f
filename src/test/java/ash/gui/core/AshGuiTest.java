/*
 * Checks the ash.gui.core widgets against a stub facade that resolves file names inside a
 * temporary folder, answers only FILE_VIEWER and records each command sent. It covers factory
 * methods and their text@style specs, mediation between colleagues, form layouts, font specs, a
 * table form saved to and loaded from a file, command routing from menus and toolbars, viewer
 * command quoting, the file chooser field, and the frame's status bar and placement.
 */
package ash.gui.core;

import static ash.gui.Components.choose;
import static ash.gui.Components.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AshGuiTest {

	@TempDir
	Path dir;

	private final List<String> commands = new ArrayList<>();
	private String viewer;

	/**
	 * The facade is set through a static method, so it is replaced before each test; commands then
	 * go to this instance's list and files resolve in its folder.
	 */
	@BeforeEach
	void setFacade() {
		GUIAdapter.setAshFacade(new AshFacade() {
			public File findFile(String name) {
				return dir.resolve(name).toFile();
			}

			public String evalVar(String name) {
				return "FILE_VIEWER".equals(name) ? viewer : null;
			}

			public void sendAshCommand(String command) {
				commands.add(command);
			}
		});
	}

	static class Panel extends AshPanel {
		List<Component> mediated = new ArrayList<>();
		/**
		 * In each spec the text comes before @, followed by style letters and a size, then a
		 * family after %. A (X) in the text sets mnemonic X, as the assertions below expect.
		 */
		AshButton ok = button("了解(O)", "ok");
		AshField name = field("太郎@B16%Serif", 10);
		AshCheckBox check = check("確認(C)@B12");
		AshRadio radio = radio("はい@I12");

		@Override
		protected void mediate(Component who) {
			mediated.add(who);
		}
	}

	@Test
	void panelFactoriesAndMediation() {
		Panel p = new Panel();
		assertEquals('O', p.ok.getMnemonic());
		assertEquals("太郎", p.name.getText());
		assertEquals(new Font("Serif", Font.BOLD, 16), p.name.getFont());
		assertEquals('C', p.check.getMnemonic());
		assertEquals("確認(C)", p.check.getText());
		assertEquals(Font.BOLD, p.check.getFont().getStyle());
		assertEquals("はい", p.radio.getText());
		assertEquals(Font.ITALIC, p.radio.getFont().getStyle());

		// Before startMediation, a click only sends its command through the facade.
		p.ok.doClick();
		assertEquals(Arrays.asList("ok"), commands);
		assertTrue(p.mediated.isEmpty());

		// After startMediation, one click records null and then the button.
		p.startMediation();
		p.ok.doClick();
		assertEquals(Arrays.asList(null, p.ok), p.mediated);

		p.mediated.clear();
		// Once colleagues are set, only the field's changes are reported. The button and check box
		// add nothing, and setText adds two entries, matching the removal and insertion it
		// performs.
		p.setColleagues(p.name);
		p.ok.doClick();
		p.check.doClick();
		p.name.setText("花子");
		assertEquals(Arrays.asList(p.name, p.name), p.mediated);

		p.mediated.clear();
		// After stopMediation, text changes are no longer reported.
		p.stopMediation();
		p.name.setText("");
		assertTrue(p.mediated.isEmpty());
	}

	@Test
	void layouts() {
		AshPanel p = new AshPanel();
		JComponent f1 = p.field(8), f2 = p.field(8);
		// group lays lines out as label and field columns. Each field starts right of its label,
		// both fields share one x, and the second row lies below the first.
		AshGroupPanel form = AshPanel.group(4, 2, AshPanel.line("名前", f1), AshPanel.line("住所の欄", f2));
		form.setSize(form.getPreferredSize());
		form.doLayout();
		JLabel name = (JLabel) form.getComponent(0);
		assertEquals("名前", name.getText());
		assertTrue(f1.getX() > name.getX() + name.getWidth() - 1);
		assertEquals(f1.getX(), f2.getX());
		assertTrue(f2.getY() > f1.getY());

		// a form built in construct() keeps the padding given to the constructor
		class Padded extends AshGroupPanel {
			Padded(int padding) {
				super(padding, padding);
			}

			@Override
			protected void construct() {
				form(Arrays.asList(label("名前")));
			}
		}
		// Only preferred widths are compared, so padding 30 must make the form wider than padding
		// -1.
		assertTrue(new Padded(30).getPreferredSize().width > new Padded(-1).getPreferredSize().width);

		AshBorderPanel pane = AshPanel.pane("a", "b", "c");
		// pane nests its parts: it has two direct children, yet a recursive search finds all three
		// labels in order.
		assertEquals(2, pane.getComponentCount());
		assertEquals("a", ((JLabel) pane.getComponent(0)).getText());
		assertEquals(Arrays.asList("a", "b", "c"),
				find(pane, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList()));

		// The border title takes only the text part of the spec.
		JComponent titled = AshPanel.border("題@B12", p.field(4));
		assertEquals("題", ((TitledBorder) titled.getBorder()).getTitle());
		assertEquals(3, AshPanel.boxH("x", AshPanel.glue(), AshPanel.strut(4)).getComponentCount());
	}

	@Test
	void fontSpecs() {
		AshFont font = new AshFont("名前@BI18%Serif");
		assertEquals("名前", font.getText());
		assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 18), font.getTextFont());
		assertEquals(new Font("Serif", Font.ITALIC, 14), new AshFont("x@I#4").getTextFont());
		assertEquals(new Font("Default", Font.PLAIN, 20), new AshFont("@L#99").getTextFont());
		// Text without @ has no font, and setFont then returns null in place of the component.
		AshFont plain = new AshFont("plain");
		assertEquals("plain", plain.getText());
		assertNull(plain.getTextFont());
		assertNull(plain.setFont(new JLabel()));
	}

	static class Form extends AshForm {
		String action;

		Form(String dataTag) {
			// Two columns with these numbers and headers, 3 rows, and a data file to load, or null
			// for none.
			super(new int[] { 6, 10 }, new String[] { "名前", "値" }, 3, dataTag);
		}

		@Override
		protected void addComponent(List<Component> list, int n) {
			// Each row gets one button, and a click on it is expected to reach doAction with that
			// row's index.
			list.add(button("編集", "" + n));
		}

		@Override
		protected void doAction(String cmd, int n) {
			action = cmd + n;
		}
	}

	@Test
	void formSaveLoadAndRowButtons() throws Exception {
		Form form = new Form(null);
		form.setText(0, 0, "a");
		form.setText(0, 1, "1");
		form.setText(2, 1, "3");
		// Rows 0 and 2 hold text, and the empty row 1 is left out. The contents are therefore two
		// rows, the second being an empty name and 3.
		assertEquals(2, form.getContents().size());
		assertEquals(Arrays.asList("", "3"), Arrays.asList(form.getContents().get(1)));
		form.saveData("form.tsv");
		// The file is tab-separated, one line per kept row. Carriage returns are removed so the
		// check holds with either line separator.
		assertEquals("a\t1\n\t3\n", Files.readString(dir.resolve("form.tsv")).replace("\r", ""));
		// Writing to a device whose writes fail makes saveData return false.
		assertFalse(form.model.saveData("/dev/full")); // the last flush fails

		Form loaded = new Form("form.tsv");
		// Loading packs the kept rows together, so 3 moves up to row 1.
		assertEquals("a", loaded.getText(0, 0));
		assertEquals("3", loaded.getText(1, 1));
		loaded.clear("");
		assertTrue(loaded.getContents().isEmpty());

		JButton edit = find(loaded, JButton.class).get(1);
		edit.doClick();
		// The second button found belongs to row 1, and doAction gets the button text and the row,
		// giving 編集1.
		assertEquals("編集1", loaded.action);
	}

	@Test
	void commandsGoThroughTheFacade() {
		AshMenu menu = new AshMenu();
		menu.setup("ファイル(F)");
		menu.add("開く(O)", "open").doClick();
		new AshPopupMenu().add("コピー", "copy").doClick();
		AshToolBar bar = new AshToolBar();
		bar.add(new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)), "保存", "save").doClick();
		// A missing image file gives null in place of a button.
		assertNull(bar.add("missing.png", "なし", "none"));
		assertEquals('F', menu.getMnemonic());
		assertEquals(Arrays.asList("open", "copy", "save"), commands);

		// With FILE_VIEWER unset, the tview -g form is used. With it set, the viewer string is
		// followed directly by the line number, and getOpenCommand returns the last command built.
		GUIAdapter.openViewer("a.txt", "3");
		viewer = "less +";
		GUIAdapter.openViewer("b.txt", "4");
		assertEquals(Arrays.asList("tview -g3 'a.txt'", "less +4 'b.txt'"), commands.subList(3, 5));
		assertEquals("less +4 'b.txt'", GUIAdapter.getOpenCommand());
		GUIAdapter.openViewer("it's; x", "5");
		// A single quote in the name is written as '\'' inside the single-quoted argument, so the
		// shell sees the whole name, semicolon included, as one literal word.
		assertEquals("less +5 'it'\\''s; x'", commands.get(5));
	}

	@Test
	void fileChooserPutsTheChosenPathInTheField() throws Exception {
		File chosen = Files.writeString(dir.resolve("chosen.txt"), "").toFile();
		AshFileChooser chooser = new AshFileChooser("start", 20, 'f');
		JButton open = find(chooser, JButton.class).get(0);
		// The chooser thread starts first, and the click is queued on the event thread because the
		// dialog blocks until it is approved. join waits until the approval is queued, and the
		// empty invokeAndWait lets it run before the field is read.
		Thread choosing = choose(chosen);
		SwingUtilities.invokeLater(open::doClick);
		choosing.join();
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(chosen.getPath(), chooser.getText());
	}

	@Test
	void frameStatusAndCommands() {
		AshGUIFrame frame = new AshGUIFrame("題");
		try {
			frame.setMessage("保存しました");
			frame.showCursorPos(3, 7);
			List<String> labels = find(frame.getContentPane(), JLabel.class).stream().map(JLabel::getText)
					.collect(Collectors.toList());
			// The status bar shows the message and the position as (row, column).
			assertEquals(Arrays.asList("保存しました", "(3, 7)"), labels);

			JMenuItem item = frame.makeStatusMenuItem();
			// Each click of the status item toggles the bar's visibility.
			item.doClick();
			assertFalse(frame.getStatusBar().isVisible());
			item.doClick();
			assertTrue(frame.getStatusBar().isVisible());

			// An unrecognised command is passed on to the facade.
			frame.actionPerformed(new ActionEvent(frame, 0, "cmd"));
			assertEquals(Arrays.asList("cmd"), commands);

			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			frame.setBounds(-50, -50, screen.width * 2, 100);
			// A frame placed off the top-left corner and wider than the screen is moved to the
			// origin and narrowed to the screen width.
			frame.adjustLocation();
			assertEquals(0, frame.getX());
			assertEquals(0, frame.getY());
			assertEquals(screen.width, frame.getWidth());
		} finally {
			frame.dispose();
		}
	}
}
