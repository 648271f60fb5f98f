/*
 * Holds a growing table of text-field rows that a view creates, and moves it to and from
 * tab-separated text files. loadData resets a row cursor and fills rows from the file with
 * addData. saveData writes each row that has any text, one line per row.
 */
package ash.gui.core;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

class FormModel {
	private AshForm view;
	private List<JTextField[]> table;
	private int lineNum = 0;
	
	FormModel(AshForm vw) {
		view = vw;
		table = new ArrayList<JTextField[]>();
	}
	List<JTextField[]> getTable() {
		return table;
	}
	void setRowSize(int size) {
		// The table only grows; rows beyond size are kept as they are.
		for (int cnt = table.size(); cnt < size; cnt++) {
			table.add(view.makeFields());
		}
	}
	void clear(String text) {
		for (JTextField[] row : table) {
			for (JTextField f : row) {
				f.setText(text);
			}
		}
	}
	boolean loadData(String filespec) {
		String[] lines = GUIAdapter.readTextFile(filespec);
		if (lines != null) {
			// The cursor goes back to zero, and rows past the file's length keep their old text
			// because nothing clears them.
			lineNum = 0;
			setRowSize(lines.length);
			for (String line : lines) {
				// String.split drops trailing empty strings, so "a\t\t" gives one value and the
				// later fields keep their earlier text.
				addData(line.split("\t"));
			}
			return true;
		}
		return false;
	}

	void addData(String[] texts) {
		if (lineNum == table.size())
			table.add(view.makeFields());

		JTextField[] row = table.get(lineNum);
		// Extra values beyond the row's width are dropped, and missing ones leave the field
		// unchanged.
		for (int i = 0; i < texts.length && i < row.length; i++) {
			row[i].setText(texts[i]);
		}
		lineNum++;
	}
	/** 空でない行だけをタブ区切りで書き出す。
	**/
	boolean saveData(String filespec) {
		BufferedWriter writer = null;
		try {
			writer = GUIAdapter.openWriter(filespec);
			for (JTextField[] row : table) {
				for (JTextField f : row) {
					// The inner loop is only a test for any non-empty field; once one is found the
					// whole row is written and break moves to the next row. For example, "", "x"
					// is written as "\tx".
					if (f.getText().length() > 0) {
						for (int i = 0; i < row.length; i++) {
							String text = row[i].getText();
							if (i != 0) {
								writer.write('\t');
							}
							writer.write(text, 0, text.length());
						}
						writer.newLine();
						break;
					}
				}
			}
			writer.close();
			return true;
		}
		catch (IOException e) {
			// An I/O failure is reported on standard error and the method returns false.
			System.err.println(e);
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {}
		}
		return false;
	}
}
