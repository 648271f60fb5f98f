/*
 * Builds Swing panels from short factory calls and routes the events of the components it creates
 * into one subclass hook. Each Ash* wrapper registers itself as its own listener and passes every
 * event to _mediate, which stores it in eventObject or docEvent and calls mediate(who) only after
 * startMediation() and only for components allowed by the optional colleagues filter. Factory
 * methods take a CompoID, look up its text and font through AshFont, and take a mnemonic from a
 * trailing "(X)" in that text. Layout helpers (flow, grid, box, group, border, split, scroll)
 * accept mixed Object lists in which Strings become labels. Buttons and some check boxes and
 * radios also get the shared ActionListener held in listener, so one user action can reach both
 * paths.
 */
package ash.gui.core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Defines sub-classes and various utility methods to simplify GUI programming.
**/
public class AshPanel extends JPanel {
	/** 空のパネルを生成する。
	**/
	public AshPanel() {}

	/** 中央揃えで間隔を指定した空のパネルを生成する。
		@param hgap 横方向の間隔。
		@param vgap 縦方向の間隔。
	**/
	public AshPanel(int hgap, int vgap) {
		// Only this panel's own FlowLayout gets these gaps; the hgap and vgap fields that flowL,
		// flowC and flowR use stay at their defaults.
		this(FlowLayout.CENTER, hgap, vgap);
	}
	/** アラインメントと間隔を指定した空のパネルを生成する。
		@param align アラインメント。
		@param hgap 横方向の間隔。
		@param vgap 縦方向の間隔。
	**/
	public AshPanel(int align, int hgap, int vgap) {
		setLayout(new FlowLayout(align, hgap, vgap));
	}

	/** 複数のコンポーネントを登録する。
		@param comps 一連のコンポーネント。
	**/
	protected void add(Component... comps) {
		// Components are added in argument order, which is their order in the FlowLayout.
		for (Component comp : comps) {
			add(comp);
		}
	}

	/*****************************************************************************
	 * イベントの仲介処理。
	 ****************************************************************************/
	/** 生成するコンポーネントに登録するアクションリスナー。
		@see GUIAdapter
	**/
	private ActionListener listener = GUIAdapter.getListener();
	/** 最後に受け取ったイベント。
	**/
	protected EventObject eventObject;
	/** 最後に受け取った DocumentEvent。
	**/
	protected DocumentEvent docEvent;
	/** アクションリスナーを変更する。
		@see GUIAdapter
	**/
	protected void setActionListener(ActionListener listener) {
		// This affects only components created after the call, because each factory copies the
		// current listener into the component when it builds it.
		this.listener = listener;
	}

	/** メディエータの具体的な処理。サブクラスで実装する。
		@param who 起動された部分。
		@see #docEvent
		@see #eventObject
	**/
	protected void mediate(Component who) {
	}
	/** startMediation() でオンになり、stopMediation() でオフになるフラグ。
	**/
	private boolean mediationStarted = false;
	/** 特定のコンポーネントのイベントのみを処理するフィルタ。<br>
		@see #setColleagues()
		@see #resetColleagues()
		@see #_mediate()
	**/
	private Set<Component> colleagues;

	/** コンポーネント間でのイベントの相互作用処理を開始する。
		<p>本メソッドを呼び出して初めて、mediate() を通じて個別のイベント処理が可能になる。
	**/
	public void startMediation() {
		// The flag is set before the first call, and mediate(null) then runs once directly,
		// outside the colleagues filter, so a subclass can set its initial state with who == null.
		mediationStarted = true;
		mediate(null);
	}

	/** コンポーネント間でのイベントの相互作用処理を停止する。
		<p>本メソッドを呼び出すと、startMediation() が再度呼び出されるまで、mediate() が呼び出されなくなる。
	**/
	public void stopMediation() {
		// Events still arrive after this and still update eventObject and docEvent; only the call
		// to mediate is skipped.
		mediationStarted = false;
	}

