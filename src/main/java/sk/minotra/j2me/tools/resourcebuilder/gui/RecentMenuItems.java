package sk.minotra.j2me.tools.resourcebuilder.gui;

import java.util.Vector;
import java.util.prefs.Preferences;

/**
 * The files last opened or created, newest first and without repeats, kept in the given
 * Preferences under the keys "recent.item.0", "recent.item.1", ...
 */
public class RecentMenuItems {

	private static final String KEY_PREFIX = "recent.item.";

	private int max;
	private Preferences prefs;
	private Vector<String> items = new Vector<String>();

	public RecentMenuItems(int max, Preferences prefs) {
		this.max = max;
		this.prefs = prefs;
		// Only slots 0 to max-1 are read, and an empty slot is skipped, so a gap does not stop
		// later entries loading.
		for (int i = 0; i < max; i++) {
			String item = prefs.get(KEY_PREFIX + i, null);
			if (item != null) {
				items.add(item);
			}
		}
	}

	public int size() {
		return items.size();
	}

	public String get(int i) {
		return items.get(i);
	}

	/** Puts the path first, dropping an earlier entry of it and the oldest beyond max. */
	public void push(String path) {
		items.remove(path);
		items.insertElementAt(path, 0);
		if (items.size() > max) {
			items.setSize(max);
		}
		// Every slot up to max is rewritten or removed, so no stale key is left behind the
		// shortened list.
		for (int i = 0; i < max; i++) {
			if (i < items.size()) {
				prefs.put(KEY_PREFIX + i, items.get(i));
			} else {
				prefs.remove(KEY_PREFIX + i);
			}
		}
	}
}
