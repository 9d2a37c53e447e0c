/*
 * Ant task that compiles string resource files through ResourceBuilder.compileStringResource,
 * passing on the compilator class name and language set on the task. Without a nested fileset, it
 * compiles resourceName into destfile. With one, it compiles each included file into a sibling
 * file named with toExt, and destfile is not read. Any failure is rethrown as a BuildException.
 */
package sk.minotra.j2me.tools.resourcebuilder.anttask;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

import sk.minotra.j2me.tools.resourcebuilder.ResourceBuilder;

public class StringResourceTask extends Task {
	private File resourceName =null;
	private String compilatorClassname = null;
	private String language = null;
	private String destfile = null;

	private String toExt = null;
	private FileSet fileset = null;

	public void setCompilatorClassname(String compilatorClassname) {
		this.compilatorClassname = compilatorClassname;
	}

	public void setDestfile(String destfile) {
		this.destfile = destfile;
	}

	public void setLanguage(String language) {
		this.language = language;
	}


	public void setResourceName(File resourceName) {
		this.resourceName = resourceName;
	}

	/**
	 * Each call replaces the stored fileset, so only the last nested fileset is compiled.
	 */
	public void addFileset(FileSet fileset) {
		this.fileset = fileset;
	}

	/**
	 * @return the toExt
	 */
	public String getToExt() {
		return toExt;
	}

	/**
	 * @param toExt the toExt to set
	 */
	public void setToExt(String toExt) {
		this.toExt = toExt;
	}
	public void execute() throws BuildException {
		try {
			if (fileset == null) {
				ResourceBuilder.compileStringResource(compilatorClassname, resourceName.getAbsolutePath(), destfile, language);
			} else {
				// The scanner returns paths relative to its base directory, so both the input and
				// the output paths are rebuilt from getBasedir().
				DirectoryScanner ds = fileset.getDirectoryScanner(getProject());
				String[] includedFiles = ds.getIncludedFiles();
				for (int i = 0; i < includedFiles.length; i++) {
					System.out.println("Compile file: " + includedFiles[i]);
					// Output name swaps the extension for toExt, adding a leading dot when it is
					// missing, e.g. "menu.xml" or "menu.XML" with toExt "bin" gives "menu.bin".
					ResourceBuilder.compileStringResource(compilatorClassname,
							ds.getBasedir() + File.separator + includedFiles[i], ds.getBasedir() + File.separator + FilenameUtils.removeExtension(includedFiles[i]) + (toExt.startsWith(".") ? toExt : "." + toExt),
							language);
				}
			}
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}
}
