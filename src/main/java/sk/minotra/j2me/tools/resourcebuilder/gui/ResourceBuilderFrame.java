/*
 * Main Swing window of the resource builder: a toolbar and File menu create, open and save XML
 * string resources, and window size and position persist in a properties file in the user's home
 * folder. actionPerformed dispatches each button and menu event by comparing the event source, and
 * it recognizes recent-file items by a marker tooltip. Opening runs on a LoadResource thread,
 * which loads the file while reporting to a shared ProgressMonitor and then swaps a
 * StringResourceEditor into the content pane on the event thread. Saving writes the editor's
 * resource and a generated LString.cs beside it. loadProperties must run before the size is set
 * and before the recent menu is built, because it fills the geometry fields and recentMenuItems.
 */
package sk.minotra.j2me.tools.resourcebuilder.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

import sk.minotra.j2me.tools.resourcebuilder.ResourceBuilder;
import sk.minotra.j2me.tools.resourcebuilder.StringResourceFactory;
import sk.minotra.j2me.tools.resourcebuilder.event.ProgressBar;
import sk.minotra.j2me.tools.resourcebuilder.model.StringResource;

public class ResourceBuilderFrame extends JFrame implements ActionListener,
		WindowListener {

	private static final long serialVersionUID = 7712230811785085078L;

	/**
	 * This is the only resource type LoadResource handles; any other value makes its run do
	 * nothing.
	 */
	public static final int RESOURCE_TYPE_STRING = 1;

	private Logger logger = Logger.getLogger(ResourceBuilderFrame.class
			.getName());
	private static ResourceBundle res = ResourceBundle
			.getBundle(ResourceBuilder.class.getName());

	/**
	 * One monitor is shared by every load, with range 0 to 100; LoadResource sets 0 at the start
	 * and 100 at the end, and reaching the maximum closes the dialog.
	 */
	ProgressMonitor progressMonitor = null;

	private JToolBar mainToolbar = new JToolBar();
	private JButton buttonNew = null;
	private JButton buttonSave = null;
	private JButton buttonSaveAs = null;
	private JButton buttonOpen = null;

	/**
	 * Null until the first successful load, then replaced on the event thread by LoadResource;
	 * Save and Save As do nothing while it is null.
	 */
	private ResourceEditor editor = null;

	private JMenuItem mntmMenuItem_new;
	private JMenuItem mntmMenuItem_open;
	private JMenu mnOpenRecent;
	private JMenuItem mntmMenuItem_exit;

	/**
	 * Window geometry, filled by loadProperties and written back by saveProperties when the window
	 * closes.
	 */
	private int width;
	private int height;
	private int x;
	private int y;

	/**
	 * Built in loadProperties from the user root preferences with the argument 5; the constructor
	 * reads its size, so it must be set by then.
	 */
	private RecentMenuItems recentMenuItems;

	public ResourceBuilderFrame() {
		super("ResourceBuilder");
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		addWindowListener(this);
		
		getContentPane().setLayout(new BorderLayout());

		// Must precede setPreferredSize and setBounds, which read the width, height, x and y it
		// fills; with no properties file these are 400 by 300 at 0,0.
		this.loadProperties();

		setPreferredSize(new Dimension(width, height));
		setBounds(x, y, width, height);

		mainToolbar.setBorder(UIManager.getBorder("MenuBar.border"));
		mainToolbar.setFloatable(false);

		getContentPane().add(mainToolbar, BorderLayout.NORTH);

		this.setIconImage(BuilderUtilities.createImageIcon(
				"/sk/minotra/j2me/tools/resourcebuilder/resources/Jar16.gif").getImage());

		// Each toolbar button has only an icon and a tooltip; actionPerformed tells them apart by
		// object reference, not by command string.
		buttonNew = new JButton(new ImageIcon(ResourceBuilderFrame.class.getResource("/toolbarButtonGraphics/general/New24.gif")));
		buttonNew.setToolTipText(res.getString("cmd.new"));
		buttonNew.addActionListener(this);
		buttonOpen = new JButton(new ImageIcon(ResourceBuilderFrame.class.getResource("/toolbarButtonGraphics/general/Open24.gif")));
		buttonOpen.setToolTipText(res.getString("cmd.open"));
		buttonOpen.addActionListener(this);
		buttonSave = new JButton(new ImageIcon(ResourceBuilderFrame.class.getResource("/toolbarButtonGraphics/general/Save24.gif")));
		buttonSave.setToolTipText(res.getString("cmd.save"));
		buttonSave.addActionListener(this);
		
		buttonSaveAs = new JButton(new ImageIcon(ResourceBuilderFrame.class.getResource("/toolbarButtonGraphics/general/SaveAs24.gif")));
		buttonSaveAs.setToolTipText(res.getString("cmd.saveAs"));
		buttonSaveAs.addActionListener(this);
		
		mainToolbar.add(buttonNew);
		mainToolbar.add(buttonOpen);
		mainToolbar.add(buttonSave);
		mainToolbar.add(buttonSaveAs);

		// The preferred size was set to the stored width and height, so pack keeps that size
		// instead of shrinking to the toolbar.
		pack();

		progressMonitor = new ProgressMonitor(this, null, null, 0, 100);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);

		mntmMenuItem_new = new JMenuItem("New");
		mnFile.add(mntmMenuItem_new);
		mntmMenuItem_new.addActionListener(this);

		mntmMenuItem_open = new JMenuItem("Open...");
		mnFile.add(mntmMenuItem_open);
		mntmMenuItem_open.addActionListener(this);

		mnOpenRecent = new JMenu("Open Recent");
		mnFile.add(mnOpenRecent);

		// This class builds the recent items only here, so paths pushed later by open, new or save
		// as are not added to mnOpenRecent by this frame.
		int recentFilesCount = recentMenuItems.size();

		for (int i = 0; i < recentFilesCount; i++) {
			JMenuItem recentItem = new JMenuItem(recentMenuItems.get(i));
			// The tooltip works as a marker: actionPerformed treats any JMenuItem with this text
			// as a recent file and opens the path shown as its label.
			recentItem.setToolTipText("recent.item.");
			recentItem.addActionListener(this);

			mnOpenRecent.add(recentItem);
		}

		mnFile.addSeparator();
		mntmMenuItem_exit = new JMenuItem("Exit");
		mnFile.add(mntmMenuItem_exit);
		mntmMenuItem_exit.addActionListener(this);
		// A zero decision delay lets the monitor decide on its first progress update instead of
		// after the default half second.
		progressMonitor.setMillisToDecideToPopup(0);
		progressMonitor.setMillisToPopup(100);
	}

	/**
	 * A missing or unreadable file is ignored and each value then falls back to its default; for
	 * example, dimension.width=abc throws NumberFormatException, so width becomes 400.
	 */
	private void loadProperties() {
		Properties props = new Properties();
		Preferences prefs = Preferences.userRoot();

		try (FileInputStream fis = new FileInputStream(System.getProperty("user.home")
				+ "/.resourcebuilder_unity3D")) {
			props.load(fis);
		} catch (Exception e1) {
		}

		// Any exception here is swallowed, which leaves recentMenuItems null.
		try {
			recentMenuItems = new RecentMenuItems(5, prefs);
		} catch (Exception e) {
		}

		try {
			width = Integer.parseInt(props.getProperty("dimension.width", "400"));
		} catch (NumberFormatException e) {
			width = 400;
		}

		try {
			height = Integer
					.parseInt(props.getProperty("dimension.height", "300"));
		} catch (NumberFormatException e) {
			height = 300;
		}

		try {
			x = Integer.parseInt(props.getProperty("dimension.x", "0"));
		} catch (NumberFormatException e) {
			x = 0;
		}

		try {
			y = Integer.parseInt(props.getProperty("dimension.y", "0"));
		} catch (NumberFormatException e) {
			y = 0;
		}
	}
	
	/**
	 * Stores the current bounds under the same keys loadProperties reads, replacing the whole
	 * file; Properties.store turns each header line into a comment line. Failures are only
	 * printed.
	 */
	private void saveProperties(){
		Properties props = new Properties();
		props.setProperty("dimension.width", "" + getWidth());
		props.setProperty("dimension.height", "" + getHeight());
		props.setProperty("dimension.x", "" + getX());
		props.setProperty("dimension.y", "" + getY());
		try (FileOutputStream fos = new FileOutputStream(System.getProperty("user.home")
				+ "/.resourcebuilder_unity3D")) {
			props.store(fos, "" +
					"Resource Builder properties file\n" +
					"(C)2011 Sample Company");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order of tests matters only for the last branch, which catches any other JMenuItem, so
	 * the named menu items must be matched before it.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == buttonSave) {
			saveResource();
		} else if (e.getSource() == buttonSaveAs) {
			// The editor's filename changes before saving, so later plain saves also go to the
			// newly chosen file.
			File file = editor != null ? chooseXmlFile() : null;
			if (file != null) {
				editor.setFilename(file.getPath());
				recentMenuItems.push(file.getPath());
				saveResource();
			}
		} else if (e.getSource() == buttonOpen
				|| e.getSource() == mntmMenuItem_open) {
			JFileChooser fc;
			try {
				// The chooser starts at the folder or jar this program was loaded from,
				// URL-decoded so escapes such as %20 become spaces.
				fc = new JFileChooser(URLDecoder.decode(ResourceBuilder.class
						.getProtectionDomain().getCodeSource().getLocation()
						.getPath(), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				fc = new JFileChooser();
			}

			fc.setFileFilter(new FileNameExtensionFilter(
					"XML resourcebuilder File", "xml"));

			if (fc.showOpenDialog(this.getParent()) == JFileChooser.APPROVE_OPTION) {
				// The path is recorded as recent before loading, so it is kept even if the load
				// then fails.
				recentMenuItems.push(fc.getSelectedFile().getPath());
				
				openResource(fc.getSelectedFile().getPath(),
						RESOURCE_TYPE_STRING);
			}
		} else if (e.getSource() == buttonNew
				|| e.getSource() == mntmMenuItem_new) {
			// Writes a starter XML document to the chosen file and then opens it like any other;
			// if writing fails, the error is only printed and the open still runs.
			File file = chooseXmlFile();
			if (file != null) {
				try (FileWriter fw = new FileWriter(file)) {
					// Initial resource with a single English string
					fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
							+ "<stringresources>\n" + "<languages>\n"
							+ "<language>en</language>\n" + "</languages>\n"
							+ "<strings>\n" + "<string id=\"1\" index=\"0\">\n"
							+ "<en>en</en>\n" + "</string>\n" + "</strings>\n"
							+ "</stringresources>");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				recentMenuItems.push(file.getPath());

				openResource(file.getPath(), RESOURCE_TYPE_STRING);
			}
		} else if (e.getSource() == mntmMenuItem_exit) {
			System.exit(0);
		} else if (e.getSource() instanceof JMenuItem) {
			// Only items carrying the marker tooltip are opened, using their label text as the
			// path.
			if (((JMenuItem) e.getSource()).getToolTipText().equalsIgnoreCase(
					"recent.item.")) {
				openResource(((JMenuItem) e.getSource()).getText(),
						RESOURCE_TYPE_STRING);
			}
		}
	}

	/**
	 * Writes the open string resource to the editor's file, then LString.cs in the same folder;
	 * an exception in the first skips the second.
	 */
	private void saveResource() {
		if (editor instanceof StringResourceEditor) {
			StringResourceEditor sed = (StringResourceEditor) editor;
			try {
				sed.getStringResource().save(
						new FileOutputStream(editor.getFilename()),
						null);
				// The name is fixed, so every resource saved into one folder writes to the same
				// LString.cs.
				sed.getStringResource().saveSecondFile(
						editor.getFileFolder() + "//" + "LString.cs");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Asks for an XML file to write, confirming an overwrite; null when cancelled.
	 */
	private File chooseXmlFile() {
		// approveSelection asks before overwriting an existing file: Yes accepts it, No or closing
		// the prompt keeps the chooser open for another choice, and Cancel closes the chooser with
		// no file.
		JFileChooser fc = new JFileChooser() {
			private static final long serialVersionUID = 1L;

			public void approveSelection() {
				File f = getSelectedFile();
				if (f.exists() && getDialogType() == SAVE_DIALOG) {
					int result = JOptionPane.showConfirmDialog(this,
							"The file exists, overwrite?",
							"Existing file", JOptionPane.YES_NO_CANCEL_OPTION);
					switch (result) {
					case JOptionPane.YES_OPTION:
						super.approveSelection();
						return;
					case JOptionPane.NO_OPTION:
						return;
					case JOptionPane.CLOSED_OPTION:
						return;
					case JOptionPane.CANCEL_OPTION:
						cancelSelection();
						return;
					}
				}
				super.approveSelection();
			}
		};

		fc.setFileFilter(new FileNameExtensionFilter(
				"XML resourcebuilder File", "xml"));

		int state = fc.showSaveDialog(getParent());
		if (state == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// Adds .xml when the name has another extension or none; notes.txt becomes
			// notes.txt.xml and notes becomes notes.xml, since getBaseName only strips the .xml
			// just added.
			if (!FilenameUtils.getExtension(file.getName()).equalsIgnoreCase("xml")) {
				File xmlFile = new File(file.toString() + ".xml");
				file = new File(xmlFile.getParentFile(), FilenameUtils.getBaseName(xmlFile.getName()) + ".xml");
			}
			return file;
		}
		return null;
	}

	// WindowListener

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * Listeners run before EXIT_ON_CLOSE ends the program, so the geometry is saved here.
	 */
	public void windowClosing(WindowEvent e) {
		saveProperties();
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Null when no resource has been loaded.
	 */
	public StringResourceEditor getEditor() {
		return editor instanceof StringResourceEditor ? (StringResourceEditor) editor
				: null;
	}

	/**
	 * Returns at once; the load and the editor swap happen later on a new thread, so the editor
	 * may not be set yet when this returns.
	 */
	public void openResource(String name, int resType) {
		new LoadResource(name, resType).start();
	}

	/**
	 * Runs outside the event thread; editor is replaced and the content pane changed on the event
	 * thread.
	 */
	class LoadResource extends Thread {
		private String name = null;
		private int resType;

		public LoadResource(String name, int resType) {
			super("ResourceLoader");
			this.name = name;
			this.resType = resType;
		}

		public void run() {
			switch (resType) {
			case RESOURCE_TYPE_STRING:
				progressMonitor.setProgress(0);
				progressMonitor.setNote(name);
				StringResourceFactory srf = StringResourceFactory.getInstance();
				// The factory is chosen by the last three characters of the name, so strings.xml
				// gives xml; a name shorter than three characters throws before the try is
				// reached.
				StringResource sr = srf.getStringResourceByExtension(name
						.substring(name.length() - 3));

				System.out.println(new File(name).getAbsolutePath());

				try {
					// The anonymous ProgressBar forwards each value to the monitor, skipping it
					// when getProgressMonitor returns null.
					sr.load(new FileInputStream(new File(name)),
							new ProgressBar(progressMonitor) {

								@Override
								public void updateProgress(int value) {
									if (getProgressMonitor() != null) {
										getProgressMonitor().setProgress(value);
									}
								}

							});
					// The editor shown before is removed, so it neither paints over nor takes
					// the input of the new one.
					SwingUtilities.invokeAndWait(() -> {
						if (editor != null) {
							getContentPane().remove(editor);
						}
						editor = new StringResourceEditor(name, sr);
						getContentPane().add(editor, BorderLayout.CENTER);
						// pack lays out the new editor; the frame keeps the preferred size fixed
						// in the constructor.
						pack();
					});
				} catch (Exception e) {
					// Any failure, from opening the stream through the swap, is shown in a dialog
					// with the file name inserted into the bundle message, then logged; a failure
					// before the swap leaves the previous editor in place.
					JOptionPane
							.showMessageDialog(
									null,
									MessageFormat.format(
											res.getString("errormessage.cannotLoadResource"),
											name), "ResourceBuilder: Error",
									JOptionPane.ERROR_MESSAGE);
					logger.log(Level.SEVERE, res.getString("exception.loadingResourceError"), e);
				} finally {
					// Setting the monitor's maximum closes its dialog whether or not the load
					// succeeded.
					progressMonitor.setProgress(100);
				}
				break;
			
			default:
				break;
			}
		}
	}

}
