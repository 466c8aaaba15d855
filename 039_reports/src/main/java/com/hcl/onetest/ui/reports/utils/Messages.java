package com.hcl.onetest.ui.reports.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the report export, from the messages bundle beside this class.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.hcl.onetest.ui.reports.utils.messages";

	private Messages() {
	}

	public static String getString(String key) {
		return getString(key, Locale.getDefault());
	}

	/**
	 * A key missing from the bundle is returned as !key!, so the gap shows in the report.
	 */
	public static String getString(String key, Locale locale) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
