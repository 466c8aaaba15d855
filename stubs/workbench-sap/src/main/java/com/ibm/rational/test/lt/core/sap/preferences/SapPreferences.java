// Stand-in for the test workbench's SAP preferences (not served): a preference store held in
// memory (JFace PreferenceStore); only the members 042 calls.
package com.ibm.rational.test.lt.core.sap.preferences;

import org.eclipse.jface.preference.PreferenceStore;

public final class SapPreferences {
	private static final PreferenceStore STORE = new PreferenceStore();

	private SapPreferences() {
	}

	public static boolean getBoolean(String name) {
		return STORE.getBoolean(name);
	}

	public static void setValue(String name, boolean value) {
		STORE.setValue(name, value);
	}

	public static boolean getDefaultBoolean(String name) {
		return STORE.getDefaultBoolean(name);
	}
}
