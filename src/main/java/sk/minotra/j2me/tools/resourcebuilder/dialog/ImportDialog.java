/*
 * Swing dialog that collects pasted lines of text for import, together with an offset from a
 * spinner and a language from the string resource's supported languages. The constructor builds
 * the layout and fills the combo box. The OK and Cancel buttons only record which one was pressed
 * and hide the dialog. A caller shows the dialog and, once it is hidden, reads getValue, getOffset
 * and getLanguage; a null from getValue means Cancel.
 */
package sk.minotra.j2me.tools.resourcebuilder.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;

public class ImportDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = -725556522053235446L;

	/**
	 * Holds the last array returned by getValue.
	 */
	private String[] retVal;

	private final JPanel contentPanel = new JPanel();
	private StringResource stringResource = null;

	/**
	 * Set by the button handler and read by getValue. It starts false, and closing the window
	 * without a button leaves it unchanged.
	 */
	private boolean canceled = false;
	private JLabel lblOffset;
	private JSpinner spinner;
	private JComboBox<String> comboBox;
	private JTextArea linesTextArea;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Create the dialog.
	 */
	public ImportDialog(boolean modal, StringResource sr) {
		// When modal is true, setVisible(true) blocks the caller until actionPerformed hides the
		// dialog.
		setModal(modal);
		stringResource = sr;
		setBounds(100, 100, 623, 521);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		SpringLayout sl_contentPanel = new SpringLayout();
		contentPanel.setLayout(sl_contentPanel);
		{
			lblOffset = new JLabel("Offset");
			sl_contentPanel.putConstraint(SpringLayout.WEST, lblOffset, 10,
					SpringLayout.WEST, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.NORTH, lblOffset, 11,
					SpringLayout.NORTH, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.EAST, lblOffset, 72,
					SpringLayout.WEST, contentPanel);
			contentPanel.add(lblOffset);
		}
		{
			spinner = new JSpinner();
			sl_contentPanel.putConstraint(SpringLayout.WEST, spinner, 64,
					SpringLayout.WEST, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.NORTH, spinner, 8,
					SpringLayout.NORTH, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.SOUTH, spinner, 47,
					SpringLayout.NORTH, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.EAST, spinner, 118,
					SpringLayout.WEST, contentPanel);
			contentPanel.add(spinner);
		}
		{
			JLabel lblLanguage = new JLabel("Language");
			sl_contentPanel.putConstraint(SpringLayout.WEST, lblLanguage, 202,
					SpringLayout.WEST, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.NORTH, lblLanguage, 11,
					SpringLayout.NORTH, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.EAST, lblLanguage, 264,
					SpringLayout.WEST, contentPanel);
			contentPanel.add(lblLanguage);
		}
		{
			comboBox = new JComboBox<String>();
			sl_contentPanel.putConstraint(SpringLayout.WEST, comboBox, 274,
					SpringLayout.WEST, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.NORTH, comboBox, 8,
					SpringLayout.NORTH, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.SOUTH, comboBox, 47,
					SpringLayout.NORTH, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.EAST, comboBox, 367,
					SpringLayout.WEST, contentPanel);

			// Items are added in array order, so the index returned by getLanguage points into
			// getSupportedLanguages().
			String[] langs = stringResource.getSupportedLanguages();
			for (int i = 0; i < langs.length; i++) {
				comboBox.addItem(langs[i]);
			}
			contentPanel.add(comboBox);
		}
		{
			linesTextArea = new JTextArea();
			sl_contentPanel.putConstraint(SpringLayout.WEST, linesTextArea, 0,
					SpringLayout.WEST, lblOffset);
			sl_contentPanel.putConstraint(SpringLayout.NORTH, linesTextArea, -5,
					SpringLayout.NORTH, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.SOUTH, linesTextArea, 0,
					SpringLayout.NORTH, lblOffset);
			sl_contentPanel.putConstraint(SpringLayout.EAST, linesTextArea, 0,
					SpringLayout.EAST, contentPanel);
			// The text area starts with the text "test", which getValue returns as one line unless
			// the user edits it.
			linesTextArea.setText("test");
			contentPanel.add(linesTextArea);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("OK");
				okButton.setActionCommand("OK");
				okButton.addActionListener(this);
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				cancelButton = new JButton("Cancel");
				cancelButton.setActionCommand("Cancel");
				cancelButton.addActionListener(this);
				buttonPane.add(cancelButton);
			}

			// Wrapping the text area moves it from contentPanel into the scroll pane's viewport,
			// because a Swing component has only one parent. The constraints set on the text area
			// above therefore no longer place it; the scroll pane's constraints below do.
			JScrollPane scroll = new JScrollPane(linesTextArea);
			scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

			sl_contentPanel.putConstraint(SpringLayout.NORTH, scroll, 30,
					SpringLayout.SOUTH, lblOffset);
			sl_contentPanel.putConstraint(SpringLayout.WEST, scroll, 10,
					SpringLayout.WEST, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.SOUTH, scroll, -13,
					SpringLayout.SOUTH, contentPanel);
			sl_contentPanel.putConstraint(SpringLayout.EAST, scroll, -10,
					SpringLayout.EAST, contentPanel);

			contentPanel.add(scroll);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Events are told apart by their source button; the action commands set in the constructor
		// are not consulted.
		if (e.getSource().equals(okButton)) {
			canceled = false;
			this.setVisible(false);
		} else if (e.getSource().equals(cancelButton)) {
			this.canceled = true;
			this.setVisible(false);
		}
	}

	public String[] getValue() {
		if (canceled) {
			return null;
		}
		// Splits on \r\n, \n or \r, so text from any platform yields the same lines: "a\r\nb\rc"
		// gives [a, b, c]. String.split drops trailing empty lines, and empty text gives a
		// one-element array holding "".
		retVal = linesTextArea.getText().split("\r?\n|\r");
		return retVal;
	}

	public int getOffset() {
		// The spinner uses JSpinner's default number model, which holds Integer values starting at
		// 0, so the cast holds.
		return (Integer) spinner.getValue();
	}

	public int getLanguage() {
		// Adding the first item selects it, so index 0 is the default. With an empty language
		// list, nothing is selected and this returns -1.
		return comboBox.getSelectedIndex();
	}
}