	/** mediate() を有効にするコンポーネントのグループを登録する。
		<p>ここで登録した以外のコンポーネントからのイベントは無視される。
		<p>このメソッドを呼び出さないと、すべてのコンポーネントがmediate() 処理される。
		@param comps mediate() の有効性を判定されるコンポーネント群。
		@see #resetColleagues()
	**/
	protected void setColleagues(Component... comps) {
		// A null set means no filter. Repeated calls add to the same set and never replace it.
		if (colleagues == null) {
			colleagues = new HashSet<Component>();
		}
		for (Component comp : comps) {
			// Set semantics ignore a component that is registered twice.
			colleagues.add(comp);
		}
	}
	/** setColleagues() で登録したコンポーネントをクリア。
		@see #setColleagues()
	**/
	protected void resetColleagues() {
		// Going back to null removes the filter itself, so every component is mediated again; an
		// empty set would block them all.
		colleagues = null;
	}
	/** 本パネル内の全コンポーネント共通のイベント処理。
		<p>イベントを保存して、具体的な処理を mediate() に委譲する。
	@param who イベントを発行したコンポーネント。
	@param eventObj イベントオブジェクト。
	**/
	private void _mediate(Component who, EventObject eventObj) {
		// The event is stored before the filter check, so eventObject holds the latest
		// non-document event even if mediate is not called.
		eventObject = eventObj;
		_mediate(who);
	}
	/** DocumentEvent 用のオーバーロード。
	@see #_mediate(Component who, EventObject eventObj)
	**/
	private void _mediate(Component who, DocumentEvent docEvent) {
		// docEvent is kept separately, so after a field edit followed by a button click both
		// fields hold their latest event.
		this.docEvent = docEvent;
		_mediate(who);
	}
	/** 仲介が開始されていて、フィルタに該当する場合に mediate() を呼び出す。
	**/
	private void _mediate(Component who) {
		// Both conditions must hold: mediation has started, and either no filter is set or who is
		// in it.
		if (mediationStarted) {
			if (colleagues == null || colleagues.contains(who))
				mediate(who);
		}
	}
	/*****************************************************************************
	 * Component ラッパ。
	 ****************************************************************************/
	/** JButton を拡張ラップするクラス。
	**/
	protected class AshButton extends JButton implements ActionListener {
		/** コンストラクタ。
		**/
		public AshButton() {
			// The component listens to itself, so every one of its action events reaches _mediate
			// whatever other listeners are added later.
			addActionListener(this);
		}
		/** ユーザーからのイベントを _mediate() メソッドに引き渡す。
		@param eventObj イベント・オブジェクト。
		**/
		public void actionPerformed(ActionEvent eventObj) {
			_mediate(this, eventObj);
		}
	}
	/** JCheckBox を拡張ラップするクラス。
	**/
	protected class AshCheckBox extends JCheckBox implements ItemListener {
		/** コンストラクタ。
		**/
		public AshCheckBox() {
			// An ItemListener fires for both selection and deselection, so mediate runs on every
			// toggle.
			addItemListener(this);
		}
		/** ユーザーからのイベントを _mediate() メソッドに引き渡す。
		@param eventObj イベント・オブジェクト。
		**/
		public void itemStateChanged(ItemEvent eventObj) {
			_mediate(this, eventObj);
		}
	}
	/** JRadioButton を拡張ラップするクラス。
	**/
	protected class AshRadio extends JRadioButton implements ItemListener {
		/** コンストラクタ。
		**/
		public AshRadio() {
			// In a ButtonGroup one click can fire two item events, a deselect on the old radio and
			// a select on the new one, and mediate runs for each.
			addItemListener(this);
		}
		/** ユーザーからのイベントを _mediate() メソッドに引き渡す。
		@param eventObj イベント・オブジェクト。
		**/
		public void itemStateChanged(ItemEvent eventObj) {
			_mediate(this, eventObj);
		}
	}
	/** JComboBox を拡張ラップするクラス。<br>
	**/
	protected class AshComboBox extends JComboBox implements ItemListener {
		/** コンストラクタ。<br>
		**/
		AshComboBox() {
			// A JComboBox fires a DESELECTED and a SELECTED ItemEvent when the choice changes, so
			// mediate can run twice for one user pick.
			addItemListener(this);
		}
		/** 項目を登録するコンストラクタ。<br>
		@param texts 登録する項目の列。<br>
		**/
		AshComboBox(Object[] texts) {
			// Calling this() first registers the listener, so the addItem calls below can already
			// reach _mediate; they are ignored until startMediation().
			this();
			for (Object text : texts) {
				addItem(text);
			}
		}
		/** ユーザーからのイベントを _mediate() メソッドに引き渡す。
		@param eventObj イベント・オブジェクト。
		**/
		public void itemStateChanged(ItemEvent eventObj) {
			_mediate(this, eventObj);
		}
	}
	/** JList を拡張ラップするクラス。
	**/
	protected class AshList extends JList implements ListSelectionListener {
		/** コンストラクタ。
		**/
		AshList() {
			// valueChanged also fires while a selection is still being adjusted, and every such
			// event is passed on.
			addListSelectionListener(this);
		}
		/** 文字列テーブルを登録するコンストラクタ。
		@param entries リストに表示される文字列の列。
		**/
		AshList(Object[] entries) {
			this();
			// setListData replaces the list model with one built from the given array.
			setListData(entries);
		}
		/** ユーザーからのイベントを _mediate() メソッドに引き渡す。
		@param eventObj イベント・オブジェクト。
		**/
		public void valueChanged(ListSelectionEvent eventObj) {
			_mediate(this, eventObj);
		}
	}
	/** JTextField を拡張ラップするクラス。<br>
	**/
	protected class AshField extends JTextField implements DocumentListener {
		public AshField() {
			// The listener is attached to the current Document; replacing the document with
			// setDocument would stop these callbacks.
			getDocument().addDocumentListener(this);
		}
		public void setEnabled(boolean tf) {
			// A disabled field is given a light gray background and an enabled one white, so the
			// state can be seen.
			super.setEnabled(tf);
			setBackground(tf
				? Color.white : Color.lightGray);
		}
		public void insertUpdate(DocumentEvent docEvent) {
			// Typing, pasting and setText all reach here through the document, so field(id)
			// setting its initial text also counts as an insert.
			_mediate(this, docEvent);
		}
		public void removeUpdate(DocumentEvent docEvent) {
			_mediate(this, docEvent);
		}
		public void changedUpdate(DocumentEvent docEvent) {
			// Attribute changes only print a marker to standard error and do not reach mediate.
			System.err.println("==> AshField#changedUpdate()");
		}
		public int getInt() {
			// Integer.parseInt throws NumberFormatException for empty or non-numeric text,
			// including surrounding spaces.
			return Integer.parseInt(getText());
		}
	}
	/** JPasswordField を拡張ラップするクラス。<br>
	**/
	protected class AshPassword extends JPasswordField implements DocumentListener {
		public AshPassword() {
			// Unlike AshField, attribute changes through changedUpdate are mediated too.
			getDocument().addDocumentListener(this);
		}
		public void setEnabled(boolean tf) {
			super.setEnabled(tf);
			setBackground(tf
				? Color.white : Color.lightGray);
		}
		public void insertUpdate(DocumentEvent docEvent) {
			_mediate(this, docEvent);
		}
		public void removeUpdate(DocumentEvent docEvent) {
			_mediate(this, docEvent);
		}
		public void changedUpdate(DocumentEvent docEvent) {
			_mediate(this, docEvent);
		}
	}
	/*****************************************************************************
	 * Object --> Component conversion。<br>
	 ****************************************************************************/
	/** Object（主にはString）を具象クラスのコンポーネントに変換する。
		@param clone コードid またはコンポーネント。
	**/
	protected static Component convert(Object clone) {
		// A non-String argument is cast directly, so anything that is not a Component throws
		// ClassCastException.
		return	clone instanceof String
			? label((String) clone)
			: (Component) clone;
	}

