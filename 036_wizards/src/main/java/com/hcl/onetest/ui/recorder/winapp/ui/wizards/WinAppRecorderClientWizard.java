/*
 * Defines a single-page wizard whose finish step turns the Windows application picked on the page,
 * plus the server URL the page found, into recorder settings. addPages creates the page and keeps
 * it in a field so that doPerformFinish can read the chosen application and URL from it. On
 * finish, every recorder configuration is flagged with "BrowserInstance" and the client
 * configuration gets a string map under "WinAppInstance". dispose lets the page cancel its pending
 * work before the base wizard is torn down.
 */
package com.hcl.onetest.ui.recorder.winapp.ui.wizards;

import com.ibm.rational.test.lt.models.behavior.moeb.application.Application;
import com.ibm.rational.test.lt.recorder.core.config.ClientConfiguration;
import com.ibm.rational.test.lt.recorder.core.config.RecorderConfiguration;
import com.ibm.rational.test.lt.recorder.ui.wizards.NewRecorderClientWizard;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

/**
 * Eclipse wizard that can be used to create a new WinApp recorder client.
 */
public class WinAppRecorderClientWizard extends NewRecorderClientWizard {
    
    /**
     * Set by addPages and cleared by dispose, so every use checks it for null.
     */
    WinAppWizardPage fWinAppWizardPage;
    
    

    @Override
    public void dispose() {
        // The page is told to stop its work before super.dispose, and the field is cleared so a
        // second dispose call skips it.
        if (fWinAppWizardPage != null) {
            fWinAppWizardPage.aboutToExit();
            fWinAppWizardPage = null;
        }
        super.dispose();
    }

    @Override
    public void addPages() {
        fWinAppWizardPage = new WinAppWizardPage();
        addPage(fWinAppWizardPage);
    }

    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    @Override
    public boolean doPerformFinish() {
        // When the page was never created, nothing is written and finish still reports success.
        ClientConfiguration clientCfg = getClientConfiguration();
        if (fWinAppWizardPage != null) {
            Application appContext = fWinAppWizardPage.getSelectedAppEntry();
            String appiumURL = fWinAppWizardPage.getAppiumUrl();
            // Returning false keeps the wizard open when no table row was chosen.
            if (appContext == null) {
                return false;
            }
            for (RecorderConfiguration cfg : getRecorderConfigurations()) {
                cfg.setBoolean("BrowserInstance", true); //$NON-NLS-1$
            }
            clientCfg.setMap("WinAppInstance", getAppContextValues(appContext, appiumURL)); //$NON-NLS-1$
            
            fWinAppWizardPage.saveDialogSettings();
            return true;
        }
        return true;
    }
    
    /**
     * Builds the string map stored under "WinAppInstance". The optional text fields are added only
     * when non-null and non-empty; for example, an application with uid "a1" and empty arguments
     * gives a map without "winappArgs". The entries "isClassId", "platformName" and "appiumURL"
     * are always added, and the URL may be null if the page never found a running server.
     */
    private Map<String, String> getAppContextValues(Application appContext, String appiumUrlString) {
        Map<String, String> map = new HashMap<String, String>();
        if (appContext != null) {
            String appUid = appContext.getUid();
            if(appUid != null && !appUid.isEmpty()) {
            	map.put("appUid", appUid); //$NON-NLS-1$
            }
            boolean isClassId = appContext.isIsClassID();
            // Stored as the text "true" or "false".
            map.put("isClassId", new Boolean(isClassId).toString()); //$NON-NLS-1$
            String execPath = appContext.getExecutablePath();
            if(execPath != null && !execPath.isEmpty()) {
            	map.put("executablePath", execPath); //$NON-NLS-1$
            }
            String appArgs = appContext.getWindowsAppArgs();
            if(appArgs != null && !appArgs.isEmpty()) {
            	map.put("winappArgs", appArgs); //$NON-NLS-1$
            }
            String appWorkingDir = appContext.getWindowsAppWorkDir();
            if(appWorkingDir != null && !appWorkingDir.isEmpty()) {
            	map.put("winappWorkingDir", appWorkingDir); //$NON-NLS-1$
            }
            String platformName = "WINDOWS"; //$NON-NLS-1$
            map.put("platformName", platformName); //$NON-NLS-1$
	        String appiumUrl = "appiumURL"; //$NON-NLS-1$
	        map.put(appiumUrl, appiumUrlString);
        }
        return map;
    }

}
