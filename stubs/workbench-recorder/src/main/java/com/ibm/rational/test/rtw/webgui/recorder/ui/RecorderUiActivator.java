// Stand-in for the test workbench's web GUI recorder UI plug-in (not served): its preference store
// and dialog settings, kept in memory, and its icons (under /icons beside this class).
package com.ibm.rational.test.rtw.webgui.recorder.ui;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public final class RecorderUiActivator {

	private static final RecorderUiActivator DEFAULT = new RecorderUiActivator();

	private final IPreferenceStore preferenceStore = new PreferenceStore();
	private final IDialogSettings dialogSettings = new DialogSettings("Workbench"); //$NON-NLS-1$

	private RecorderUiActivator() {
	}

	public static RecorderUiActivator getDefault() {
		return DEFAULT;
	}

	public IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	public IDialogSettings getDialogSettings() {
		return dialogSettings;
	}
}
