/*
 * Packs binary resources into one stream: a short count, then a short length for each resource,
 * then all resource bytes back to back. Both tables follow getResourceNames() order, so the
 * lengths give each resource's place in the data block.
 */
package sk.minotra.j2me.tools.resourcebuilder.compilator.impl;

import java.io.DataOutputStream;
import java.io.OutputStream;

import sk.minotra.j2me.tools.resourcebuilder.compilator.BinaryResourceCompilator;
import sk.minotra.j2me.tools.resourcebuilder.model.BinaryResource;

public class SimpleBinaryResourceCompilator implements BinaryResourceCompilator {

	@Override
	public void generate(BinaryResource resource, OutputStream os)
	        throws Exception {
		DataOutputStream dos = new DataOutputStream(os);
		short count = (short) resource.getResourceCount();
		byte[] data;
		String[] resourceNames = resource.getResourceNames();
		dos.writeShort(count);
		for (int i = 0; i < count; i++) {
			dos.writeShort(resource.getResource(resourceNames[i]).length);
		}

		for (int i = 0; i < count; i++) {
			data = resource.getResource(resourceNames[i]);
			// Writing to os directly keeps the order, because DataOutputStream does not buffer.
			os.write(data);
		}
		try {
			dos.close();
		} catch (Exception e) {
		}
	}
}
