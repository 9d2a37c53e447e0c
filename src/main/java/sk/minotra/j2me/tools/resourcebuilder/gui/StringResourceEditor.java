/*
 * Provides a Swing panel for editing one StringResource as a table of ids against languages. It
 * has a toolbar above the table and a label below it that shows the selected row. Every toolbar
 * button reports to actionPerformed. That method changes the StringResource directly and then
 * calls fireTableStructureChanged on the table model, so the view re-reads rows and columns from
 * the resource. The editor, the table model and the Shift+Delete action all hold the same
 * StringResource instance. Row numbers handed to the resource come from table.getSelectedRow().
 */
package sk.minotra.j2me.tools.resourcebuilder.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.FileOutputStream;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sk.minotra.j2me.tools.resourcebuilder.ResourceBuilder;
import sk.minotra.j2me.tools.resourcebuilder.compilator.impl.ExportStringResourceCompilator;
import sk.minotra.j2me.tools.resourcebuilder.dialog.ImportDialog;
import sk.minotra.j2me.tools.resourcebuilder.dialog.MultipleResourcesDialog;
import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;

public class StringResourceEditor extends ResourceEditor implements ActionListener{
	private static final long serialVersionUID = -5565796292688266555L;

	/**
	 * Loaded once for the class, using ResourceBuilder's fully qualified name as the bundle base
	 * name; supplies every tooltip, prompt and error text used here.
	 */
	private static ResourceBundle res = ResourceBundle.getBundle(ResourceBuilder.class.getName());
	
	private JButton buttonAddMultiple;
	private JButton buttonAddOnSelectedRow;
	private JButton buttonImport;
	
	private JLabel labelSelectedRow;

	private JToolBar toolbar = new JToolBar();
	private JButton buttonAdd = null;
	private JButton buttonDelete = null;
	private JButton buttonMoveUp = null;
	private JButton buttonMoveDown = null;
	private JButton buttonAddColumn = null;
	private JButton buttonRemoveColumn = null;
	private JButton buttonExport = null;	

	/**
	 * Created in init. Its model wraps the same stringResource, so a change made through either
	 * one shows in the other after a fire call.
	 */
	public StringResourceTable table = null;
	private StringResource stringResource = null;

	/**
	 * The layout must be set and stringResource assigned before init runs, because init builds the
	 * table model from the field and adds components with BorderLayout constraints.
	 */
	public StringResourceEditor(String resFileName, StringResource stringResource) {
		super(resFileName);

		setLayout(new BorderLayout());

		this.stringResource = stringResource;

		init();
	}

