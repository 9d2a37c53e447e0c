/*
 * Collects an ID pattern and up to three integer counter ranges in a Swing dialog, then expands
 * the pattern into a list of ID strings. Typing in the expression field enables each counter group
 * whose tag appears in the text. OK or Cancel records the choice in canceled and hides the dialog.
 * Afterwards the caller reads getValue. It computes each group's inclusive range through
 * getRangeFromSpinnerGroup and substitutes every combination of counter values into the pattern,
 * or returns null after Cancel.
 */
package sk.minotra.j2me.tools.resourcebuilder.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * The dialog is its own ActionListener for both buttons, so a single actionPerformed decides
 * between OK and Cancel.
 */
public class MultipleResourcesDialog extends JDialog implements ActionListener {
	/**
	 * Holds the last array built by getValue and is replaced on each call that follows OK.
	 */
	private String[] retVal; 
	
	private static final long serialVersionUID = 1762480256618951379L;
	private final JPanel contentPanel = new JPanel();
	/**
	 * Starts false, so getValue produces results even if neither button was pressed. Closing the
	 * window from its frame leaves whatever the last button press stored.
	 */
	private boolean canceled = false;
	private JTextField expressionField;
	private JPanel firstGroup;
	private JSpinner firstSymFromSpinner ;
	private JSpinner firstSymToSpinner;
	private JPanel secondGroup;
	private JSpinner secondSymFromSpinner ;
	private JSpinner secondSymToSpinner;
	private JPanel thirdGroup;
	private JSpinner thirdSymFromSpinner ;
	private JSpinner thirdSymToSpinner;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * When modal is true, setVisible(true) blocks the caller until OK or Cancel hides the dialog,
	 * so getValue can be called right after it returns.
	 */
	public MultipleResourcesDialog(boolean modal) {
		setBounds(100, 100, 545, 461);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		setModal(modal);
		// With a null layout every child is placed only by its setBounds call, so resizing or
		// moving controls needs new coordinates.
		contentPanel.setLayout(null);
		{
			JLabel expressionLabel = new JLabel("ID Expression");
			expressionLabel.setBounds(25, 18, 131, 14);
			contentPanel.add(expressionLabel);
		}
		{
			expressionField = new JTextField();
			expressionField.addKeyListener(new KeyAdapter() {
				// Each counter group is enabled only while its tag appears in the expression
				@Override
				public void keyReleased(KeyEvent e) {
					Component[] firstGroupComponents;
					Component[] secondGroupComponents;
					Component[] thirdGroupComponents;
					// Each group's labels and spinners are direct children of its panel, so
					// looping over getComponents reaches every control in that group.
					firstGroupComponents = firstGroup.getComponents();
					secondGroupComponents = secondGroup.getComponents();
					thirdGroupComponents = thirdGroup.getComponents();
					// contains matches the tag text literally, so the tag counts wherever it
					// occurs in the expression.
					if(((JTextField)e.getSource()).getText().contains("[$]")){
						for(int i = 0; i < firstGroupComponents.length; i++){
							firstGroupComponents[i].setEnabled(true);
						}
						firstGroup.setEnabled(true);
					} else {
						for(int i = 0; i < firstGroupComponents.length; i++){
							firstGroupComponents[i].setEnabled(false);
						}
						firstGroup.setEnabled(false);
					}
					if(((JTextField)e.getSource()).getText().contains("[%]")){
						for(int i = 0; i < secondGroupComponents.length; i++){
							secondGroupComponents[i].setEnabled(true);
						}
						secondGroup.setEnabled(true);
					} else {
						for(int i = 0; i < secondGroupComponents.length; i++){
							secondGroupComponents[i].setEnabled(false);
						}
						secondGroup.setEnabled(false);
					}
					
					if(((JTextField)e.getSource()).getText().contains("[^]")){
						for(int i = 0; i < thirdGroupComponents.length; i++){
							thirdGroupComponents[i].setEnabled(true);
						}
						thirdGroup.setEnabled(true);
					} else {
						for(int i = 0; i < thirdGroupComponents.length; i++){
							thirdGroupComponents[i].setEnabled(false);
						}
						thirdGroup.setEnabled(false);
					}
				}
			});
			expressionField.setBounds(166, 15, 320, 40);
			contentPanel.add(expressionField);
			expressionField.setColumns(10);
		}
		{
			JTextPane helpTextPane = new JTextPane();
			helpTextPane.setBounds(25, 89, 461, 139);
			helpTextPane.setEditable(false);
			helpTextPane.setMargin(new Insets(6, 6, 6, 6));
			helpTextPane.setBorder(new MatteBorder(1, 1, 1, 1, Color.BLACK));
			// Read-only help text explaining the three counter tags and the nesting order that
			// getValue follows.
			helpTextPane.setText("Do ID expression treba napisat String, ktory sa ma pouzit ako ID pre jeden riadok.\r\n"
					+ "ID Expression podporuje 3 countery. Kazdy ma svoj tag.\r\n\r\n"
					+ "Ked je napriklad Counter for [$] od 0 do 3 a ID Expression je \"HODNOTA_[$]\", vytvoria"
					+ " sa 3 riadky, ktore maju ID HODNOTA_0, HODNOTA_1 a HODNOTA_2.\r\n\r\n"
					+ "Ak sa pouzije dalsi counter, napr. \"HODNOTA_[$]_[%]\" counter pre tag [$] "
					+ " sa pripocita az ked sa dokonci counter s tagom [%]. ");
			contentPanel.add(helpTextPane);
		}

		firstGroup = new JPanel();
		// Groups start disabled because the expression field starts empty and holds no tag.
		firstGroup.setEnabled(false);
		firstGroup.setBounds(25, 252, 116, 90);
		contentPanel.add(firstGroup);
		firstGroup.setLayout(null);
		{
			JLabel firstSymFromLabel = new JLabel("From");
			firstSymFromLabel.setEnabled(false);
			firstSymFromLabel.setBounds(10, 20, 43, 14);
			firstGroup.add(firstSymFromLabel);
			firstSymFromLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		{
			firstSymFromSpinner = new JSpinner();
			firstSymFromSpinner.setEnabled(false);
			firstSymFromSpinner.setBounds(60, 17, 56, 31);
			firstGroup.add(firstSymFromSpinner);
			// Only the first group starts at From 1, To 1. The other spinners keep the JSpinner
			// default of 0, so every group starts with a range of 1.
			firstSymFromSpinner.setValue(new Integer(1));
		}
		{
			firstSymToSpinner = new JSpinner();
			firstSymToSpinner.setEnabled(false);
			firstSymToSpinner.setBounds(60, 59, 56, 31);
			firstGroup.add(firstSymToSpinner);
			firstSymToSpinner.setValue(new Integer(1));
		}
		{
			JLabel firstSymToLabel = new JLabel("To");
			firstSymToLabel.setEnabled(false);
			firstSymToLabel.setBounds(10, 62, 43, 14);
			firstGroup.add(firstSymToLabel);
			firstSymToLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		{
			JLabel firstSymLabel = new JLabel("Counter for [$]");
			firstSymLabel.setEnabled(false);
			firstSymLabel.setBounds(0, 0, 103, 14);
			firstGroup.add(firstSymLabel);
		}

		secondGroup = new JPanel();
		secondGroup.setEnabled(false);
		secondGroup.setBounds(195, 252, 116, 90);
		contentPanel.add(secondGroup);
		secondGroup.setLayout(null);
		{
			JLabel secondSymLabel = new JLabel("Counter for [%]");
			secondSymLabel.setEnabled(false);
			secondSymLabel.setBounds(0, 0, 103, 14);
			secondGroup.add(secondSymLabel);
		}
		{
			JLabel secondSymFromLabel = new JLabel("From");
			secondSymFromLabel.setEnabled(false);
			secondSymFromLabel.setBounds(0, 20, 56, 14);
			secondGroup.add(secondSymFromLabel);
			secondSymFromLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		{
			secondSymFromSpinner = new JSpinner();
			secondSymFromSpinner.setEnabled(false);
			secondSymFromSpinner.setBounds(60, 17, 56, 31);
			secondGroup.add(secondSymFromSpinner);
		}
		{
			secondSymToSpinner = new JSpinner();
			secondSymToSpinner.setEnabled(false);
			secondSymToSpinner.setBounds(60, 59, 56, 31);
			secondGroup.add(secondSymToSpinner);
		}
		{
			JLabel secondSymToLabel = new JLabel("To");
			secondSymToLabel.setEnabled(false);
			secondSymToLabel.setBounds(0, 62, 56, 14);
			secondGroup.add(secondSymToLabel);
			secondSymToLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		thirdGroup = new JPanel();
		thirdGroup.setEnabled(false);
		thirdGroup.setBounds(383, 252, 103, 90);
		contentPanel.add(thirdGroup);
		thirdGroup.setLayout(null);
		{
			JLabel thirdSymLabel = new JLabel("Counter for [^]");
			thirdSymLabel.setEnabled(false);
			thirdSymLabel.setBounds(0, 0, 103, 14);
			thirdGroup.add(thirdSymLabel);
			thirdSymLabel.setHorizontalAlignment(SwingConstants.LEFT);
		}
		{
			thirdSymFromSpinner = new JSpinner();
			thirdSymFromSpinner.setEnabled(false);
			thirdSymFromSpinner.setBounds(46, 17, 56, 31);
			thirdGroup.add(thirdSymFromSpinner);
		}
		{
			thirdSymToSpinner = new JSpinner();
			thirdSymToSpinner.setEnabled(false);
			thirdSymToSpinner.setBounds(46, 59, 56, 31);
			thirdGroup.add(thirdSymToSpinner);
		}
		{
			JLabel thirdSymFromLabel = new JLabel("From");
			thirdSymFromLabel.setEnabled(false);
			thirdSymFromLabel.setBounds(0, 20, 39, 14);
			thirdGroup.add(thirdSymFromLabel);
			thirdSymFromLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		{
			JLabel thirdSymToLabel = new JLabel("To");
			thirdSymToLabel.setEnabled(false);
			thirdSymToLabel.setBounds(11, 59, 25, 14);
			thirdGroup.add(thirdSymToLabel);
			thirdSymToLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		{
			JSeparator separator = new JSeparator();
			separator.setBounds(25, 70, 461, 8);
			contentPanel.add(separator);
		}
		{
			JSeparator separator = new JSeparator();
			separator.setBounds(25, 239, 461, 2);
			contentPanel.add(separator);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			// The button row sits in the SOUTH slot of the dialog's own content pane, outside the
			// null-layout contentPanel.
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				okButton = new JButton("OK");
				okButton.addActionListener(this);
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Pressing Enter in the dialog triggers OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(this);
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source decides which flag value is stored; events from any other source change
		// nothing.
		if(e.getSource().equals(okButton)){
			canceled = false;
			setVisible(false);
		} else if(e.getSource().equals(cancelButton)){
			canceled = true;
			setVisible(false);
		}
	}
	/**
	 * Returns the inclusive count To − From + 1 for group 0 ([$]), 1 ([%]) or 2 ([^]). For
	 * example, From 2 and To 5 give 4. Any other group number gives 0, and To below From gives
	 * zero or a negative count. The casts rely on the spinners holding Integer values, as their
	 * default number model does.
	 */
	public int getRangeFromSpinnerGroup(int group){
		int retVal = 0;
		
		switch(group){
		case 0:
			retVal = ((Integer)firstSymToSpinner.getValue()).intValue() - ((Integer)firstSymFromSpinner.getValue()).intValue() + 1;
			break;
		case 1:
			retVal = ((Integer)secondSymToSpinner.getValue()).intValue() - ((Integer)secondSymFromSpinner.getValue()).intValue() + 1;
			break;
		case 2:
			retVal = ((Integer)thirdSymToSpinner.getValue()).intValue() - ((Integer)thirdSymFromSpinner.getValue()).intValue() + 1;
			break;
		}
		return retVal;
	}
	public String[] getValue(){
		if(!canceled){
			// size multiplies the ranges of all three groups whether or not their tags appear in
			// the text, and skips ranges that are not positive. For example, ranges 3, 1 and 1
			// give 3.
			int size = 1;
			for(int i = 0; i < 3; i++){
				int range = getRangeFromSpinnerGroup(i);
				if(range > 0){
					size *= range;
				}
			}
			int cnt = 0;
			// Loop bounds keep a group's range only when its tag is in the expression. An absent
			// tag makes its loop run exactly once, so it adds a single pass and no variation.
			int dollarGroupLength = getRangeFromSpinnerGroup(0);
			int percentGroupLength = getRangeFromSpinnerGroup(1);
			int caretGroupLength = getRangeFromSpinnerGroup(2);
			if(!expressionField.getText().contains("[$]")){
				dollarGroupLength = 1;
			}
			if(!expressionField.getText().contains("[%]")){
				percentGroupLength = 1;
			}
			if(!expressionField.getText().contains("[^]")){
				caretGroupLength = 1;
			}
			retVal = new String[size];
			// [$] is the outermost counter, [^] the innermost
			for(int dollar = 0; dollar < dollarGroupLength; dollar++){
				// Because this loop is nested inside the [$] loop, each [$] value is combined with
				// every [%] value before [$] advances.
				for(int percent = 0; percent < percentGroupLength; percent++){
					for(int caret = 0; caret < caretGroupLength; caret++){
						// String.replace substitutes every occurrence of a tag with its From value
						// plus the loop offset, so a tag repeated in the expression receives the
						// same number each time. Example: "ID_[$]_[%]" with [$] From 1 To 2 and
						// [%] From 0 To 1 yields ID_1_0, ID_1_1, ID_2_0 and ID_2_1, in that order.
						String str = expressionField.getText().
								replace("[$]", "" + (((Integer)firstSymFromSpinner.getValue()).intValue() + dollar)).
								replace("[%]", "" + (((Integer)secondSymFromSpinner.getValue()).intValue() + percent)).
								replace("[^]", "" + (((Integer)thirdSymFromSpinner.getValue()).intValue() + caret))
								;
						// Slots are filled sequentially from index 0, so array order matches the
						// nested loop order.
						retVal[cnt] = str;
						cnt++;
					}
				}
			}
			return retVal;
		}
		// Reached only after Cancel, so callers must handle a null result.
		return null;
	}
	/**
	 * Prints s to standard output followed by a line break.
	 */
	public void tr(String s){
		System.out.println(s);
	}
}
