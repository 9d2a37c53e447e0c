/*
 * Property task that capitalises the first letter of its value before defining the property, so
 * "myApp" becomes "MyApp"; a null or one-character value becomes "Sample".
 */
package sk.minotra.j2me.tools.resourcebuilder.anttask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Property;

public class SetProjectClassName extends Property {
	@Override
	public void execute() throws BuildException {
		if (value != null && value.length() > 1) {
			value = value.toUpperCase().substring(0, 1) + value.substring(1);
			log("project.class.name=" + value);
			setValue(value);
		} else {
			setValue("Sample");
		}
		super.execute();
	}
}
