package sk.minotra.j2me.tools.resourcebuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;

/**
 * Shared test data, and answers to the modal dialogs that the program opens, given from a
 * second thread as a user would.
 */
public final class TestSupport {

	/**
	 * Three strings in en and sk, listed out of their index order; MENU has no sk value, and HELLO
	 * has a newline escape in sk.
	 */
	public static final String SAMPLE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<stringresources><languages><language>en</language><language>sk</language></languages><strings>\n"
			+ "<string id=\"BYE\" index=\"2\"><en>Bye</en><sk>Zbohom</sk></string>\n"
			+ "<string id=\"HELLO\" index=\"0\"><en>Hello</en><sk>Ahoj\\nsvet</sk></string>\n"
			+ "<string id=\"MENU\" index=\"1\"><en>Menu</en></string>\n"
			+ "</strings></stringresources>";

	private TestSupport() {
	}

	public static File write(File dir, String name, String content) throws IOException {
		File f = new File(dir, name);
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	public static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Loads the XML as the factory's string resource for "xml". */
	public static StringResource load(String xml) throws Exception {
		StringResource sr = StringResourceFactory.getInstance().getStringResourceByExtension("xml");
		sr.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), null);
		return sr;
	}

	/** The ids of the rows, comma separated. */
	public static String ids(StringResource sr) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sr.getResourceCount(); i++) {
			sb.append(i > 0 ? "," : "").append(sr.getResourceStringId(i));
		}
		return sb.toString();
	}

	/** Runs on the event thread and waits for it. */
	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms up to 200 times, about 10 s, then checks once more so a success at the
		// last moment still passes.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not met in 10 s");
		}
	}

	/** Every component of the type in the tree, the root included, in the order they were added. */
	public static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			// a menu holds its items in its popup
			Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : ((Container) root).getComponents();
			for (Component c : children) {
				found.addAll(find(c, type));
			}
		}
		return found;
	}

	public static void click(Component root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			// Tooltip text matches too, so a toolbar button showing only an icon can be pressed by
			// name; the first match in tree order wins.
			if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
				b.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** One answer: waits for a showing window that holds a component of the type, then acts on it. */
	public static <T extends Component> Step on(Class<T> type, Consumer<T> action) {
		return new Step(c -> action.accept(type.cast(c)), type);
	}

	public static final class Step {
		final Consumer<Component> action;
		final Class<?> type;

		Step(Consumer<Component> action, Class<?> type) {
			this.action = action;
			this.type = type;
		}
	}

	/** Gives the answers in order from a second thread; join() then tells whether all were given. */
	public static Answers answer(Step... steps) {
		Answers a = new Answers(steps);
		a.start();
		return a;
	}

	public static final class Answers extends Thread {
		private final Step[] steps;
		/**
		 * Compared by identity; every component returned is recorded here, so no dialog is
		 * answered twice.
		 */
		private final Set<Component> handled = Collections.newSetFromMap(new IdentityHashMap<Component, Boolean>());
		/**
		 * Written by this thread and read by the test thread in done().
		 */
		private volatile String missing;

		Answers(Step[] steps) {
			this.steps = steps;
			// Daemon, so a thread still waiting for a dialog cannot keep the JVM running.
			setDaemon(true);
			// windows left showing by an earlier test are not answered
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					handled.add(w);
				}
			}
		}

		@Override
		public void run() {
			try {
				for (Step step : steps) {
					Component c = null;
					// Each step waits up to 200 times 50 ms, about 10 s, for its window.
					for (int i = 0; i < 200 && c == null; i++) {
						Thread.sleep(50);
						c = next(step.type);
					}
					if (c == null) {
						missing = step.type.getSimpleName();
						return;
					}
					final Component target = c;
					// The action runs on the event thread, and this thread waits for it before
					// looking for the next dialog.
					edt(() -> step.action.accept(target));
				}
			} catch (Exception e) {
				missing = e.toString();
			}
		}

		private Component next(Class<?> type) {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing() || handled.contains(w)) {
					continue;
				}
				for (Object o : find(w, type)) {
					// the progress monitor's own option pane is not a dialog to answer
					if (!o.getClass().getName().startsWith("javax.swing.ProgressMonitor") && handled.add((Component) o)) {
						return (Component) o;
					}
				}
			}
			return null;
		}

		/** Waits for the answers and fails if a dialog did not show. */
		public void done() throws InterruptedException {
			// Waits at most 15 s in all; a thread still running then is reported as still waiting.
			join(15000);
			if (isAlive() || missing != null) {
				throw new AssertionError("dialog not answered: " + (missing != null ? missing : "still waiting"));
			}
		}
	}
}
