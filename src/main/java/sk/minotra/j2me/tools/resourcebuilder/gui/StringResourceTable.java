/*
 * Shows a StringResourceTableModel with fixed column order, Enter-to-edit and automatic row
 * sorting. Each sort is made permanent by rewriting the underlying StringResource in the displayed
 * order. When the sorter reports SORTED, the listener copies every cell as an (id, language,
 * value) triple and empties the resource. It then rebuilds the id vector from that copy, so model
 * row order follows what was shown. The class also serves as a cell renderer that draws the column
 * name centred on yellow.
 */
package sk.minotra.j2me.tools.resourcebuilder.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableCellRenderer;

public class StringResourceTable extends JTable implements KeyListener, TableCellRenderer {
	private static final long serialVersionUID = -3367969991081667845L;
	
	/**
	 * Flat buffer filled on each sort: three entries per cell, one cell per language per row.
	 */
	Vector<String> stringsInTable = new Vector<String>();
	/**
	 * Flipped on every SORTED event; when true, view rows are copied from last to first.
	 */
	boolean orderToggle = false;
	StringResourceTableModel srtb;
		
	public StringResourceTable(StringResourceTableModel srtb) {
		super(srtb);
		this.srtb = srtb;
		
		getTableHeader().setReorderingAllowed(false);
		addKeyListener(this);
		setSurrendersFocusOnKeystroke(true);
		
		setAutoCreateRowSorter(true);
		getRowSorter().addRowSorterListener(new StringResourceTableRowSorterListener());
	}
	
	class StringResourceTableRowSorterListener implements RowSorterListener {

		@Override
		public void sorterChanged(RowSorterEvent e) {
			if (e.getType() == RowSorterEvent.Type.SORTED) {
				stringsInTable.removeAllElements();
				orderToggle = !orderToggle;
				
				String id;
				String lang;
				if (orderToggle) {
	  				for (int y = srtb.getRowCount()-1; y >= 0; y--) {
	  					// Maps view row y to its model row; column 0 holds the id, and model
	  					// column c holds language c-1. A null value is stored as "".
	  					int modelRow = convertRowIndexToModel(y);
	  					id = srtb.getValueAt(modelRow, 0).toString();			
	  					for (int x = 1; x < srtb.getColumnCount(); x++) {
	  						int modelColumn = convertColumnIndexToModel(x); 			
	  						lang = srtb.getStringResource().getSupportedLanguages()[modelColumn-1];
	  						stringsInTable.add(id);
	  						stringsInTable.add(lang);
	  						if (srtb.getValueAt(modelRow, modelColumn) == null) {
	  							stringsInTable.add("");
	  						} else {
	  							stringsInTable.add(srtb.getValueAt(modelRow, modelColumn).toString());
	  						}
	  					}			
	  				}
	  			} else {
	  				for (int y = 0; y < srtb.getRowCount(); y++) {
	  					int modelRow = convertRowIndexToModel(y);
	  					id = srtb.getValueAt(modelRow, 0).toString();			
	  					for (int x = 1; x < srtb.getColumnCount(); x++) {
	  						int modelColumn = convertColumnIndexToModel(x); 			
	  						lang = srtb.getStringResource().getSupportedLanguages()[modelColumn-1];
	  						stringsInTable.add(id);
	  						stringsInTable.add(lang);
	  						if (srtb.getValueAt(modelRow, modelColumn) == null) {
	  							stringsInTable.add("");
	  						} else {
	  							stringsInTable.add(srtb.getValueAt(modelRow, modelColumn).toString());
	  						}
	  					}			
	  				}					
	  			}
				
				// Empties the resource by removing index 0 once for each of its strings.
				int cnt = srtb.getStringResource().getResourceCount();
	  			for (int i = 0; i < cnt; i++) {
	  				srtb.getStringResource().removeResourceString(0);
	  			}
				
	  			int langsNum = srtb.getStringResource().getSupportedLanguages().length;
	  			// The vector returned by getIdsVector is cleared and refilled with one map per
	  			// row: "#id" mapped to the id, plus one key for each language.
	  			Vector<HashMap<String, String>> ids = srtb.getStringResource().getIdsVector();
				
	  			ids.removeAllElements();
	  			srtb.fireTableStructureChanged();
				
	  			// stringsInTable holds (id, language, value) triples, langsNum triples per row
	  			for (int row = 0; row < (stringsInTable.size()/3)/langsNum; row++) {
  					HashMap<String, String> attr = new HashMap<String, String>();
  					attr.put("#id", stringsInTable.elementAt(row*3*langsNum));
  					for (int val = 0; val < langsNum; val++) {
  						// With 2 languages, row 1 starts at index 6; its language keys sit at 7
  						// and 10 and its values at 8 and 11.
  						attr.put(stringsInTable.elementAt(row*3*langsNum+(val*3+1)), stringsInTable.elementAt(row*3*langsNum+(val+1)*3-1));						
  					}
  					ids.add(attr);
  				}
				
	  			srtb.fireTableStructureChanged();
				
			} else if (e.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED) {
				
			}
		}
		
	}
	
	/**
	 * Compares the first langsNum supported languages, ignoring case. It returns 0 when nothing
	 * matches, which is the same result as a match at index 0.
	 */
	public int getIndexOfLanguage(String lang, int langsNum) { 
		int retVal = 0;
			
		for (int i = 0; i< langsNum; i++) {
			if (srtb.getStringResource().getSupportedLanguages()[i].equalsIgnoreCase(lang)) {
				retVal = i;
				break;
			}
		}
		return retVal;
	}
	
	public void keyPressed(KeyEvent e) {
		// Enter starts editing the selected cell and consumes the event, so the table's own Enter
		// binding, which moves the selection, does not run. With no selection nothing happens.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (getSelectedRow() != -1) {
				editCellAt(getSelectedRow(), getSelectedColumn());
				e.consume();
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		
	}

	public void keyTyped(KeyEvent e) {
		
	}

	public Component getTableCellRendererComponent(JTable table, 
			Object value, 
			boolean isSelected, 
			boolean hasFocus, 
			int row, 
			int column) { 
		
		// Builds a new label on each call, showing the column's name rather than the cell value.
		JLabel colRenderer = new JLabel(table.getColumnName(column)); 
		colRenderer.setHorizontalAlignment(JLabel.CENTER); 
		colRenderer.setOpaque(true);
		colRenderer.setBackground(Color.yellow); 
		
		return colRenderer; 
	}
	
}
