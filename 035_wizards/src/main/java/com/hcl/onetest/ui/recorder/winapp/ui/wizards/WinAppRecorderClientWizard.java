/*
 * Recorder-client wizard that shows one WinAppWizardPage. On finish it writes the chosen Windows
 * application and the detected Appium endpoint into the client configuration, as a string map
 * under "WinAppInstance". It also marks every recorder configuration as a browser instance and
 * copies the recordAllActions preference into it. dispose tells the page to cancel its pending
 * scheduled task before the base wizard is disposed.
 */
package com.hcl.onetest.ui.recorder.winapp.ui.wizards;

import com.ibm.rational.test.lt.models.behavior.moeb.application.Application;
import com.ibm.rational.test.lt.recorder.core.config.ClientConfiguration;
import com.ibm.rational.test.lt.recorder.core.config.RecorderConfiguration;
import com.ibm.rational.test.lt.recorder.ui.wizards.NewRecorderClientWizard;
import com.ibm.rational.test.rtw.webgui.recorder.ui.RecorderUiActivator;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

public class WinAppRecorderClientWizard extends NewRecorderClientWizard {

	/**
	 * Set by addPages and cleared in dispose; while it is null, doPerformFinish writes nothing and
	 * still reports success.
	 */
	WinAppWizardPage winAppWizardPage;

	@Override
	public void dispose() {
		if (winAppWizardPage != null) {
			// Cancels the page's scheduled task, if one is set, before the page reference is
			// dropped.
			winAppWizardPage.aboutToExit();
			winAppWizardPage = null;
		}
		
		super.dispose();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		winAppWizardPage = new WinAppWizardPage();
		addPage(winAppWizardPage);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 * org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Store the NativeApps (WinApp) selected application context into the client config.
	 */
	@Override
	public boolean doPerformFinish() {
		ClientConfiguration configuration = getClientConfiguration();
		
		if (winAppWizardPage != null) {
			Application appContext = winAppWizardPage.getSelectedAppEntry();
			
			if (appContext == null) {
				// the finish button should not be enabled in this case.
				return false;
			}

			RecorderConfiguration[] configs = getRecorderConfigurations();
			for (RecorderConfiguration config : configs) {
				config.setBoolean("BrowserInstance", true);
				config.setBoolean("recordAllActions", RecorderUiActivator.getDefault().getPreferenceStore().getBoolean("recordAllActions"));
			}
		
			// The URL comes from the page's most recent server check, so it reflects whichever
			// local server was found when the page was last validated.
			Map<String, String> userSelectedAppContext = getAppContextValues(appContext, winAppWizardPage.getAppiumUrl());
			configuration.setMap("WinAppInstance", userSelectedAppContext);
			winAppWizardPage.saveDialogSettings();
		}
			
		return true;
	}
	
	/**
	 * Extract the key values from the user selected application context and add it to the map
	 * This map will be added to the client configuration
	 * @param appContext
	 * @param appiumUrlString
	 * @return
	 */
	private Map<String, String> getAppContextValues(Application appContext, String appiumUrlString) {
		Map<String, String> map = new HashMap<>();
		
		if (appContext != null) {
			String appUid = appContext.getUid();
			if (appUid != null && !appUid.isEmpty())
				map.put("appUid", appUid);

			boolean isClassId = appContext.isIsClassID();
			map.put("isClassId", new Boolean(isClassId).toString());

			String execPath = appContext.getExecutablePath();
			if (execPath != null && !execPath.isEmpty())
				map.put("executablePath", execPath);

			String appArgs = appContext.getWindowsAppArgs();
			if (appArgs != null && !appArgs.isEmpty())
				map.put("winappArgs", appArgs);

			String appWorkingDir = appContext.getWindowsAppWorkDir();
			if (appWorkingDir != null && !appWorkingDir.isEmpty())
				map.put("winappWorkingDir", appWorkingDir);

			String platformName = "WINDOWS";
			map.put("platformName", platformName);
			String appiumUrl = "appiumURL";
			map.put(appiumUrl, appiumUrlString);
			
		}
		return map;
	}
}
