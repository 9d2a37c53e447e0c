package sk.minotra.j2me.tools.resourcebuilder.compilator.impl;

import java.io.DataOutputStream;
import java.io.OutputStream;

import sk.minotra.j2me.tools.resourcebuilder.compilator.StringResourceCompilator;
import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;

/**
 * 
 * This compilator produces not really compact strings file to binary.
 * 
 */
public class SimpleStringResourceCompilator implements StringResourceCompilator {

	/**
	 * The strings are written as
	 * <p>
	 * <table border="2">
	 * <tr>
	 * <td>int</td>
	 * <td>Strings count</td>
	 * </tr>
	 * <tr>
	 * <td>String</td>
	 * <td>String ID</td>
	 * </tr>
	 * <tr>
	 * <td>String</td>
	 * <td>String value</td>
	 * </tr>
	 * </table>
	 * </p>
	 */
	@Override
	public void generate(StringResource stringResource, String language, OutputStream os) throws Exception {
		DataOutputStream dos = new DataOutputStream(os);
		// Get the number of resources.
		int count = stringResource.getResourceCount();
		// Each writeUTF value is limited to 65535 encoded bytes and throws beyond that.
		dos.writeInt(count);
		// Write all the resources.
		for (int i = 0; i < count; i++) {
			// get the string
			String value = stringResource.getResourceString(i, language);
			// A missing translation is written as an empty string so the id and value pairs stay
			// aligned.
			if (value == null) {
				value = "";
			}
			// write the resource id
			dos.writeUTF(stringResource.getResourceStringId(i));
			// Replace all new line escape chars with the new line char.
			value = value.replace("\\n", "\n");
			// write the resource
			dos.writeUTF(value);
		}

		try {
			dos.close();
		} catch (Exception e) {
		}
	}
}
