package sk.minotra.j2me.tools.resourcebuilder.model;

import java.io.File;

import sk.minotra.j2me.tools.resourcebuilder.event.ProgressBar;

/**
 * Binary resource: named byte arrays in the order they were added.
 */
public interface BinaryResource {

	/** Loads the resource from the file; pbi may be null. */
	void load(File file, ProgressBar pbi) throws Exception;

	/** Writes the resource to the file; pbi may be null. */
	void save(File file, ProgressBar pbi) throws Exception;

	/** Returns the file extension this resource loads. */
	String supportedFileExtension();

	/**
	 * Entries are keyed by this name; getResource and remove look them up by it.
	 */
	void add(String name, byte[] resource);

	void remove(String name);

	int getResourceCount();

	byte[] getResource(String name);

	String[] getResourceNames();
}
