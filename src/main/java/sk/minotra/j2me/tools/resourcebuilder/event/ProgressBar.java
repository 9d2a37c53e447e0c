package sk.minotra.j2me.tools.resourcebuilder.event;

import javax.swing.ProgressMonitor;

/**
 * Reports loading progress; resources also read from the monitor whether the user cancelled.
 */
public abstract class ProgressBar {

	private ProgressMonitor progressMonitor;

	/**
	 * Keeps the monitor it is given, so callers checking for cancellation see the dialog the user
	 * sees.
	 */
	public ProgressBar(ProgressMonitor progressMonitor) {
		this.progressMonitor = progressMonitor;
	}

	public ProgressMonitor getProgressMonitor() {
		return progressMonitor;
	}

	/** Sets the progress, from 0 to 100. */
	public abstract void updateProgress(int value);
}
