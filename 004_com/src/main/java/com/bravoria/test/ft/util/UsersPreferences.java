package com.bravoria.test.ft.util;

import java.io.File;
import java.util.Hashtable;

import com.bravoria.test.ft.sys.XmlPersist;

/**
 * The user's preferences (fonts, window positions, ...) by name, kept in the user's folder
 * (userpreferences.rftup) through their value managers.
 */
public class UsersPreferences {
	static final String FILE_NAME = "userpreferences.rftup";

	private static Hashtable<String, Object> preferences = null;

	public UsersPreferences() {}

	private static File file() {
		return new File(UserFileManager.getWritablePerUserDirectory(), FILE_NAME);
	}

	@SuppressWarnings("unchecked")
	private static synchronized Hashtable<String, Object> preferences() {
		if (preferences == null) {
			preferences = new Hashtable<String, Object>();
			if (file().exists()) {
				try {
					Object stored = new XmlPersist().persistIn(file().getPath(), null);
					if (stored instanceof Hashtable)
						preferences.putAll((Hashtable<String, Object>) stored);
				} catch (RuntimeException e) {
					// unreadable preferences start empty
				}
			}
		}
		return preferences;
	}

	/** The preferences of the name, or null. */
	public static Object getPreferences(String name) {
		return preferences().get(name);
	}

	/** Sets and stores the preferences of the name. */
	public static void setPreferences(String name, Object value) {
		if (value == null)
			preferences().remove(name);
		else
			preferences().put(name, value);
		store();
	}

	/** Writes the preferences that have a value manager (the others are kept for this run only). */
	public static synchronized void store() {
		XmlPersist persist = new XmlPersist();
		Hashtable<String, Object> storable = new Hashtable<String, Object>();
		for (java.util.Map.Entry<String, Object> e : preferences().entrySet()) {
			try {
				persist.persistToString(e.getValue());
				storable.put(e.getKey(), e.getValue());
			} catch (XmlPersist.RationalTestXmlFormatException noManager) {
				// not persistable
			}
		}
		persist.persistOut(storable, file().getPath(), null);
	}
}
