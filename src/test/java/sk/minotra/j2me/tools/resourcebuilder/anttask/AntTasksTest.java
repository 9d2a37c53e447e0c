/*
 * Runs five custom tasks through a real Ant Project. ant() declares each task with taskdef, writes
 * the given body into target t of build.xml and executes that target. Before each test, files()
 * writes SAMPLE as strings.xml, two copies under res (the nested one with BYE renamed CIAO), and
 * game.jar, a zip with one empty entry. Results are read back from the files written or from
 * project properties.
 */
package sk.minotra.j2me.tools.resourcebuilder.anttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.SAMPLE;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.read;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.write;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sk.minotra.j2me.tools.resourcebuilder.compilator.impl.SimpleStringResourceCompilator;

/** The five tasks, run by Ant from a build file that declares them with taskdef. */
public class AntTasksTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;

	@Before
	public void files() throws Exception {
		dir = tmp.getRoot();
		write(dir, "strings.xml", SAMPLE);
		new File(dir, "res/sub").mkdirs();
		write(dir, "res/one.xml", SAMPLE);
		write(dir, "res/sub/two.xml", SAMPLE.replace("BYE", "CIAO"));
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "game.jar")))) {
			zip.putNextEntry(new ZipEntry("a.txt"));
		}
	}

	/** Runs the tasks as the body of a target and returns the project. */
	private Project ant(String body) throws Exception {
		// Task classes are named from this test's package, so each task must live in that same
		// package.
		String taskdefs = "";
		for (String task : new String[] { "StringResourceTask", "IsZipFileTask", "SetJADProperties",
				"SetProjectClassName", "StringOptimizer" }) {
			taskdefs += "<taskdef name='" + task + "' classname='" + getClass().getPackage().getName() + "." + task + "'/>";
		}
		File build = write(dir, "build.xml", "<project default='t'>" + taskdefs + "<target name='t'>" + body + "</target></project>");
		Project project = new Project();
		project.init();
		// the test JVM's own basedir property would win over the build file's folder
		project.setBasedir(dir.getPath());
		// Parses build.xml and then runs target t. A task failure throws out of ant() and fails
		// the test.
		ProjectHelper.configureProject(project, build);
		project.executeTarget("t");
		return project;
	}

	/**
	 * Skips the count and the first two id and value pairs, HELLO and MENU, and returns the third
	 * id. With SAMPLE's index order that id is BYE, or CIAO for the renamed copy, which tells
	 * which source a compiled file came from.
	 */
	private static String firstId(File compiled) throws Exception {
		try (DataInputStream in = new DataInputStream(new FileInputStream(compiled))) {
			assertEquals(3, in.readInt());
			in.readUTF();
			in.readUTF();
			in.readUTF();
			in.readUTF();
			return in.readUTF();
		}
	}

	/**
	 * With resourceName and destfile, one file is compiled. With a fileset and toExt, each match
	 * is written beside its source with the extension replaced, so res/sub/two.xml becomes
	 * res/sub/two.str.
	 */
	@Test
	public void stringResourceTaskCompilesAFileOrAFileset() throws Exception {
		String compilator = "compilatorClassname='" + SimpleStringResourceCompilator.class.getName() + "' language='en'";
		write(dir, "res/three.XML", SAMPLE);
		ant("<StringResourceTask resourceName='strings.xml' destfile='" + new File(dir, "strings.bin") + "' " + compilator + "/>"
				+ "<StringResourceTask toExt='str' " + compilator + "><fileset dir='res' includes='**/*.xml,**/*.XML'/></StringResourceTask>");
		assertEquals("BYE", firstId(new File(dir, "strings.bin")));
		assertEquals("BYE", firstId(new File(dir, "res/one.str")));
		assertEquals("CIAO", firstId(new File(dir, "res/sub/two.str")));
		// an upper-case extension is swapped too, so the source is not overwritten
		assertEquals("BYE", firstId(new File(dir, "res/three.str")));
		assertEquals(SAMPLE, read(new File(dir, "res/three.XML")));
	}

	/**
	 * The named property is set to the text "true" or "false", not left unset.
	 */
	@Test
	public void isZipFileTaskTellsZipFromOther() throws Exception {
		Project p = ant("<IsZipFileTask file='game.jar' property='jar.zip'/><IsZipFileTask file='strings.xml' property='xml.zip'/>");
		assertEquals("true", p.getProperty("jar.zip"));
		assertEquals("false", p.getProperty("xml.zip"));
	}

	/**
	 * Names and values are numbered from 1. Two names with only one value leave jadValue2 as "".
	 */
	@Test
	public void setJadPropertiesNumbersNamesAndValues() throws Exception {
		Project p = ant("<SetJADProperties attribute='jad' jadPropertyNames='MIDlet-Vendor,MIDlet-Version' jadPropertyValues='Me'/>");
		assertEquals("MIDlet-Vendor", p.getProperty("jadName1"));
		assertEquals("Me", p.getProperty("jadValue1"));
		assertEquals("MIDlet-Version", p.getProperty("jadName2"));
		assertEquals("", p.getProperty("jadValue2"));
	}

	/**
	 * Only the first letter is upper-cased: "racer" becomes "Racer".
	 */
	@Test
	public void setProjectClassNameCapitalises() throws Exception {
		assertEquals("Racer", ant("<SetProjectClassName name='project.class.name' value='racer'/>").getProperty("project.class.name"));
	}

	/**
	 * Folder a holds a .class file and keeps its s.bin. Folder b has none and loses its s.bin but
	 * keeps keep.txt, so only files with the given ext are removed.
	 */
	@Test
	public void stringOptimizerEmptiesOnlyFoldersWithoutClasses() throws Exception {
		new File(dir, "classes/a").mkdirs();
		new File(dir, "classes/b").mkdirs();
		write(dir, "classes/a/Game.class", "");
		write(dir, "classes/a/s.bin", "");
		write(dir, "classes/b/s.bin", "");
		write(dir, "classes/b/keep.txt", "");
		ant("<StringOptimizer dir='classes' ext='.bin'/>");
		assertTrue(new File(dir, "classes/a/s.bin").exists());
		assertFalse(new File(dir, "classes/b/s.bin").exists());
		assertTrue(new File(dir, "classes/b/keep.txt").exists());
	}
}