	/*****************************************************************************
	 * Component 生成。<br>
	 ****************************************************************************/
	/** ラベル・コンポーネントを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
		@see AshFont
	**/
	protected static JLabel label(String id) {
		// The CompoID is resolved once; its text and font both come from this one AshFont.
		AshFont rsrc = new AshFont(id);
		JLabel label = new JLabel(rsrc.getText());
		rsrc.setFont(label);
		return label;
	}
	/** ボタンを生成する。
	**/
	protected AshButton button() {
		AshButton b = new AshButton();
		// The shared listener is added in addition to the button's own self-listener, so a click
		// reaches both _mediate and listener.
		b.addActionListener(listener);
		return b;
	}
	/** アイコン付きのボタンを生成する。
		@param icon ボタン・コンポーネントに表示するアイコン。
	**/
	protected AshButton button(Icon icon) {
		AshButton b = button();
		b.setIcon(icon);
		return b;
	}
	/** ボタンを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
		@see AshFont
		@see AshPanel#setMnemonic()
	**/
	protected AshButton button(String id) {
		// setButtonText sets the text, the mnemonic from that text and the font, in that order.
		return setButtonText(button(), id);
	}
	/** コマンド文字列を持つボタンを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
		@param cmd コンポーネント・コマンド。
		@see AshFont
	**/
	protected AshButton button(String id, String cmd) {
		AshButton b = button(id);
		b.setActionCommand(cmd);
		return b;
	}
	/** 有効状態を指定してボタンを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
		@param tf 有効状態。
	**/
	protected AshButton button(String id, boolean tf) {
		AshButton b = button(id);
		b.setEnabled(tf);
		return b;
	}
	/** ボタンを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
		@param cmd コマンド文字列。
		@param tf 有効状態。
	**/
	protected AshButton button(String id, String cmd, boolean tf) {
		AshButton b = button(id, cmd);
		b.setEnabled(tf);
		return b;
	}
	/** チェック・ボックスを生成する。
		@see AshCheckBox
	**/
	protected AshCheckBox check() {
		return new AshCheckBox();
	}
	/** チェック・ボックスを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
	**/
	protected AshCheckBox check(String id) {
		// Checkboxes built without a command get only the self ItemListener and not the shared
		// listener.
		return setButtonText(check(), id);
	}
	/** チェック・ボックスを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
		@param tf 作成時の選択状態。
	**/
	protected AshCheckBox check(String id, boolean tf) {
		AshCheckBox b = check(id);
		b.setSelected(tf);
		return b;
	}
	/** チェック・ボックスを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
		@param cmd コマンド文字列。
		@param tf 作成時の選択状態。
	**/
	protected AshCheckBox check(String id, String cmd, boolean tf) {
		AshCheckBox b = check(id, tf);
		b.setActionCommand(cmd);
		// Here the shared listener also receives an ActionEvent carrying cmd, alongside the
		// ItemEvent sent to _mediate.
		b.addActionListener(listener);
		return b;
	}
	/** ラジオ・ボタンを生成する。
		@see AshRadio
	**/
	protected AshRadio radio() {
		return new AshRadio();
	}
	/** ラジオ・ボタンを生成する。
		@param tf 選択状態。
	**/
	protected AshRadio radio(boolean tf) {
		AshRadio b = radio();
		// Setting the selection here fires an item event at once; it is ignored unless mediation
		// has already started.
		b.setSelected(tf);
		return b;
	}
	/** ラジオ・ボタンを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
	**/
	protected AshRadio radio(String id) {
		return setButtonText(radio(), id);
	}
	/** ラジオ・ボタンを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
		@param tf 選択状態。
	**/
	protected AshRadio radio(String id, boolean tf) {
		AshRadio b = radio(id);
		b.setSelected(tf);
		return b;
	}
	/** ラジオ・ボタンを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
		@param cmd コマンド文字列。
		@param tf 選択状態。
	**/
	protected AshRadio radio(String id, String cmd, boolean tf) {
		AshRadio b = radio(id, tf);
		b.setActionCommand(cmd);
		// As with check(id, cmd, tf), the radio now reports to both the shared listener and
		// _mediate.
		b.addActionListener(listener);
		return b;
	}
	/*****************************************************************************
	 * Radios。<br>
	 ****************************************************************************/
	/** ラジオ・ボタンを排他グループに登録する。
	**/
	protected static void groupButtons(AbstractButton... buttons) {
		// A new group is made on each call and nothing here keeps a reference to it; the buttons
		// hold it, and only one of them can be selected at a time.
		ButtonGroup group = new ButtonGroup();
		for (AbstractButton b : buttons) {
			group.add(b);
		}
	}
	/*****************************************************************************
	 * JComboBox。<br>
	 ****************************************************************************/

