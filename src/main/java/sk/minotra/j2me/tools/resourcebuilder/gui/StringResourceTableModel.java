/*
 * Adapts a StringResource to a Swing table: column 0 is the id, each further column is one
 * supported language in order, and each row is one resource string. Every cell can be edited, and
 * edits are written straight into the StringResource, with ids checked and normalized first.
 */
package sk.minotra.j2me.tools.resourcebuilder.gui;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import sk.minotra.j2me.tools.resourcebuilder.ResourceBuilder;
import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;

public class StringResourceTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 7755384943620833309L;

	private StringResource sr;

	public StringResourceTableModel(StringResource stringResource) {
		sr = stringResource;
	}

	public Class<String> getColumnClass(int columnIndex) {
		return String.class;
	}

	public String getColumnName(int column) {
		// Column c above 0 maps to supported language c-1; getValueAt uses the same mapping.
		return column == 0 ? "Id" : sr.getSupportedLanguages()[column - 1];
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	public int getColumnCount() {
		return sr.getSupportedLanguages().length + 1;
	}

	public int getRowCount() {
		return sr.getResourceCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return columnIndex == 0 ? sr.getResourceStringId(rowIndex) : sr.getResourceString(rowIndex, sr.getSupportedLanguages()[columnIndex - 1]);
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			
			String strValue = (String)value;
			// Empty ids and ids starting with a digit are rejected with a dialog and left unchanged.
			if (strValue.isEmpty() || Character.isDigit(strValue.charAt(0))) {
				JOptionPane.showMessageDialog(ResourceBuilder.rbf.getParent(), "ID MUST not start with number", "Error", JOptionPane.ERROR_MESSAGE);
			} else {
			
				// Spaces and hyphens become underscores, e.g. "my-key 1" becomes "my_key_1".
				strValue = strValue.replace(" ", "_").replace("-", "_");
				sr.changeResourceStringId(rowIndex, strValue);
			}			 
		} else {
			// Stores the value under the row's current id for the column's language.
			sr.addResourceString(sr.getResourceStringId(rowIndex), sr.getSupportedLanguages()[columnIndex - 1], (String) value);
		}
	}

	public StringResource getStringResource() {
		return sr;
	}
}
