/*
 * Shows the Windows applications known to ApplicationManager in a single-selection table and
 * decides whether the wizard may finish based on the local test setup. Page completion requires
 * three checks to pass in order: a local WinAppDriver or Appium server answers on the configured
 * port, the WinAppDriver executable exists, and Windows developer mode is not switched off.
 * checkAppiumRunning also records the server URL that the wizard later reads through getAppiumUrl.
 * Choosing a row stores the application in selectedEntry, which validateOptions and
 * getSelectedAppEntry report.
 */
package com.hcl.onetest.ui.recorder.winapp.ui.wizards;

import com.hcl.onetest.ui.jsonlibs.deviceutils.AppiumUtils;
import com.ibm.rational.test.lt.core.moeb.appium.AppiumUtil;
import com.ibm.rational.test.lt.models.behavior.moeb.application.Application;
import com.ibm.rational.test.lt.models.behavior.moeb.application.ApplicationOS;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.ApplicationManager;
import com.ibm.rational.test.lt.recorder.core.util.WindowsRegistry;
import com.ibm.rational.test.lt.recorder.ui.utils.ImageUtils;
import com.ibm.rational.test.lt.ui.wizards.ISelector;
import com.ibm.rational.test.lt.ui.wizards.SelectorContextWizardPage;
import com.ibm.rational.test.rtw.webgui.recorder.ui.RecorderUiActivator;

