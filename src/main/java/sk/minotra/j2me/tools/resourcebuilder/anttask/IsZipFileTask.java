/*
 * Ant task that checks whether a file opens as a ZIP archive and stores the answer as "true" or
 * "false" in the project property named by setProperty. Any exception during the check sets
 * "false", so the build never fails on it.
 */
package sk.minotra.j2me.tools.resourcebuilder.anttask;

import java.io.File;
import java.util.zip.ZipFile;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class IsZipFileTask extends Task {
	private String property;
	private File file;

	/**
	 * @return the property
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * @param property
	 *            the property to set
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * @return the file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @param file
	 *            the file to set
	 */
	public void setFile(File file) {
		this.file = file;
	}

	public void execute() throws BuildException {
		ZipFile zFile = null;
		try {
			log("Checking ZIP type (file=" + file.getName() + ")...");
			// Opening the file is the actual test: ZipFile throws when the file is not a readable
			// ZIP, which jumps to the catch.
			zFile = new ZipFile(file);
			zFile.entries();
			zFile.close();
			getProject().setProperty(property, "true");
			log("File " + file.getName() + " is ZIP type file!");
		} catch (Exception e) {
			getProject().setProperty(property, "false");
			log("File " + file.getName() + " is NOT ZIP type file!");
		}
	}
}
