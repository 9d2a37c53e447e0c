/*
 * Ant task that turns two comma-separated lists into numbered project properties. execute splits
 * the names and the values on commas and, for each name, sets attribute + "Name" + n and attribute
 * + "Value" + n, counting n from 1, so the i-th name pairs with the i-th value.
 */
package sk.minotra.j2me.tools.resourcebuilder.anttask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class SetJADProperties extends Task {
	private String attribute = null;
	private String jadPropertyNames = null;
	private String jadPropertyValues = null;

	/**
	 * @return the attribute
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * @param attribute
	 *            the attribute to set
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * @return the jadPropertyNames
	 */
	public String getJadPropertyNames() {
		return jadPropertyNames;
	}

	/**
	 * @param jadPropertyNames
	 *            the jadPropertyNames to set
	 */
	public void setJadPropertyNames(String jadPropertyNames) {
		this.jadPropertyNames = jadPropertyNames;
	}

	/**
	 * @return the jadPropertyValues
	 */
	public String getJadPropertyValues() {
		return jadPropertyValues;
	}

	/**
	 * @param jadPropertyValues
	 *            the jadPropertyValues to set
	 */
	public void setJadPropertyValues(String jadPropertyValues) {
		this.jadPropertyValues = jadPropertyValues;
	}

	public void execute() throws BuildException {
		// NAMES
		// -------------------------------------------------------
		String names[] = jadPropertyNames.split(",");

		// VALUES
		// -------------------------------------------------------
		String values[] = jadPropertyValues.split(",");

		// The names drive the loop, so extra values are ignored and missing values become "". For
		// attribute "MIDlet-", names "A,B" and values "x", this sets MIDlet-Name1=A,
		// MIDlet-Value1=x, MIDlet-Name2=B and MIDlet-Value2="".
		for (int i = 0; i < names.length; i++) {
			getProject().setProperty(attribute + "Name" + String.valueOf(i + 1),
			        names[i]);
			getProject().setProperty(
			        attribute + "Value" + String.valueOf(i + 1),
			        i < values.length ? values[i] : "");
		}
	}

}
