package sk.minotra.j2me.tools.resourcebuilder.gui;

import java.io.File;

import javax.swing.JPanel;

/**
 * Panel shown in the centre of the main window for the resource loaded from one file.
 */
public abstract class ResourceEditor extends JPanel {
	private static final long serialVersionUID = 3370541062414850185L;

	private String filename;

	public ResourceEditor(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/** Returns the folder of the resource file. */
	public String getFileFolder() {
		// Made absolute first, so a bare file name gives the working folder rather than null.
		return new File(filename).getAbsoluteFile().getParent();
	}
}
