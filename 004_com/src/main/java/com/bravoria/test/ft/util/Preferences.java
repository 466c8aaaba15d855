package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.HashtableEx;

/** A set of named preference values, with the time of the file they were read from. */
public class Preferences {
	/** When the preferences' file was last read or written (its modification time), 0 if never. */
	public long timestamp = 0;

	protected HashtableEx preferences;

	public Preferences(HashtableEx preferences) {
		this.preferences = preferences != null ? preferences : new HashtableEx();
	}

	public Object getProperty(String name) {
		return preferences.get(name);
	}

	@SuppressWarnings("unchecked")
	public void setProperty(String name, Object value) {
		if (value == null)
			preferences.remove(name);
		else
			preferences.put(name, value);
	}

	public HashtableEx getPreferences() {
		return preferences;
	}
}
