/*
 * Client wizard with one WinAppWizardPage. On finish it stores the selected application as a
 * comma-separated key:value string under "WinAppInstance" in the client configuration. init
 * attaches a dialog-settings section named after the wizard class, creating it on first use, so
 * the page's settings persist between runs.
 */
package com.hcl.onetest.ui.recorder.winapp.ui.wizards;

import com.ibm.rational.test.lt.models.behavior.moeb.application.Application;
import com.ibm.rational.test.lt.recorder.core.config.ClientConfiguration;
import com.ibm.rational.test.lt.recorder.ui.wizards.NewClientWizard;
import com.ibm.rational.test.rtw.webgui.recorder.ui.RecorderUiActivator;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class WinAppWizard extends NewClientWizard
{

	private WinAppWizardPage optionsPage;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages()
	{
		optionsPage = new WinAppWizardPage();
		addPage(optionsPage);
	}

	@Override
	public boolean doPerformFinish()
	{
		ClientConfiguration configuration = getClientConfiguration();
		Application appContext = optionsPage.getSelectedAppEntry();
		String appContextJSON = getAppContextJSON(appContext);

		// getAppContextJSON has already returned null for a missing selection; finishing is
		// refused here, so nothing is stored.
		if (appContext == null) {
			return false;
		}
		configuration.setString("WinAppInstance", appContextJSON);
		optionsPage.saveDialogSettings();
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		IDialogSettings pluginSettings = RecorderUiActivator.getDefault().getDialogSettings();

		// The section key is the runtime class's simple name, so a subclass gets its own section.
		IDialogSettings section = pluginSettings.getSection(this.getClass().getSimpleName());
		if (section == null)
			section = pluginSettings.addNewSection(this.getClass().getSimpleName());

		setDialogSettings(section);
	}

	private String getAppContextJSON(Application appContext) {
		if (appContext == null)
			return null;

		// Example: package name "pkg" yields "sessionid:pkg,appPackage:pkg,platformName:WINDOWS".
		// A null or empty package name yields null, which doPerformFinish then stores as it is.
		StringBuilder appContextStr = new StringBuilder();

		String sessionid = appContext.getPackageName();
		if (sessionid != null && !sessionid.isEmpty()){
			appContextStr.append("sessionid:"+sessionid);

			String appPackage = appContext.getPackageName();
			if (appPackage != null && !appPackage.isEmpty())
				appContextStr.append(",appPackage:"+appPackage);

			String platformName = "WINDOWS";
			appContextStr.append(",platformName:"+platformName);

			return appContextStr.toString();
		}
		return null;

	}

}
