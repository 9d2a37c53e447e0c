/*
 * Drives ResourceBuilder through its main entry and its static compile methods, then reads back
 * what each run wrote, using DataInputStream for compiled output and plain text for exports. Runs
 * that start the window leave it in the static ResourceBuilder.rbf, and one test sets the
 * "language" system property, so closeWindow disposes the frame and clears the property after
 * every test to keep them out of the next one. Input files go into a TemporaryFolder that JUnit
 * creates and removes for each test.
 */
package sk.minotra.j2me.tools.resourcebuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.SAMPLE;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.read;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.waitFor;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.write;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sk.minotra.j2me.tools.resourcebuilder.compilator.impl.ExportStringResourceCompilator;
import sk.minotra.j2me.tools.resourcebuilder.compilator.impl.SimpleBinaryResourceCompilator;
import sk.minotra.j2me.tools.resourcebuilder.compilator.impl.SimpleStringResourceCompilator;

/** The command line, and the compiles that it and the Ant task run. */
public class ResourceBuilderTest {

	/**
	 * Compilators are given by fully qualified class name, the form that the -c option and the
	 * compile methods take.
	 */
	private static final String SIMPLE = SimpleStringResourceCompilator.class.getName();
	private static final String EXPORT = ExportStringResourceCompilator.class.getName();
	private static final String BINARY = SimpleBinaryResourceCompilator.class.getName();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs after every test, including those that failed, so a window left by one test is never
	 * seen by the next.
	 */
	@After
	public void closeWindow() {
		if (ResourceBuilder.rbf != null) {
			ResourceBuilder.rbf.dispose();
		}
		System.clearProperty("language");
	}

