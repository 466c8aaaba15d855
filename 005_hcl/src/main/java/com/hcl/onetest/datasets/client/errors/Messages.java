package com.hcl.onetest.datasets.client.errors;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the datasets client, read from the bundle messages.properties of this package.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.hcl.onetest.datasets.client.errors.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