	/** コンボボックスを生成する。
	**/
	protected AshComboBox combobox() {
		return new AshComboBox();
	}
	/** コンボボックスを生成する。
		@param entries リストに表示される文字列の列。
	**/
	protected AshComboBox combobox(Object[] entries) {
		return new AshComboBox(entries);
	}
	/*****************************************************************************
	 * JList。<br>
	 ****************************************************************************/
	/** リストを生成する。
	**/
	protected AshList listbox() {
		return new AshList();
	}
	/** リストを生成する。
		@param entries リストに表示される文字列の列。
	**/
	protected AshList listbox(Object[] entries) {
		return new AshList(entries);
	}
	/*****************************************************************************
	 * Panel と Dialog の File チューザー用メソッド。<br>
	 ****************************************************************************/
	/** ファイル選択コンポーネントを生成する。
	**/
	protected AshFileChooser fchooser(String id, int width) {
		// The char 'f' or 'd' picks file or directory mode inside AshFileChooser.
		return chooser(id, width, 'f');
	}

	/** ディレクトリ選択コンポーネントを生成する。
	**/
	protected AshFileChooser dchooser(String id, int width) {
		return chooser(id, width, 'd');
	}

	/** ファイル選択コンポーネントを生成する。<br>
	<li>操作については、AshFileChooser クラスを参照。
	**/
	private AshFileChooser chooser(String id, int width, char mode) {
		AshFont rsrc = new AshFont(id);
		// The chooser's label text comes from the CompoID, and the font is then applied to its
		// text field only.
		AshFileChooser c = new AshFileChooser(rsrc.getText(), width, mode);
		rsrc.setFont(c.getField());
		return c;
	}
	/** テキストフィールドを生成する。
	**/
	protected AshField field() {
		return new AshField();
	}
	/** テキストフィールドを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
	**/
	protected AshField field(String id) {
		// The id supplies the field's initial text, not a label; setting it fires insertUpdate
		// through the document listener.
		AshFont rsrc = new AshFont(id);
		AshField f = field();
		f.setText(rsrc.getText());
		rsrc.setFont(f);
		return f;
	}
	/** 列数を指定してテキストフィールドを生成する。
		@param cols 列の数。
	**/
	protected AshField field(int cols) {
		AshField comp = field();
		// setColumns changes the preferred width only; the text stays whatever field() or
		// field(id) set.
		comp.setColumns(cols);
		return comp;
	}
	/** 列数を指定してテキストフィールドを生成する。
		@param id コンポーネント・テキストに対応した CompoID。
		@param cols 列の数。
	**/
	protected AshField field(String id, int cols) {
		AshField comp = field(id);
		comp.setColumns(cols);
		return comp;
	}
	/** パスワード・テキストフィールドを生成する。<br>
	**/
	protected AshPassword password() {
		return new AshPassword();
	}
	/** パスワード・テキストフィールドを生成する。<br>
		@param id コンポーネント・テキストに対応した CompoID。
	**/
	protected AshPassword password(String id) {
		AshFont rsrc = new AshFont(id);
		AshPassword f = password();
		// Setting the text fires insertUpdate, so a configured password field starts with a
		// document event already seen.
		f.setText(rsrc.getText());
		rsrc.setFont(f);
		return f;
	}
	/** パスワード・テキストフィールドを生成する。<br>
		@param cols 列の数。
	**/
	protected AshPassword password(int cols) {
		AshPassword comp = password();
		comp.setColumns(cols);
		return comp;
	}

