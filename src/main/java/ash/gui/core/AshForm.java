/*
 * Grid form on a GroupLayout panel: a title row, then one row per entry of the FormModel's table,
 * each a row-number label followed by its text fields. reset builds a new FormModel and lays the
 * form out, and loadData, saveData and clear hand the work to that model under a data tag. Buttons
 * report their row through their action command; subclasses add per-row components in addComponent
 * and handle clicks in doAction.
 */
package ash.gui.core;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

/**
 * フォーム作成用のクラス。
 */
public class AshForm extends AshGroupPanel implements ActionListener {

    protected int[] width;
    protected String[] title;

    public AshForm() {
	super(4, 2);
    }
    public AshForm(int[] width, String[] title, int rowSize) {
	this();
	reset(width, title, rowSize);
    }
    public AshForm(int[] width, String[] title, int rowSize, String dataTag) {
	this(width, title, rowSize);
	loadData(dataTag);
    }

    public void reset(int[] width, String[] title, int rowSize) {
	this.width = width;
	this.title = title;
	model = new FormModel(this);
	model.setRowSize(rowSize);
	construct(model.getTable());
    }

    protected FormModel model;

    private void construct(List<JTextField[]> table) {
        List list = new ArrayList();
        setActionListener(this);
        list.add(makeTitle());
	Gap gap = gap(2);
	for (int n = 0; n < table.size(); n++) {
            list.add(gap);
	    list.add(makeLine(n, table));
	}
	// Padding has to be set before form(), because setH and setV read it while the groups are
	// built.
	setPadding(4, 2);
        form(list.toArray());
    }

    private List makeTitle() {
	List list = new ArrayList();
    	// The null leaves the row-number column empty in the title row.
    	list.add(null);
	for (String name: title) {
    	    list.add(label(name));
	}
	return list;
    }

    private List makeLine(int n, List<JTextField[]> table) {
	List list = new ArrayList();
	// Row numbers start at 1 and are right-aligned in two places, so row 0 shows " 1".
	list.add(label(String.format("%2d", n+1)));
	for (JTextField field: table.get(n)) {
    	    list.add(field);
	}
	addComponent(list, n);
	return list;
    }

    /**
     * Hook for subclasses: components added to list here join row n after its fields.
     */
    protected void addComponent(List<Component> list, int n) {}

    public void loadData(String dataTag) {
	if (dataTag != null && !dataTag.isEmpty()) {
	    model.loadData(dataTag);
	}
    }

    public void clear(String dataTag) {
	model.clear(dataTag);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	try {
	    String cmd = e.getActionCommand();
	    AbstractButton src = (AbstractButton)e.getSource();
	    // The action command must be the row index; a non-numeric command or a source that is not
	    // a button lands in the catch and only prints its message.
	    int n = Integer.parseInt(cmd);
	    doAction(src.getText(), n);
	} catch (Exception ex) {
	    System.err.println(ex.getMessage());
	}
    }

    protected void doAction(String cmd, int n) {}

    JTextField[] makeFields() {
	JTextField[] list = new JTextField[width.length];
        int n = 0;
        for (int w: width) {
            list[n++] = field(w);
        }
	return list;
    }

    public String getText(int row, int col) {
	return getField(row, col).getText();
    }

    public void setText(int row, int col, String text) {
	getField(row, col).setText(text);
    }

    public JTextField getField(int row, int col) {
	return model.getTable().get(row)[col];
    }

    public List<JTextField[]> getTable() {
	return model.getTable();
    }

    /** 空でない行の内容を返す。 */
    public List<String[]> getContents() {
	// Cells are trimmed and rows with all cells blank are skipped, so rows {"a"," "} and {" ",""}
	// return only {"a",""}.
	List<String[]> table = new ArrayList<String[]>();
	for (int row = 0, rowSize = model.getTable().size(); row < rowSize; row++) {
	    String[] contents = new String[width.length];
	    boolean isEmpty = true;
	    for (int col = 0; col < width.length; col++) {
		contents[col] = getText(row, col).trim();
		if (!contents[col].isEmpty()) {
		    isEmpty = false;
		}
	    }
	    if (!isEmpty) {
		table.add(contents);
	    }
	}
	return table;
    }

    public void saveData(String dataTag) {
	model.saveData(dataTag);
    }

}
