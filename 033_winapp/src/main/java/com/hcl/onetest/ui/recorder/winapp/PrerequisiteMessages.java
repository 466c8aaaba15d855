/*
 * Loads localized strings into the static fields through NLS, using this class's qualified name as
 * bundle name.
 */
package com.hcl.onetest.ui.recorder.winapp;

import org.eclipse.osgi.util.NLS;

class PrerequisiteMessages extends NLS {
	private static final String BUNDLE_NAME = PrerequisiteMessages.class.getName();

	public static String NOT_WINDOW_OS;

	static {
		NLS.initializeMessages(BUNDLE_NAME, PrerequisiteMessages.class);
	}

	private PrerequisiteMessages() {
	}
}