import java.io.File;
import java.util.concurrent.ScheduledFuture;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class WinAppWizardPage extends SelectorContextWizardPage {
    private final String REGISTRY_WINDEVMODE_PATH = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\AppModelUnlock";     //$NON-NLS-1$
    private final String REGISTRY_WINDEVMODE_KEY = "AllowDevelopmentWithoutDevLicense";                                  //$NON-NLS-1$
    private final String WINAPPDRIVER_INSTALLED_PATH = "C:\\Program Files (x86)\\Windows Application Driver\\WinAppDriver.exe";
    private String appiumUrl;
    private Application selectedEntry;
    private Table clientTable;
    /**
     * Cancelled by aboutToExit when the wizard is disposed.
     */
    ScheduledFuture<?> sf;
    
    public WinAppWizardPage() {
        super("WINAppWizardPage", false); //$NON-NLS-1$
        setTitle(Messages.WINAPP_WIZARD_PAGE_TITLE);
        setDescription(Messages.WINAPP_WIZARD_PAGE_DESCRIPTION);
        // The page starts incomplete; setPageCompleteStatus decides later once the controls exist.
        setPageComplete(false);
    }

    @Override
    protected void loadDialogSettings(IDialogSettings ds) {
    }

    @Override
    protected void saveDialogSettings(IDialogSettings ds) {
        
    }

    @Override
    protected boolean validateOptions(boolean updateMessage) {
        // Valid only once a row has been selected.
        if(selectedEntry != null) {
            return true;
        }
        return false;
    }

    @Override
    protected void fillClientArea(Composite parent) {
        final GridLayout gl = new GridLayout();
        final Composite ret = new Composite(parent, SWT.NONE);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        ret.setLayout(gl);
        
        clientTable = new Table(ret, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER | SWT.H_SCROLL);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.heightHint = 285;
        clientTable.setLayoutData(gd);
        
        // A single click stores the row's Application (placed there by fillTable through setData);
        // a double click is passed on to the base page.
        clientTable.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent ev) {
                mainContentDoubleClicked(null);
            }
            
            public void widgetSelected(SelectionEvent ev) {
                selectedEntry = (Application)ev.item.getData();
                contentChanged(null);
            }
          });
        // fillTable needs clientTable already created, since it returns early on null.
        fillTable(parent);
        // The environment checks run as soon as the page is built, so any missing-server or setup
        // error shows right away.
        setPageCompleteStatus();
        ret.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure, so only one error message is
     * shown at a time. The table selection plays no part here.
     */
    private void setPageCompleteStatus() {
        if(!checkAppiumRunning()) {
            setErrorMessage(Messages.APPIUMSERVER_WINAPPDRIVER_NOTRUNNING);
            setPageComplete(false);
        } else if(!isWinAppDriverInstalled()) {
            setErrorMessage(Messages.WINAPPDRIVER_NOTINSTALLED);
            setPageComplete(false);
        } else if(!isWindowsDevModeEnabled()) {
            setErrorMessage(Messages.WINDEVMODE_NOTENABLED);
            setPageComplete(false);
        } else {
            setPageComplete(true);
        }
    }

    /**
     * Any content change re-runs the environment checks, which picks up a server started after the
     * page opened.
     */
    protected void contentChanged(ISelector selector, boolean updateMessage) {
        setPageCompleteStatus();        
    }
    
    private void fillTable(Composite parent) {
        if(clientTable == null) return;
        // Only applications whose operating system is WINDOWS get a row; each row carries its
        // Application as data.
        final Application[] apps = ApplicationManager.getApplications();
        for(Application app : apps) {
            if (app.getOperatingSystem() == ApplicationOS.WINDOWS) {
                final TableItem ti = new TableItem(clientTable, SWT.NONE);
                ti.setText(app.getName());
                ti.setImage(getAppImage(app));
                ti.setData(app);
            }
        }
    }
    
    /**
     * Asks ApplicationManager for a 16x16 icon, handing it the bundled Windows icon as the
     * default; any exception leaves the image null, so the row has no icon.
     */
    private Image getAppImage(Application app) {
        Image img = null;
        try {
            Image defaultImg = ImageUtils
                    .createImage(RecorderUiActivator.getDefault(), "/icons/windows_16.gif"); //$NON-NLS-1$
        img = ApplicationManager.getIcon(app, clientTable.getDisplay(), defaultImg, 16, 16);
        } catch (Exception e) {
            // no image is shown for the entry
        }

        return img;
    }
    
    @Override
    protected void initializeControlValues() {
        
    }

    @Override
    protected String getHelpId() {
        return "com.ibm.rational.test.rtw.webgui.recorder.ui.browserInstancesPage"; //$NON-NLS-1$
    }
    
    public void aboutToExit() {
        // Cancels with interruption and clears the field, so later calls do nothing.
        if(sf != null) {
            sf.cancel(true);
            sf = null;
        }
    }

    public Application getSelectedAppEntry() {
        return selectedEntry;
    }
    
    /**
     * Holds the URL found by the last successful checkAppiumRunning call; it stays null until a
     * server has been found.
     */
    public String getAppiumUrl() {
        return appiumUrl;
    }

    /**
     * The value read is HKEY_LOCAL_MACHINE AppModelUnlock\AllowDevelopmentWithoutDevLicense. Only
     * an existing value of 0 counts as disabled; a missing value (null) or, for example, 1 returns
     * true.
     */
    public boolean isWindowsDevModeEnabled() {
        // 2 is the HKEY_LOCAL_MACHINE root
        Integer mode = WindowsRegistry.getIntValue(2, REGISTRY_WINDEVMODE_PATH, REGISTRY_WINDEVMODE_KEY);
        if((mode != null) && (mode == 0)) {
            return false;
        }
        return true;
    }
    
    public boolean isWinAppDriverInstalled() {
        return new File(WINAPPDRIVER_INSTALLED_PATH).exists();
    }
    
    public boolean checkAppiumRunning() {
        boolean isAppiumRunning = false;
        // An empty port text falls back to 4723. Either way the chosen port is published as the
        // system property "appiumPort"; text that is not a number makes parseInt throw.
        String portNum = AppiumUtil.readPortFromFile();
        int appiumPort = 4723;
        if (portNum.length() > 0) {
        	System.setProperty("appiumPort", portNum); //$NON-NLS-1$
        	appiumPort = Integer.parseInt(portNum);
        }
        else {
        	System.setProperty("appiumPort", String.valueOf(appiumPort)); //$NON-NLS-1$
        }
        if (AppiumUtils.isLocalWinappDriverRunning(appiumPort)) {
            isAppiumRunning = true;
            appiumUrl = "http://127.0.0.1:" + appiumPort; //$NON-NLS-1$
        } else if (AppiumUtils.isLocalAppiumRunning(appiumPort)){
            isAppiumRunning = true;
            appiumUrl = "http://127.0.0.1:" + appiumPort + "/wd/hub"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        return isAppiumRunning;
    }

}
