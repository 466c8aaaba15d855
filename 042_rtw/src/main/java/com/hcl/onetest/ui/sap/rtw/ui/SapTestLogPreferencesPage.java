/*
 * Preference page with a single checkbox bound to the SapTestLogftMode preference: it shows the
 * stored value on creation, writes it on OK, and resets only the checkbox to the stored default on
 * Restore Defaults.
 */
package com.hcl.onetest.ui.sap.rtw.ui;

import com.hcl.onetest.ui.sap.rtw.SapRtwMessages;
import com.ibm.rational.test.lt.core.sap.preferences.SapPreferences;
import com.ibm.rational.test.lt.ui.sap.SapUiPlugin;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SapTestLogPreferencesPage extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Created in createContents; performOk and performDefaults dereference it, so they rely on the
	 * contents having been built first.
	 */
	private Button ftModeButton;

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl_layoyt = new GridLayout();
		composite.setLayout(gl_layoyt);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parent.getFont());

		ftModeButton = new Button(composite, SWT.CHECK);
		ftModeButton.setText(SapRtwMessages.sapTestLogButtonLabel);
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
		gd2.horizontalSpan = 2;
		ftModeButton.setLayoutData(gd2);
		ftModeButton.setSelection(SapPreferences.getBoolean("SapTestLogftMode"));
		
		// Associates the page's control with the SAP help context.
		SapUiPlugin.getWorkbenchHelpSystem().setHelp(getControl(), "com.ibm.rational.test.lt.ui.sap.supr0050");

		return parent;
	}

	@Override
	public void init(IWorkbench workbench) {
	}
	
	@Override
	public boolean performOk() {
		SapPreferences.setValue("SapTestLogftMode", ftModeButton.getSelection());
		return super.performOk();
	}
	
	@Override
	protected void performDefaults() {
		// Nothing is saved here; the default reaches the preference store only if OK is pressed
		// afterwards.
		ftModeButton.setSelection(SapPreferences.getDefaultBoolean("SapTestLogftMode"));
		super.performDefaults();
	}

}