	/** パスワード・テキストフィールドを生成する。<br>
		@param id コンポーネント・テキストに対応した CompoID。
		@param cols 列の数。
	**/
	protected AshPassword password(String id, int cols) {
		AshPassword comp = password(id);
		comp.setColumns(cols);
		return comp;
	}
	/** テキストエリアを生成する。
	**/
	protected JTextArea textarea(int rows, int cols) {
		// Falls back to AshFont's default font when none is named.
		return textarea(rows, cols, AshFont.getFont());
	}
	/** テキストエリアを生成する。
	**/
	protected JTextArea textarea(int rows, int cols, String font) {
		return textarea(rows, cols, new AshFont(font).getTextFont());
	}
	/** テキストエリアを生成する。<br>
		@param rows 行数。
		@param cols 列数。
		@param font フォント。
		@see javax.swing.JTextArea
	**/
	protected JTextArea textarea(int rows, int cols, Font font) {
		JTextArea area = new JTextArea(rows, cols);
		area.setFont(font);
		// Tab stops are every 4 columns, and long lines wrap instead of scrolling sideways.
		area.setTabSize(4);
		area.setLineWrap(true);
		// The maximum size is the screen size less 64 pixels each way; on a 1920x1080 screen that
		// gives 1856x1016.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		d.height -= 64;
		d.width -= 64;
		area.setMaximumSize(d);
		return area;
	}
	/*****************************************************************************
	 * Mnemonic handling。<br>
	 ****************************************************************************/
	private static final String MNEMONIC = "\\(([A-Z])\\)$";
	/**
	 * The pattern is compiled once and shared; it needs one capital letter in parentheses at the
	 * very end of the text.
	 */
	private static Pattern mnemonicPat = Pattern.compile(MNEMONIC);
	/** テキストからニモニックを求める。
		<ul>
		<li>ニモニックは、そのテキストの最後に大文字１文字が (.) で囲まれている。
		<li>ニモニックなし時は、0 を return。
		</ul>
		@param text ニモニック付きのテキスト。
	**/
	private static int getMnemonic(String text) {
		Matcher matcher = mnemonicPat.matcher(text);
		// "Save (S)" yields 'S' (83); "Save", "Save (s)" or "(S) Save" yields 0.
		return	matcher.find() ? matcher.group(1).charAt(0) : 0;
	}
	/** ボタンにニモニックをつける。
	**/
	public static void setMnemonic(AbstractButton button, String text) {
		int key = getMnemonic(text);
		// 0 means no mnemonic, so the button's existing mnemonic is left unchanged.
		if (key != 0)
			button.setMnemonic(key);
	}
	/** ボタンに CompoID のテキスト、ニモニック、フォントを設定する。
		@param b 設定するボタン。
		@param id コンポーネント・テキストに対応した CompoID。
		@see AshFont
	**/
	private static <B extends AbstractButton> B setButtonText(B b, String id) {
		// The mnemonic is taken from the resolved text, not from the id, so the "(X)" suffix must
		// be in the resource text.
		AshFont rsrc = new AshFont(id);
		String txt = rsrc.getText();
		b.setText(txt);
		setMnemonic(b, txt);
		rsrc.setFont(b);
		return b;
	}

