/*
 * Drives a string resource editor over the sample resource (HELLO, MENU, BYE) through toolbar
 * commands, key bindings and table edits, each run on the Swing event thread. The results are
 * checked on the resource itself and on the table's selection. Any dialog a command opens is
 * answered by steps queued with answer before the press, and done() is called once the command has
 * run. openEditor reloads the sample before each test, so no test sees another's edits.
 */
package sk.minotra.j2me.tools.resourcebuilder.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.answer;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.click;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.edt;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.find;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.on;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.read;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sk.minotra.j2me.tools.resourcebuilder.ResourceBuilder;
import sk.minotra.j2me.tools.resourcebuilder.TestSupport;
import sk.minotra.j2me.tools.resourcebuilder.dialog.ImportDialog;
import sk.minotra.j2me.tools.resourcebuilder.dialog.MultipleResourcesDialog;
import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;

/** The string editor's toolbar, keys and table, on the sample resource (HELLO, MENU, BYE). */
public class StringResourceEditorTest {

	/**
	 * Gives each test a fresh directory; only the export test writes into it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StringResource sr;
	private StringResourceEditor editor;

	@Before
	public void openEditor() throws Exception {
		sr = TestSupport.load(TestSupport.SAMPLE);
		// The editor edits sr in place, so assertions can read sr instead of the table.
		edt(() -> editor = new StringResourceEditor("strings.xml", sr));
	}

	private void press(String key) throws Exception {
		// Finds the control by its localized label, so it depends on ResourceBuilder.res holding
		// the key.
		edt(() -> click(editor, ResourceBuilder.res.getString(key)));
	}

	private void select(int row) throws Exception {
		edt(() -> editor.table.setRowSelectionInterval(row, row));
	}

	private String ids() {
		return TestSupport.ids(sr);
	}

	@Test
	public void addBelowSelectionAddAndDeleteKeepingSelection() throws Exception {
		// Adding on the selected row 0 inserts the default id xx below it. Deleting row 1 leaves
		// the selection on row 1. Deleting the last row, 2, moves the selection up to 1, and a
		// plain add then appends xx at the end.
		select(0);
		press("cmd.addOnSelectedRow");
		assertEquals("HELLO,xx,MENU,BYE", ids());
		select(1);
		press("cmd.delete");
		assertEquals("HELLO,MENU,BYE", ids());
		assertEquals(1, editor.table.getSelectedRow());
		select(2);
		press("cmd.delete");
		assertEquals(1, editor.table.getSelectedRow());
		press("cmd.add");
		assertEquals("HELLO,MENU,xx", ids());
		assertEquals(3, editor.table.getRowCount());
	}

	@Test
	public void moveDownAndUpFollowTheRow() throws Exception {
		select(0);
		press("cmd.moveDown");
		assertEquals("MENU,HELLO,BYE", ids());
		assertEquals(1, editor.table.getSelectedRow());
		press("cmd.moveUp");
		assertEquals("HELLO,MENU,BYE", ids());
		assertEquals(0, editor.table.getSelectedRow());
	}

	@Test
	public void shiftDeleteClearsTheSelectedRow() throws Exception {
		select(2);
		edt(() -> {
			// Fires the Shift+Delete binding's action directly instead of sending a key event. It
			// must blank row 2 in every language while row 0 keeps its text.
			Object name = editor.table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
					.get(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.SHIFT_DOWN_MASK));
			editor.table.getActionMap().get(name).actionPerformed(new ActionEvent(editor.table, 0, null));
		});
		assertEquals("", sr.getResourceString(2, "en"));
		assertEquals("", sr.getResourceString(2, "sk"));
		assertEquals("Hello", sr.getResourceString(0, "en"));
	}

	@Test
	public void cellEditsFollowTheIdRules() throws Exception {
		// ResourceBuilder.rbf is set before the edits and disposed at the end.
		edt(() -> ResourceBuilder.rbf = new ResourceBuilderFrame());
		TestSupport.Step ok = on(JOptionPane.class, p -> click(p, "OK"));
		// Two OK answers, one for each refused edit: "1st" and the empty id.
		TestSupport.Answers refused = answer(ok, ok);
		edt(() -> {
			editor.table.setValueAt("main-menu title", 1, 0);
			editor.table.setValueAt("Ponuka", 1, 2);
			editor.table.setValueAt("1st", 0, 0);
			editor.table.setValueAt("", 2, 0);
		});
		refused.done();
		// "main-menu title" is stored as main_menu_title, while the refused ids leave HELLO and
		// BYE as they were.
		assertEquals("HELLO,main_menu_title,BYE", ids());
		assertEquals("Ponuka", sr.getResourceString(1, "sk"));
		ResourceBuilder.rbf.dispose();
	}

	@Test
	public void headerClickReordersTheResource() throws Exception {
		// Sorting rewrites the resource order itself, not just the view. The first toggle gives
		// MENU,HELLO,BYE and the second BYE,HELLO,MENU. The sk text Zbohom moves with BYE to row
		// 0.
		edt(() -> editor.table.getRowSorter().toggleSortOrder(0));
		assertEquals("MENU,HELLO,BYE", ids());
		edt(() -> editor.table.getRowSorter().toggleSortOrder(0));
		assertEquals("BYE,HELLO,MENU", ids());
		assertEquals("Zbohom", sr.getResourceString(0, "sk"));
		assertEquals("BYE", editor.table.getValueAt(0, 0));
	}

	@Test
	public void addMultipleCountsThroughTheCounters() throws Exception {
		TestSupport.Answers dialog = answer(on(MultipleResourcesDialog.class, d -> {
			// The exact-class filter skips JTextField subclasses, such as the spinners' editor
			// fields.
			find(d, JTextField.class).stream().filter(f -> f.getClass() == JTextField.class).findFirst().get()
					.setText("ID_[$]_[%]");
			List<JSpinner> spinners = find(d, JSpinner.class);
			// The first pair of spinners runs [$] from 1 to 2, and the second pair runs [%] from 0
			// to 1. That gives four ids with [%] varying fastest, appended after BYE.
			spinners.get(0).setValue(1);
			spinners.get(1).setValue(2);
			spinners.get(2).setValue(0);
			spinners.get(3).setValue(1);
			click(d, "OK");
		}));
		press("cmd.addMultiple");
		dialog.done();
		assertEquals("HELLO,MENU,BYE,ID_1_0,ID_1_1,ID_2_0,ID_2_1", ids());
	}

	@Test
	public void importOverwritesFromTheOffset() throws Exception {
		TestSupport.Answers dialog = answer(on(ImportDialog.class, d -> {
			// Starts at row 1 with the second language, sk. The CRLF-separated lines fill rows 1
			// and 2, leaving row 0 and every en string untouched.
			find(d, JSpinner.class).get(0).setValue(1);
			find(d, JComboBox.class).get(0).setSelectedIndex(1);
			find(d, JTextArea.class).get(0).setText("Ponuka\r\nZbohom!");
			click(d, "OK");
		}));
		press("cmd.import");
		dialog.done();
		assertEquals("Ahoj\\nsvet", sr.getResourceString(0, "sk"));
		assertEquals("Ponuka", sr.getResourceString(1, "sk"));
		assertEquals("Zbohom!", sr.getResourceString(2, "sk"));
		assertEquals("Bye", sr.getResourceString(2, "en"));
	}

	private static TestSupport.Step type(String text) {
		// Answers an input prompt by typing text and pressing OK.
		return on(JOptionPane.class, p -> {
			find(p, JTextField.class).get(0).setText(text);
			click(p, "OK");
		});
	}

	@Test
	public void languageColumnsAreAddedAndRemovedByName() throws Exception {
		// A one-element array lets the lambda hand the error text back to the test.
		String[] message = new String[1];
		TestSupport.Step error = on(JOptionPane.class, p -> {
			message[0] = p.getMessage().toString();
			click(p, "OK");
		});
		// "DE" is added as de, giving 4 columns. "En" clashes with en and shows an error. Removing
		// sk works, but fr does not exist, so a second error follows. That leaves en and de, with
		// de in column 2.
		TestSupport.Answers dialogs = answer(type("DE"), type("En"), error, type("sk"), type("fr"), error);
		press("cmd.addColumn");
		assertEquals(4, editor.table.getColumnCount());
		press("cmd.addColumn");
		assertEquals(ResourceBuilder.res.getString("errormessage.specifiedLanguageExist"), message[0]);
		press("cmd.removeColumn");
		press("cmd.removeColumn");
		dialogs.done();
		assertEquals(ResourceBuilder.res.getString("errormessage.specifiedLanguageDoesntExist"), message[0]);
		assertArrayEquals(new String[] { "en", "de" }, sr.getSupportedLanguages());
		assertEquals("de", editor.table.getColumnName(2));
	}

	@Test
	public void exportWritesTheChosenLanguage() throws Exception {
		File out = new File(tmp.getRoot(), "en.csv");
		// OK accepts the language prompt's default, then the chooser is pointed at out.
		TestSupport.Answers dialogs = answer(on(JOptionPane.class, p -> click(p, "OK")),
				on(JFileChooser.class, fc -> {
					fc.setSelectedFile(out);
					fc.approveSelection();
				}));
		press("cmd.export");
		dialogs.done();
		// The file starts with the language code, followed by one string per row.
		assertEquals("en\nHello\nMenu\nBye\n", read(out));
	}
}
