package com.bravoria.test.ft.ui;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The product's open tool windows (displays) by name: a tool registers its display when it opens,
 * and commands find it again to bring it to the front, close or save it.
 */
public class DisplayStatusManager {
	/** What a display that shows a file can do when asked to save it. */
	public interface ISaveable {
		void save();
	}

	private static final DisplayStatusManager INSTANCE = new DisplayStatusManager();
	private final Hashtable<String, DisplayStatus> displays = new Hashtable<String, DisplayStatus>();

	public DisplayStatusManager() {}

	public static DisplayStatusManager getDisplayStatusManager() {
		return INSTANCE;
	}

	public void register(String name, DisplayStatus status) {
		displays.put(name, status);
	}

	public void unregister(String name) {
		displays.remove(name);
	}

	/** The display of the name, or null. */
	public DisplayStatus get(String name) {
		DisplayStatus ds = displays.get(name);
		if (ds != null && ds.isDead()) {
			displays.remove(name);
			return null;
		}
		return ds;
	}

	/** Closes every display. */
	public static void closeAllWindows() {
		for (String name : new Vector<String>(INSTANCE.displays.keySet()))
			closeWindow(name, false);
	}

	/** Closes the display of the name (a file shown in it is saved first when asked). */
	public static void closeWindow(String name, boolean save) {
		DisplayStatus ds = INSTANCE.displays.remove(name);
		if (ds == null)
			return;
		if (save && ds.getWindow() instanceof ISaveable)
			((ISaveable) ds.getWindow()).save();
		if (ds.getWindow() != null)
			ds.getWindow().dispose();
		ds.setClosed();
	}

	/** Saves the file shown in the display of the name. */
	public static void saveWindow(String name) {
		DisplayStatus ds = INSTANCE.get(name);
		if (ds != null && ds.getWindow() instanceof ISaveable)
			((ISaveable) ds.getWindow()).save();
	}
}