	/** Runs main and returns what it printed. */
	private String main(String... args) {
		// The real System.out is restored in finally, so a main that throws does not leave later
		// output captured. The capturing stream flushes on each println, so nothing is lost before
		// toString reads it.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ResourceBuilder.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/**
	 * With -s and no -c, main opens the editor and fills it later, so the test polls for up to 10
	 * s before reading the table. Row 0 holds HELLO although SAMPLE lists BYE first, which shows
	 * that rows follow the index attribute.
	 */
	@Test
	public void startWithStringsOpensThemInTheEditor() throws Exception {
		File strings = write(tmp.getRoot(), "strings.xml", SAMPLE);
		main("-s", strings.getPath());
		assertTrue(ResourceBuilder.rbf.isShowing());
		waitFor(() -> ResourceBuilder.rbf.getEditor() != null);
		assertEquals(3, ResourceBuilder.rbf.getEditor().table.getRowCount());
		assertEquals("HELLO", ResourceBuilder.rbf.getEditor().table.getValueAt(0, 0));
	}

	@Test
	public void commandLineCompilesStrings() throws Exception {
		File strings = write(tmp.getRoot(), "strings.xml", SAMPLE);
		File out = new File(tmp.getRoot(), "strings.bin");
		// Selects sk for the compile. The expected layout is an int row count of 3, then an id and
		// value pair per row in index order. MENU has no sk text and comes out as "", and the
		// escaped newline in the XML comes out as a real newline. A read of -1 confirms nothing
		// follows.
		System.setProperty("language", "sk");
		String printed = main("-s", strings.getPath(), "-c", SIMPLE, "-o", out.getPath());
		assertFalse(printed, printed.contains("usage:"));

		try (DataInputStream in = new DataInputStream(new FileInputStream(out))) {
			assertEquals(3, in.readInt());
			assertEquals("HELLO", in.readUTF());
			assertEquals("Ahoj\nsvet", in.readUTF());
			assertEquals("MENU", in.readUTF());
			assertEquals("", in.readUTF());
			assertEquals("BYE", in.readUTF());
			assertEquals("Zbohom", in.readUTF());
			assertEquals(-1, in.read());
		}
	}

	/**
	 * The index lists ids out of order, names a file that does not exist and repeats a.png. The
	 * test expects four shorts, 3, 3, 6 and 0, where 3 and 6 match the byte lengths of a.png and
	 * b.txt. After them come exactly 9 bytes, a.png's content and then b.txt's, which puts id 1
	 * before id 2.
	 */
	@Test
	public void commandLineCompilesBinariesWithoutWrongParameters() throws Exception {
		write(tmp.getRoot(), "a.png", "ABC");
		write(tmp.getRoot(), "b.txt", "hello!");
		File index = write(tmp.getRoot(), "index.xml", "<resources>"
				+ "<resource id=\"2\"><filename>b.txt</filename></resource>"
				+ "<resource id=\"1\"><filename>a.png</filename></resource>"
				+ "<resource id=\"3\"><filename>missing.bin</filename></resource>"
				+ "<resource id=\"5\"><filename>a.png</filename></resource></resources>");
		File out = new File(tmp.getRoot(), "data.bin");
		String printed = main("-b", index.getPath(), "-c", BINARY, "-o", out.getPath());
		assertFalse(printed, printed.contains("usage:"));

		try (DataInputStream in = new DataInputStream(new FileInputStream(out))) {
			assertEquals(3, in.readShort());
			assertEquals(3, in.readShort());
			assertEquals(6, in.readShort());
			assertEquals(0, in.readShort());
			byte[] data = new byte[9];
			in.readFully(data);
			assertEquals("ABChello!", new String(data, "UTF-8"));
			assertEquals(-1, in.read());
		}
	}

	/**
	 * main with -h also leaves a frame in rbf, which is disposed before the second run. A -c
	 * without -o must print its own message and the usage text.
	 */
	@Test
	public void helpAndMissingOutputPrintTheirMessages() throws Exception {
		assertTrue(main("-h").contains("usage: java -jar ResourceBuilder.jar"));
		ResourceBuilder.rbf.dispose();

		File strings = write(tmp.getRoot(), "strings.xml", SAMPLE);
		String printed = main("-s", strings.getPath(), "-c", SIMPLE);
		assertTrue(printed, printed.contains("The output file name is not specified (-o).\n"));
		assertTrue(printed, printed.contains("usage:"));
	}

	/**
	 * Columns follow the requested "sk,en" order, with ';' between values and one line per row in
	 * index order. The newline escape stays as backslash-n, and MENU's missing sk value leaves an
	 * empty field. With null languages the header is "en;sk", the order in which SAMPLE declares
	 * them.
	 */
	@Test
	public void exportWritesHeaderAndColumns() throws Exception {
		File strings = write(tmp.getRoot(), "strings.xml", SAMPLE);
		File out = new File(tmp.getRoot(), "out.csv");
		ResourceBuilder.compileStringResource(EXPORT, strings.getPath(), out.getPath(), "sk,en");
		assertEquals("sk;en\nAhoj\\nsvet;Hello\n;Menu\nZbohom;Bye\n", read(out));

		ResourceBuilder.compileStringResource(EXPORT, strings.getPath(), out.getPath(), null);
		assertTrue(read(out).startsWith("en;sk\nHello;Ahoj\\nsvet\n"));
	}

	/**
	 * Three runs must each throw: a .txt source that the string compile does not take, a class
	 * name that does not exist, and a binary compile of a .txt index. fail raises an
	 * AssertionError, which is not an Exception, so the catch blocks cannot swallow it.
	 */
	@Test
	public void unknownExtensionOrCompilatorFails() throws Exception {
		File strings = write(tmp.getRoot(), "strings.txt", SAMPLE);
		File xml = write(tmp.getRoot(), "strings.xml", SAMPLE);
		String out = new File(tmp.getRoot(), "out").getPath();
		String[][] runs = { { SIMPLE, strings.getPath() }, { "no.such.Compilator", xml.getPath() } };
		for (String[] run : runs) {
			try {
				ResourceBuilder.compileStringResource(run[0], run[1], out, "en");
				fail("compiled " + run[1] + " with " + run[0]);
			} catch (Exception expected) {
			}
		}
		try {
			ResourceBuilder.compileBinaryResource(BINARY, strings.getPath(), out);
			fail("compiled a binary index with an unknown extension");
		} catch (Exception expected) {
		}
	}
}