	/*****************************************************************************
	 * Containers。<br>
	 ****************************************************************************/
	/** 左寄せの FlowLayout パネルを作成する。
	**/
	protected JPanel flowL(Object... clones) {
		// The gap fields are read at call time, so setHgap affects only panels built afterwards;
		// by default both gaps are 2.
		return flowLG(hgap, clones);
	}
	/** 横方向の間隔を指定した左寄せの FlowLayout パネルを作成する。
	**/
	protected JPanel flowLG(int gap, Object... clones) {
		// Only the horizontal gap is a parameter; the vertical gap always comes from the vgap
		// field.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, gap, vgap));
		return addComponents(panel, clones);
	}
	/** 中央揃えの FlowLayout パネルを作成する。
	**/
	protected JPanel flowC(Object... clones) {
		return flowCG(hgap, clones);
	}
	/** 横方向の間隔を指定した中央揃えの FlowLayout パネルを作成する。
	**/
	protected JPanel flowCG(int gap, Object... clones) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, gap, vgap));
		return addComponents(panel, clones);
	}
	/** 右寄せの FlowLayout パネルを作成する。
	**/
	protected JPanel flowR(Object... clones) {
		return flowRG(hgap, clones);
	}
	/** 横方向の間隔を指定した右寄せの FlowLayout パネルを作成する。
	**/
	protected JPanel flowRG(int gap, Object... clones) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, gap, vgap));
		return addComponents(panel, clones);
	}
	/** flow パネルのコンポーネント間の間隔。
	**/
	private int hgap = 2;
	/**
	 * Changing the gap fields does not touch panels that were already built, because each panel
	 * copies them into its own FlowLayout.
	 */
	private int vgap = 2;

	/** 横方向の間隔を設定する。
		@param hgap 横方向の間隔。
	**/
	protected void setHgap(int hgap) {
		this.hgap = hgap;
	}
	/** 縦方向の間隔を設定する。
		@param vgap 縦方向の間隔。
	**/
	protected void setVgap(int vgap) {
		this.vgap = vgap;
	}
	/** GridLayout のパネルを作成する。
	**/
	public static JPanel grid(int rows, int cols, Object... clones) {
		JPanel panel = new JPanel();
		// With rows and cols both non-zero, GridLayout uses rows and derives the column count from
		// the number of components.
		panel.setLayout(new GridLayout(rows, cols));
		return addComponents(panel, clones);
	}
	private static JPanel addComponents(JPanel panel, Object... clones) {
		for (Object clone : clones) {
			// Strings become labels through convert; Glue, Strut and Rigid markers are not handled
			// here and would fail the Component cast.
			panel.add(convert(clone));
		}
		return panel;
	}
	protected static Box boxH(Object... clones) {
		// TOP_ALIGNMENT is 0.0f, so components line up along their top edges.
		return	boxHA(TOP_ALIGNMENT, clones);
	}
	protected static Box boxHA(float align, Object... clones) {
		Box box = Box.createHorizontalBox();
		for (Object clone : clones) {
			// The JComponent test comes first, and the component's own alignment is changed in
			// place; a plain AWT Component matches no branch and throws.
			if (clone instanceof JComponent) {
				JComponent comp = (JComponent) clone;
				comp.setAlignmentY(align);
				box.add(comp);
			}
			else if (clone instanceof String) {
				JComponent comp = label((String) clone);
				comp.setAlignmentY(align);
				box.add(comp);
			}
			else if (clone instanceof Glue) {
				box.add(Box.createHorizontalGlue());
			}
			else if (clone instanceof Strut) {
				Strut strut = (Strut) clone;
				// A Strut adds fixed horizontal space of strut.size pixels; Glue instead takes up
				// any leftover width.
				box.add(Box.createHorizontalStrut(strut.size));
			}
			else if (clone instanceof Rigid) {
				Rigid rigid = (Rigid) clone;
				// A Rigid is itself a Dimension, so it is passed straight to createRigidArea.
				box.add(Box.createRigidArea(rigid));
			}
			else {
				// The exception names the rejected object, so a wrong argument type shows up when
				// the layout is built.
				throw new RuntimeException("ERROR: boxH: " + clone);
			}
		}
		return box;
	}
	protected static Box boxV(Object... clones) {
		// LEFT_ALIGNMENT is 0.0f, so the items line up on their left edges.
		return boxVA(LEFT_ALIGNMENT, clones);
	}
	protected static Box boxVA(float align, Object... clones) {
		Box box = Box.createVerticalBox();

		for (Object clone : clones) {
			if (clone instanceof JComponent) {
				JComponent comp = (JComponent) clone;
				// In a vertical box the X alignment decides how each row sits horizontally.
				comp.setAlignmentX(align);
				box.add(comp);
			}
			else if (clone instanceof String) {
				JComponent comp = label((String) clone);
				comp.setAlignmentX(align);
				box.add(comp);
			}
			else if (clone instanceof Glue) {
				box.add(Box.createVerticalGlue());
			}
			else if (clone instanceof Strut) {
				Strut strut = (Strut) clone;
				// In a vertical box the strut adds height instead of width.
				box.add(Box.createVerticalStrut(strut.size));
			}
			else if (clone instanceof Rigid) {
				Rigid rigid = (Rigid) clone;
				box.add(Box.createRigidArea(rigid));
			}
			else {
				// Anything that is not a JComponent, String, Glue, Strut or Rigid stops the build
				// here.
				throw new RuntimeException("ERROR: boxV: " + clone);
			}
		}
		return box;
	}
	public static Glue glue() {
		// Glue carries no data; only its type matters to the box builders.
		return new Glue();
	}
	public static Strut strut(int size) {
		return new Strut(size);
	}
	public static Rigid rigid(int w, int h) {
		return new Rigid(w, h);
	}
	/**
	 * Marker types that boxHA and boxVA recognise by instanceof.
	 */
	public static class Glue {
		public Glue() {}
	}
	public static class Strut {
		int size;
		public Strut(int size) {
			this.size = size;
		}
	}
	public static class Rigid extends Dimension {
		public Rigid(int w, int h) {
			super(w, h);
		}
	}
	/*****************************************************************************
	 * GroupLayout。<br>
	 ****************************************************************************/
	protected static AshGroupPanel group(int hgap, int vgap, Object... lines) {
		// The lines are handed to AshGroupPanel.form unchanged; this method only chooses the gaps.
		return new AshGroupPanel(hgap, vgap).form(lines);
	}
	protected static List<Object> line(Object... list) {
		// line is the same as sg under a second name.
		return sg(list);
	}
	protected static List<Object> sg(Object... objs) {
		List<Object> list = new ArrayList<Object>();
		for (Object clone : objs) {
			// Only Strings are converted; Gaps, nested lists and components pass through unchanged
			// for AshGroupPanel to handle.
			if (clone instanceof String)
				clone = label((String) clone);

			list.add(clone);
		}
		return list;
	}
	protected static Gap gap(int size) {
		// A fixed gap: min, preferred and max are all equal.
		return new Gap(size, size, size);
	}

	protected static Gap gap(int min, int pref, int max) {
		return new Gap(min, pref, max);
	}

	public static class Gap {
		int min;
		int pref;
		int max;

		public Gap(int min, int pref, int max) {
			this.min = min;
			this.pref = pref;
			this.max = max;
		}
		public void addTo(GroupLayout.Group group) {
			// The three sizes go straight to GroupLayout's addGap(min, pref, max).
			group.addGap(min, pref, max);
		}
		public String toString() {
			// When min equals max only min is printed, so gap(8) shows "Gap[8]" and gap(2, 4, 8)
			// shows "Gap[2, 4, 8]".
			if (min == max) {
				return "Gap[" + min + "]";
			}
			else {
				return "Gap[" + min + ", " + pref + ", " + max + "]";
			}
		}
	}
	/*****************************************************************************
	 * BorderLayout。<br>
	 ****************************************************************************/
	/** コンポーネントを左上に配置したパネルを作成する。<p>
	**/
	public static AshBorderPanel panel(Component clone) {
		// The inner panel holds the component on its west side and is placed north in the outer
		// panel, so the component keeps its preferred size in the top-left corner.
		return panel().setNorth(panel().setWest(clone));
	}
	/** 中央・東型。
	**/
	public static AshBorderPanel centerEast(Object clone1, Object clone2) {
		// Each setter returns the panel, which lets the placements chain.
		return panel().setCenter(clone1).setEast(clone2);
	}
	/** 西・中央型。
	**/
	public static AshBorderPanel westCenter(Object clone1, Object clone2) {
		return panel().setWest(clone1).setCenter(clone2);
	}
	/** 北・中央型。
	**/
	public static AshBorderPanel northCenter(Object clone1, Object clone2) {
		return panel().setNorth(clone1).setCenter(clone2);
	}
	/** 中央・南型。
	**/
	public static AshBorderPanel centerSouth(Object clone1, Object clone2) {
		return panel().setCenter(clone1).setSouth(clone2);
	}
	private static AshBorderPanel panel() {
		return new AshBorderPanel();
	}

	/** コンポーネントを上から順に積み重ねたパネルを作成する。
		<p>先頭を北に置き、残りを再帰的に中央に配置する。
		@param clones 配置するコンポーネントの列。空なら空のパネルを返す。
	**/
	public static AshBorderPanel pane(Object... clones) {
		int len = clones.length;
		// With no components the result is an empty border panel.
		if (len == 0)
			return panel();
		else if (len == 1)
			return pane().setCenter(clones[0]);
		else if (len == 2)
			return northCenter(clones[0], clones[1]);
		else
			return northCenter(clones[0], pane(shift(clones)));
	}
	/** 配列の先頭を除いた複写を返す。
	**/
	private static Object[] shift(Object[] array) {
		// Copies all but the first element; a two-element array becomes a one-element array.
		return Arrays.copyOfRange(array, 1, array.length);
	}

	/*****************************************************************************
	 * ScrollPane。<br>
	 ****************************************************************************/
	/** スクロールパネルを作成する。<p>
	**/
	public static JScrollPane scroll(Component clone) {
		JScrollPane panel = new JScrollPane();
		// The component becomes the viewport view directly, so the pane scrolls the component
		// itself.
		panel.setViewportView(clone);
		panel.setEnabled(true);
		panel.setHorizontalScrollBarPolicy
		(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return panel;
	}
	/*****************************************************************************
	 * Panel による Split, Border。<br>
	 ****************************************************************************/
	/** 左右に分割したパネルを作成する。<p>
	**/
	public static JComponent splitH(boolean click, int weight, JComponent clone1, JComponent clone2) {
		JSplitPane pane = new JSplitPane
		(JSplitPane.HORIZONTAL_SPLIT, clone1, clone2);
		pane.setOneTouchExpandable(click);
		// weight is a percentage: 30 becomes 0.3, which gives 30 percent of any extra space to the
		// left pane. Values outside 0 to 100 make setResizeWeight throw IllegalArgumentException.
		pane.setResizeWeight(weight / 100.0);
		return pane;
	}
	/** 上下に分割したパネルを作成する。<p>
	**/
	public static JComponent splitV(boolean click, int weight, JComponent clone1, JComponent clone2) {
		JSplitPane pane = new JSplitPane
		(JSplitPane.VERTICAL_SPLIT, clone1, clone2);
		pane.setOneTouchExpandable(click);
		// Here the weight is the top pane's share, so 70 becomes 0.7.
		pane.setResizeWeight(weight / 100.0);
		return pane;
	}
	/** 空白の境界を設定する。<p>
	**/
	public static JComponent border(int top, int left, int bottom, int right, JComponent comp) {
		Border border = BorderFactory.createEmptyBorder
		(top, left, bottom, right);
		// Any border already on the component is replaced, not wrapped.
		comp.setBorder(border);
		return comp;
	}

	/** etched な境界線を設定する。<p>
	**/
	public static JComponent border(JComponent comp) {
		comp.setBorder
			(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		return comp;
	}
	/** 色付きの境界線を設定する。<p>
	**/
	public static JComponent border(JComponent comp, Color color) {
		comp.setBorder(BorderFactory.createLineBorder(color));
		return comp;
	}
	/** タイトル付きの etched な境界線を設定する。<p>
		@param id コンポーネント・テキストに対応した CompoID。
	**/
	public static JComponent border(String id, JComponent comp) {
		AshFont rsrc = new AshFont(id);
		// The title text and its font both come from the CompoID, and a raised etched line is
		// drawn around it.
		TitledBorder border = BorderFactory.createTitledBorder
		(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
		 rsrc.getText(), TitledBorder.DEFAULT_JUSTIFICATION,
		 TitledBorder.DEFAULT_POSITION, rsrc.getTextFont());
		comp.setBorder(border);
		return comp;
	}
	/** タイトル付きの色付き境界線を設定する。<p>
		@param id コンポーネント・テキストに対応した CompoID。
	**/
	protected static JComponent border(String id, JComponent comp, Color color) {
		AshFont rsrc = new AshFont(id);
		// Same as the etched version, but with a plain line of the given color.
		TitledBorder border = BorderFactory.createTitledBorder
		(BorderFactory.createLineBorder(color),
		 rsrc.getText(), TitledBorder.DEFAULT_JUSTIFICATION,
		 TitledBorder.DEFAULT_POSITION, rsrc.getTextFont());
		comp.setBorder(border);
		return comp;
	}
}