	/**
	 * Every button registers this editor as its listener, so actionPerformed tells them apart only
	 * by event source. The separators split the toolbar into add/delete, export/import, move, and
	 * column groups.
	 */
	private void init() {

		toolbar.setFloatable(false);

		buttonAdd = new JButton(BuilderUtilities.createImageIcon("/sk/minotra/j2me/tools/resourcebuilder/resources/Add30.png"));
		buttonAdd.addActionListener(this);
		buttonAdd.setToolTipText(res.getString("cmd.add"));
		buttonDelete = new JButton(BuilderUtilities.createImageIcon("/sk/minotra/j2me/tools/resourcebuilder/resources/Delete30.png"));
		buttonDelete.setToolTipText(res.getString("cmd.delete"));
		buttonDelete.addActionListener(this);

		buttonExport = new JButton(BuilderUtilities.createImageIcon("/sk/minotra/j2me/tools/resourcebuilder/resources/Export30.png"));
		buttonExport.setToolTipText(res.getString("cmd.export"));		
		buttonExport.addActionListener(this);

		buttonMoveUp = new JButton(BuilderUtilities.createImageIcon("/sk/minotra/j2me/tools/resourcebuilder/resources/Up30.png"));
		buttonMoveUp.setToolTipText(res.getString("cmd.moveUp"));
		buttonMoveUp.addActionListener(this);
		buttonMoveDown = new JButton(BuilderUtilities.createImageIcon("/sk/minotra/j2me/tools/resourcebuilder/resources/Down30.png"));
		buttonMoveDown.setToolTipText(res.getString("cmd.moveDown"));		
		buttonMoveDown.addActionListener(this);

		buttonAddColumn = new JButton(res.getString("cmd.addColumn"), BuilderUtilities.createImageIcon("/sk/minotra/j2me/tools/resourcebuilder/resources/Add30.png"));
		buttonAddColumn.setToolTipText(res.getString("cmd.addColumn"));		
		buttonAddColumn.addActionListener(this);
		buttonRemoveColumn = new JButton(res.getString("cmd.removeColumn"), BuilderUtilities.createImageIcon("/sk/minotra/j2me/tools/resourcebuilder/resources/Remove30.png"));
		buttonRemoveColumn.setToolTipText(res.getString("cmd.removeColumn"));		
		buttonRemoveColumn.addActionListener(this);
		
		buttonAddMultiple = new JButton(BuilderUtilities.createImageIcon("/sk/minotra/j2me/tools/resourcebuilder/resources/AddMultiple30.png"));
		buttonAddMultiple.addActionListener(this);
		buttonAddMultiple.setToolTipText(res.getString("cmd.addMultiple"));
		
		buttonImport = new JButton(BuilderUtilities.createImageIcon("/sk/minotra/j2me/tools/resourcebuilder/resources/Import30.png"));
		buttonImport.setToolTipText(res.getString("cmd.import"));		
		buttonImport.addActionListener(this);
		
		buttonAddOnSelectedRow = new JButton(BuilderUtilities.createImageIcon("/sk/minotra/j2me/tools/resourcebuilder/resources/AddOnSelectedRow30.png"));
		buttonAddOnSelectedRow.setToolTipText(res.getString("cmd.addOnSelectedRow"));
		buttonAddOnSelectedRow.addActionListener(this);
		
		toolbar.add(buttonAdd);
		toolbar.add(buttonAddMultiple);
		toolbar.add(buttonAddOnSelectedRow);
		toolbar.add(buttonDelete);		
		toolbar.addSeparator();
		toolbar.add(buttonExport);
		toolbar.add(buttonImport);
		toolbar.addSeparator();		
		toolbar.add(buttonMoveUp);
		toolbar.add(buttonMoveDown);
		toolbar.addSeparator();
		toolbar.add(buttonAddColumn);
		toolbar.add(buttonRemoveColumn);

		add(toolbar, BorderLayout.NORTH);

		// Keeps the bottom label in step with every selection change.
		table = new StringResourceTable(new StringResourceTableModel(stringResource));
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				updateSelectedRowLabel();
			}
		});
	
		// Shift+Delete clears all language values of the selected row
		int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        InputMap inputMap = table.getInputMap(condition);
        ActionMap actionMap = table.getActionMap();
        String strDelete = "Delete";
        // Only Shift+Delete triggers this action; plain Delete keeps the table's default behaviour.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_DOWN_MASK), strDelete);     
        actionMap.put(strDelete, new AbstractAction(){

			private static final long serialVersionUID = -8470045999019427717L;

			public void actionPerformed(ActionEvent e) {   
            	System.out.println("wat: "+table.getSelectedRow());
        		// Sets the selected row's value to the empty string for each supported language,
        		// passing the language in lowercase; the row and its id stay.
        		String[] languages = stringResource.getSupportedLanguages();        		
        		for (int i = 0;i<languages.length;i++) {
    				stringResource.replaceResourceStringOnIndex(table.getSelectedRow(), languages[i].toLowerCase(), "");
    			}           	
        		((StringResourceTableModel) (table.getModel())).fireTableStructureChanged();
            }            
        });
		
		add(new JScrollPane(table), BorderLayout.CENTER);

		labelSelectedRow = new JLabel();
		add(labelSelectedRow, BorderLayout.SOUTH);

		// With nothing selected yet, getSelectedRow is -1, so the label first reads 0.
		updateSelectedRowLabel();

	}

	public void updateSelectedRowLabel() {
		// Shows a 1-based number, e.g. selected row 4 gives 5 and no selection (-1) gives 0.
		labelSelectedRow.setText(res.getString("selectedRow") + ": " + (table.getSelectedRow() + 1));
	}

	/**
	 * After each change the model fires a structure change, which also rebuilds the columns; this
	 * is needed when a language is added or removed. The structure change also clears the
	 * selection, which is why the delete and move branches select a row again afterwards.
	 */
	public void actionPerformed(ActionEvent e) {
		StringResourceTableModel tableModel = ((StringResourceTableModel) (table.getModel()));
		
		if (e.getSource().equals(buttonAdd)) { 
			// Appends a row with id "xx" and an empty value in the first supported language, so at
			// least one language must exist.
			stringResource.addResourceString("xx", stringResource.getSupportedLanguages()[0], "");
			tableModel.fireTableStructureChanged();
		} else if (e.getSource().equals(buttonAddMultiple)) {
			MultipleResourcesDialog dialog = new MultipleResourcesDialog(true);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);

			// Read once setVisible returns; null means nothing is added and no event is fired.
			String[] resourceValues = dialog.getValue();
			if (resourceValues != null) {
				int len = resourceValues.length;
				for (int i = 0; i < len; i++) {
					// Each entered string becomes a new row id with an empty value in the first
					// language.
					stringResource.addResourceString(resourceValues[i], stringResource.getSupportedLanguages()[0], "");
				}
				tableModel.fireTableStructureChanged();
			}
		} else if (e.getSource().equals(buttonAddOnSelectedRow)) {
			// With no selection this behaves like plain Add. Otherwise it inserts below the
			// selection, e.g. selected row 2 inserts at position 3.
			if (table.getSelectedRow() == -1) {
				stringResource.addResourceString("xx", stringResource.getSupportedLanguages()[0], "");
				tableModel.fireTableStructureChanged();
			} else {
				stringResource.addResourceStringAtPos("xx", stringResource.getSupportedLanguages()[0], "", table.getSelectedRow() + 1);
				tableModel.fireTableStructureChanged();
			}	
		} else if (e.getSource().equals(buttonDelete)) {
			// Selects the same index again, which now holds the following row. If the last row was
			// removed, the previous row is selected. Example: with 5 rows, deleting row 4 leaves a
			// count of 4, so row 3 is selected. Deleting the only row gives -1, and nothing is
			// selected.
			if (table.getSelectedRow() != -1) {
				int selRow = table.getSelectedRow();
				stringResource.removeResourceString(selRow);
				tableModel.fireTableStructureChanged();
				if (selRow < table.getModel().getRowCount()) {
					table.setRowSelectionInterval(selRow, selRow);
				} else {
					selRow--;
					if (selRow != -1) {
						table.setRowSelectionInterval(selRow, selRow);
					}
				}
			}
		} else if (e.getSource().equals(buttonAddColumn)) {
			// Returns null when cancelled. The duplicate check ignores case, and the new language
			// is stored in lowercase.
			String s = (String) JOptionPane.showInputDialog(this, res.getString("msg.enterLanguagePrefix"), res.getString("msg.newLanguage"), JOptionPane.QUESTION_MESSAGE, null, null, "");
			if (s == null) {
				return;
			}
			boolean found = false;
			String[] languages = stringResource.getSupportedLanguages();
			for (int i = 0; i < languages.length; i++) {
				if (languages[i].toLowerCase().equals(s.toLowerCase())) {
					found = true;
					break;
				}
			}

			if (found) {
				JOptionPane.showMessageDialog(this, res.getString("errormessage.specifiedLanguageExist"), null, JOptionPane.ERROR_MESSAGE);
				return;
			}

			stringResource.addSupportedLanguage(s.toLowerCase());
			tableModel.fireTableStructureChanged();
			
		} else if (e.getSource().equals(buttonRemoveColumn)) {
			// Uses the same prompt texts as adding a column. The match ignores case, and the
			// lowercased input is what gets removed.
			String s = (String) JOptionPane.showInputDialog(this, res.getString("msg.enterLanguagePrefix"), res.getString("msg.newLanguage"), JOptionPane.QUESTION_MESSAGE, null, null, "");
			if (s == null) {
				return;
			}
			boolean found = false;
			String[] languages = stringResource.getSupportedLanguages();
			for (int i = 0; i < languages.length; i++) {
				if (languages[i].toLowerCase().equals(s.toLowerCase())) {
					found = true;
					break;
				}
			}

			if (found) {
				stringResource.removeSupportedLanguage(s.toLowerCase());
				tableModel.fireTableStructureChanged();
			} else {
				JOptionPane.showMessageDialog(this, res.getString("errormessage.specifiedLanguageDoesntExist"), null, JOptionPane.ERROR_MESSAGE);
			}
		} else if (e.getSource().equals(buttonExport)) {
			String[] languages = stringResource.getSupportedLanguages(); 
			// Offers the supported languages as choices, starting with the first; s is null when
			// cancelled.
			String s = (String) JOptionPane.showInputDialog(this, res.getString("msg.chooseLanguageForExport")+":", res.getString("cmd.export"), JOptionPane.QUESTION_MESSAGE, null, languages, languages[0]);
			
			if (s != null) {
				// The chooser starts from the editor's resource file name.
				JFileChooser fc = new JFileChooser(this.getFilename());				
				
				int returnVal = fc.showSaveDialog(this);

	            if (returnVal == JFileChooser.APPROVE_OPTION) {
	            	try {
	            		ExportStringResourceCompilator esrc = new ExportStringResourceCompilator();
	            		// Writes the chosen language's strings to the selected file. Any failure
	            		// is only printed to the stack trace, and no message is shown.
	            		esrc.generate(getStringResource(), s, new FileOutputStream(fc.getSelectedFile().getPath()));
	            	} catch (Exception e1) {
	            		e1.printStackTrace();
	            	}
	            }
			}
		} else if (e.getSource().equals(buttonMoveDown)) {
			if (table.getSelectedRow() != -1) {
				int selRow = table.getSelectedRow();
				// Only moves a row that is not the last one, e.g. row 2 of 5 moves to index 3 and
				// stays selected.
				if (selRow < table.getModel().getRowCount()-1) {
					stringResource.moveResourceString(stringResource.getResourceStringId(selRow), selRow+1);
					tableModel.fireTableStructureChanged();
					table.setRowSelectionInterval(selRow + 1, selRow + 1);
				}				
			}
		} else if (e.getSource().equals(buttonMoveUp)) {
			if (table.getSelectedRow() != -1) {
				int selRow = table.getSelectedRow();
				// Row 0 cannot move up; any other row moves one place and stays selected.
				if (selRow > 0) {
					stringResource.moveResourceString(stringResource.getResourceStringId(selRow), selRow-1);
					tableModel.fireTableStructureChanged();
					table.setRowSelectionInterval(selRow - 1, selRow-1);
				}
			}
		} else if (e.getSource().equals(buttonImport)) {			
			ImportDialog dialog = new ImportDialog(true, stringResource);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);

			String[] resourceValues = dialog.getValue();			
			// The offset and language index come from the dialog and are read before the null
			// check on the values.
			int offset = dialog.getOffset();
			String[] langs = stringResource.getSupportedLanguages();
			String language = langs[dialog.getLanguage()];
			
			if (resourceValues != null) {
				int len = resourceValues.length;
				for (int i = 0; i < len; i++) {
					// Overwrites existing rows starting at the offset, e.g. offset 3 with two
					// values fills rows 3 and 4 in the chosen language.
					stringResource.replaceResourceStringOnIndex(offset+i, language, resourceValues[i]);
				}
				tableModel.fireTableStructureChanged();
			}
		}
	}

	/**
	 * Returns the same toolbar instance already placed at the top of this panel.
	 */
	public JToolBar getToolBar() {
		return toolbar;
	}

	public StringResource getStringResource() {
		return stringResource;
	}

}
