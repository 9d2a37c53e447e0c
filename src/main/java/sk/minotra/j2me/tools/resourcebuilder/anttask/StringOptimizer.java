/*
 * Ant task that walks a directory tree and deletes files ending in the configured extension from
 * every folder that directly holds no .class file. execute starts the recursion at dir and wraps
 * any exception in a BuildException. Subfolders are handled first, and each folder is judged only
 * by its own entries.
 */
package sk.minotra.j2me.tools.resourcebuilder.anttask;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class StringOptimizer extends Task {
	private File dir = null;
	private String ext = null;

	/**
	 * @return the dir
	 */
	public File getDir() {
		return dir;
	}

	/**
	 * @param dir
	 *            the dir to set
	 */
	public void setDir(File dir) {
		this.dir = dir;
	}

	/**
	 * @return the ext
	 */
	public String getExt() {
		return ext;
	}

	/**
	 * @param ext
	 *            the ext to set
	 */
	public void setExt(String ext) {
		this.ext = ext;
	}

	public void execute() throws BuildException {
		try {
			removeUnusedStrings(dir);
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	private void removeUnusedStrings(File folder) {
		String[] files = folder.list();
		File f = null;
		Vector<String> resources = new Vector<String>();
		boolean classFound = false;
		for (int i = 0; i < files.length; i++) {
			f = new File(folder.getAbsolutePath() + File.separator + files[i]);
			if (f.isDirectory()) {
				removeUnusedStrings(f);
			}
			// Names are lower-cased before the match, so ext must be given in lower case: ".txt"
			// matches "A.TXT", but ".TXT" matches nothing.
			if (f.getName().toLowerCase().endsWith(ext)) {
				resources.add(files[i]);
			}
			if (f.getName().toLowerCase().endsWith(".class")) {
				classFound = true;
			}
		}
		// Folders without any class files lose their string resources.
		if (!classFound) {
			for (int i = 0; i < resources.size(); i++) {
				System.out.println("Removed: " + folder.getAbsolutePath() + File.separator + resources.get(i));
				f = new File(folder.getAbsolutePath() + File.separator + resources.get(i));
				f.delete();
			}
		}
	}
	
}
