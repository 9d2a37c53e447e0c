/*
 * Loads Swing icons from classpath resources through this class's getResource. When a resource is
 * missing it logs a localized warning and returns null. The logger and bundle are static, so every
 * call shares them.
 */
package sk.minotra.j2me.tools.resourcebuilder.gui;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import sk.minotra.j2me.tools.resourcebuilder.ResourceBuilder;

public class BuilderUtilities {

	static Logger logger = Logger.getLogger(BuilderUtilities.class.getName());
	static ResourceBundle res = ResourceBundle.getBundle(ResourceBuilder.class
            .getName());
	
	/** Returns an ImageIcon, or null if the path was invalid. */
    public static ImageIcon createImageIcon(String path) {
        URL imgURL = BuilderUtilities.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
		// The path is passed as the log parameter, so the bundle message can insert it as {0}.
		logger.log(Level.WARNING, res.getString("exception.fileNotFound"), path);
            return null;
        }
    }
	
}
