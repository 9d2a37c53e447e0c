/*
 * Drives ResourceBuilderFrame as a user would. Buttons and menu items are clicked on the event
 * thread by their text or tooltip, while TestSupport.answer fills in the file choosers and option
 * panes they open from a second thread. Each test gets a new frame built on the event thread and
 * a.xml holding SAMPLE. Editors load after the click returns, so checks wait through
 * waitForEditor.
 */
package sk.minotra.j2me.tools.resourcebuilder.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.SAMPLE;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.answer;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.click;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.edt;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.find;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.on;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.read;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.waitFor;
import static sk.minotra.j2me.tools.resourcebuilder.TestSupport.write;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sk.minotra.j2me.tools.resourcebuilder.TestSupport;

/** The main window's toolbar and File menu. */
public class ResourceBuilderFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ResourceBuilderFrame frame;
	private File a;

	@Before
	public void openWindow() throws Exception {
		a = write(tmp.getRoot(), "a.xml", SAMPLE);
		edt(() -> frame = new ResourceBuilderFrame());
	}

	@After
	public void closeWindows() throws Exception {
		// Disposes every displayable window, dialogs included, so a leftover from one test is
		// never found or answered in the next.
		edt(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isDisplayable()) {
					w.dispose();
				}
			}
		});
	}

	/**
	 * Selects the file and approves it, as pressing the chooser's confirm button would.
	 */
	private static TestSupport.Step choose(File file) {
		return on(JFileChooser.class, fc -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	/** Presses the toolbar button or menu item, answering the dialogs it opens. */
	private void press(String name, TestSupport.Step... dialogs) throws Exception {
		// The answering thread starts before the click because invokeAndWait does not return while
		// a modal dialog opened by the click is showing. done() then waits up to 15 s and fails if
		// any expected dialog never appeared.
		TestSupport.Answers answers = answer(dialogs);
		edt(() -> click(frame, name));
		answers.done();
	}

	/**
	 * Matches the editor's filename to the file's path exactly, so an editor left from an earlier
	 * file does not count.
	 */
	private void waitForEditor(File file) throws InterruptedException {
		waitFor(() -> frame.getEditor() != null && frame.getEditor().getFilename().equals(file.getPath()));
	}

	/**
	 * The chooser is given "fresh" with no extension, and the file expected on disk is fresh.xml.
	 * The starter row has id "1" at index 0, and its column 1 reads "en".
	 */
	@Test
	public void newWritesTheStarterResourceAsXml() throws Exception {
		File fresh = new File(tmp.getRoot(), "fresh.xml");
		press("New", choose(new File(tmp.getRoot(), "fresh")));
		waitForEditor(fresh);
		assertTrue(read(fresh).contains("<string id=\"1\" index=\"0\">"));
		assertEquals("en", frame.getEditor().table.getValueAt(0, 1));
	}

	/**
	 * The listener ANDs in whether each component added to the content pane arrived on the event
	 * thread, so one add from another thread leaves it false. After the cancel there is nothing to
	 * wait for, so a fixed 300 ms pause precedes the check that no editor opened.
	 */
	@Test
	public void openReplacesTheEditorAndCancelOpensNothing() throws Exception {
		boolean[] addedOnEventThread = { true };
		frame.getContentPane().addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				addedOnEventThread[0] &= SwingUtilities.isEventDispatchThread();
			}
		});
		press("Open", on(JFileChooser.class, fc -> {
			fc.setSelectedFile(a);
			fc.cancelSelection();
		}));
		Thread.sleep(300);
		assertNull(frame.getEditor());

		press("Open", choose(a));
		waitForEditor(a);
		File c = write(tmp.getRoot(), "c.xml", SAMPLE.replace("BYE", "CIAO"));
		press("Open", choose(c));
		waitForEditor(c);
		// A second Open must replace the first editor, leaving one StringResourceEditor, with CIAO
		// in row 2.
		assertEquals(1, find(frame.getContentPane(), StringResourceEditor.class).size());
		assertEquals("CIAO", frame.getEditor().table.getValueAt(2, 0));
		assertTrue(addedOnEventThread[0]);
	}

	/**
	 * An XML file whose root is not the string format must end in one option pane with this exact
	 * message and leave no editor.
	 */
	@Test
	public void otherXmlEndsInTheCannotLoadDialog() throws Exception {
		File index = write(tmp.getRoot(), "index.xml", "<resources/>");
		String[] message = new String[1];
		press("Open", choose(index), on(JOptionPane.class, p -> {
			message[0] = p.getMessage().toString();
			click(p, "OK");
		}));
		assertEquals("Cannot load resource " + index.getPath(), message[0]);
		assertNull(frame.getEditor());
	}

	@Test
	public void saveAsMovesLaterSavesToTheNewFile() throws Exception {
		// Opened directly rather than through the chooser. Column 0 is the id and column 2 the sk
		// value.
		frame.openResource(a.getPath(), ResourceBuilderFrame.RESOURCE_TYPE_STRING);
		waitForEditor(a);
		edt(() -> {
			frame.getEditor().table.setValueAt("Ponuka", 1, 2);
			frame.getEditor().table.setValueAt("menu", 1, 0);
		});
		press("Save");
		assertTrue(read(a).contains("<sk>Ponuka</sk>"));
		// Save also writes LString.cs beside the resource, and the test expects this exact text.
		assertEquals("public class LString\n{\n\tpublic static string HELLO = \"HELLO\";\n"
				+ "\tpublic static string MENU = \"menu\";\n\tpublic static string BYE = \"BYE\";\n}",
				read(new File(tmp.getRoot(), "LString.cs")));

		File b = new File(tmp.newFolder("sub"), "b.xml");
		// After Save As, a later Save must write b.xml and its LString.cs in the new folder and
		// leave a.xml as it was.
		press("Save As", choose(new File(b.getParentFile(), "b")));
		edt(() -> frame.getEditor().table.setValueAt("Zbohom!", 2, 2));
		press("Save");
		String saved = read(a);
		assertTrue(read(b).contains("<sk>Ponuka</sk>"));
		assertTrue(read(b).contains("<sk>Zbohom!</sk>"));
		assertEquals(saved, read(a));
		assertTrue(read(new File(b.getParentFile(), "LString.cs")).contains("BYE"));
	}

	/**
	 * Opening records the path, and a fresh frame must offer it as a menu item whose text is the
	 * full path.
	 */
	@Test
	public void openRecentListsOpenedFilesAtTheNextStart() throws Exception {
		press("Open", choose(a));
		waitForEditor(a);
		frame.dispose();

		edt(() -> frame = new ResourceBuilderFrame());
		press(a.getPath());
		waitForEditor(a);
	}

	/** Started by exitEndsTheProgram in a process of its own: chooses File > Exit. */
	public static void main(String[] args) throws Exception {
		try {
			edt(() -> click(new ResourceBuilderFrame(), "Exit"));
			Thread.sleep(10000);
		} finally {
			System.exit(3);
		}
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		// The child gets the same class path and preferences root. The test expects it to end
		// within 30 s with exit code 0.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
				getClass().getName()).inheritIO().start();
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}

	/**
	 * DISPOSE_ON_CLOSE makes the closing event dispose the frame instead of ending the JVM. The
	 * new frame must open with exactly the bounds set before the close.
	 */
	@Test
	public void closingKeepsTheBoundsForTheNextStart() throws Exception {
		Rectangle bounds = new Rectangle(30, 40, 520, 360);
		new File(System.getProperty("user.home"), ".resourcebuilder_unity3D").delete();
		edt(() -> {
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setBounds(bounds);
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			frame = new ResourceBuilderFrame();
		});
		assertEquals(bounds, frame.getBounds());
	}
}
