package com.bravoria.test.ft.util;

/**
 * Tells whether the option values in use are those of the current option definitions: the
 * definitions change when a customization file adds options, and the values are then reloaded.
 */
public class OptionDefaults {
	private static int definitionsVersion = 0;
	private static int valuesVersion = 0;

	public OptionDefaults() {}

	/** Called when option definitions are added. */
	static synchronized void definitionsChanged() {
		definitionsVersion++;
	}

	/** Called when the option values were loaded for the current definitions. */
	static synchronized void valuesLoaded() {
		valuesVersion = definitionsVersion;
	}

	public static synchronized boolean isLatestVersion() {
		return valuesVersion == definitionsVersion;
	}
}
