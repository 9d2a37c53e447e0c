/*
 * Keeps named binary blobs in memory for subclasses that read and write them in some file format.
 * A Hashtable maps each name to its bytes, and a Vector records the names in the order they were
 * added, so getResourceNames returns them in that order. add and remove update both structures
 * together. Loading, saving and the file extension are left to subclasses.
 */
package sk.minotra.j2me.tools.resourcebuilder.model.impl;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import sk.minotra.j2me.tools.resourcebuilder.event.ProgressBar;
import sk.minotra.j2me.tools.resourcebuilder.model.BinaryResource;

public abstract class DefaultBinaryResource implements BinaryResource {

	private Hashtable<String, byte[]> resources = new Hashtable<String, byte[]>();
	private Vector<String> resourceIndex = new Vector<String>();

	@Override
	public void add(String name,byte[] resource) {
		resourceIndex.add(name);
		resources.put(name,resource);
	}

	@Override
	public int getResourceCount() {
		return this.resourceIndex.size();
	}

	@Override
	public void remove(String name) {
		// Vector.remove(Object) drops only the first matching name from the order.
		resourceIndex.remove(name);
		resources.remove(name);
	}

	@Override
	public byte[] getResource(String name) {
		return resources.get(name);
	}

	@Override
	public String[] getResourceNames() {
		String[] result = new String[resourceIndex.size()];
		int i = 0;
		for(i = 0; i < resourceIndex.size(); i++){
			result[i] = resourceIndex.elementAt(i);
		}
		return result;
	}
	
    @Override
    public abstract String supportedFileExtension();

    @Override
    public abstract void load(File file,ProgressBar pbi) throws Exception;

    @Override
    public abstract void save(File file,ProgressBar pbi) throws Exception;

}
