/*
 * Wizard page that lists the registered Windows applications in a single-selection table and
 * checks that the local recording environment is ready. Selecting a row stores its Application and
 * reruns the environment checks. The first failing check shows its error and keeps the page
 * incomplete. The server check also records the Appium URL, which the recorder client wizard reads
 * on finish along with the selected entry.
 */
package com.hcl.onetest.ui.recorder.winapp.ui.wizards;

import com.hcl.onetest.ui.jsonlibs.deviceutils.AppiumUtils;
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

	private final String REGISTRY_WINDEVMODE_PATH = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\AppModelUnlock";
	private final String REGISTRY_WINDEVMODE_KEY = "AllowDevelopmentWithoutDevLicense";
	private final String WINAPPDRIVER_INSTALLED_PATH = "C:\\Program Files (x86)\\Windows Application Driver\\WinAppDriver.exe";
	private String appiumUrl;
	/**
	 * Set only from table selection events; validateOptions reports the options as valid exactly
	 * when this is non-null.
	 */
	private Application selectedEntry;

	private Table clientTable;
	/**
	 * Cancelled and cleared by aboutToExit when set.
	 */
	ScheduledFuture<?> sf;

	public WinAppWizardPage() {
		super("WINAppWizardPage", false); //$NON-NLS-1$
		setTitle(Messages.WINAPP_WIZARD_PAGE_TITLE);
		setDescription(Messages.WINAPP_WIZARD_PAGE_DESCRIPTION);
		// Stays incomplete until setPageCompleteStatus runs from fillClientArea.
		setPageComplete(false);

	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rational.test.lt.ui.wizards.SelectorContextWizardPage#loadDialogSettings(org.eclipse.jface.dialogs.IDialogSettings)
	 */
	@Override
	protected void loadDialogSettings(IDialogSettings ds) {
		// Nothing to load
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rational.test.lt.ui.wizards.SelectorContextWizardPage#saveDialogSettings(org.eclipse.jface.dialogs.IDialogSettings)
	 */
	@Override
	protected void saveDialogSettings(IDialogSettings ds) {
		// Nothing to save
	}


	@Override
	protected boolean validateOptions(boolean updateMessage) {

		if (selectedEntry != null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * fills the client area with all controls
	 * @param parent
	 */
	@Override
	protected void fillClientArea(Composite parent) {

		GridLayout gl = new GridLayout();
		Composite ret = new Composite(parent, SWT.NULL);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		ret.setLayout(gl);

		// table
		clientTable = new Table(ret, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 285;
		clientTable.setLayoutData(gd);
		clientTable.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent ev) {
				// Each row's data is the Application attached in fillTable, so the cast recovers
				// the chosen entry.
				selectedEntry = (Application) ev.item.getData();
				// Signals the base page that the selection changed.
				contentChanged(null);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent ev) {
				mainContentDoubleClicked(null);
			}
		});
		// Rows are added after the listener is attached. The checks run once here, so the page
		// shows any environment error as soon as it is built.
		fillTable(parent);
		setPageCompleteStatus();

		ret.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	private void setPageCompleteStatus() {
		// The checks run in this order, so only the first failure is reported: server first, then
		// driver executable, then developer mode.
		if (!checkAppiumRunning()) {//check appium is running
			setErrorMessage(Messages.APPIUMSERVER_WINAPPDRIVER_NOTRUNNING);
			setPageComplete(false);
		} else if (!isWinAppDriverInstalled()) { // check winappdriver is installed
			setErrorMessage(Messages.WINAPPDRIVER_NOTINSTALLED);
			setPageComplete(false);
		} else if (!isWindowsDevModeEnabled()) { // check registry permissions set
			setErrorMessage(Messages.WINDEVMODE_NOTENABLED);
			setPageComplete(false);
		} else {
			setPageComplete(true);
		}
	}

	@Override
	protected void contentChanged(ISelector selector, boolean updateMessage) {
		setPageCompleteStatus();
	}


	/**
	 * add all entries into the table
	 */
	private void fillTable(Composite parent) {
		if (clientTable == null) {
			return;
		}
		// Only applications whose operating system is WINDOWS get a row; all others are skipped.
		Application[] apps = ApplicationManager.getApplications();
		for (Application app : apps) {
			if (app.getOperatingSystem() == ApplicationOS.WINDOWS) {
				TableItem ti = new TableItem(clientTable, SWT.NONE);
				ti.setText(app.getName());
				ti.setImage(getImage(parent));
				ti.setData(app);
			}
		}
	}

	private Image getImage(Composite parent) {
		try {
			// A new image is created for each row; if loading throws, the stack trace is printed
			// and the row has no icon.
			return ImageUtils.createImage(RecorderUiActivator.getDefault(), "/icons/windows_16.gif");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void initializeControlValues() {
		// Nothing to do here
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rational.test.lt.ui.wizards.SelectorContextWizardPage#getHelpId()
	 */
	@Override
	protected String getHelpId() {
		return "com.ibm.rational.test.rtw.webgui.recorder.ui.browserInstancesPage";
	}


	/**
	 * Called from the client wizard's dispose; cancelling with interruption allowed also stops a
	 * task that is already running.
	 */
	public void aboutToExit() {
		if (sf != null) {
			sf.cancel(true);
			sf = null;
		}
	}

	public Application getSelectedAppEntry() {
		return this.selectedEntry;
	}

	public String getAppiumUrl() {
		return this.appiumUrl;
	}

	public boolean isWindowsDevModeEnabled() {
		// 2 selects the HKEY_LOCAL_MACHINE hive
		Integer mode = WindowsRegistry.getIntValue(2, REGISTRY_WINDEVMODE_PATH, REGISTRY_WINDEVMODE_KEY);
		
		// Only a stored value of 0 counts as disabled; a missing value (null) is treated as
		// enabled.
		if (mode != null && mode == 0)
			return false;
		else
			return true;
	}
	
	public boolean isWinAppDriverInstalled() {
		return new File(WINAPPDRIVER_INSTALLED_PATH).exists();
	}

	public boolean checkAppiumRunning() {
		boolean isAppiumRunning = false;
		// A running WinAppDriver takes precedence over Appium, and the Appium URL adds the /wd/hub
		// path. If neither is running, appiumUrl keeps its previous value, which is null before
		// any successful check.
		if (AppiumUtils.isLocalWinappDriverRunning()) {
			isAppiumRunning = true;
			appiumUrl = "http://127.0.0.1:4723";
		} else if (AppiumUtils.isLocalAppiumRunning()) {
			isAppiumRunning = true;
			appiumUrl = "http://127.0.0.1:4723/wd/hub";
		}
		return isAppiumRunning;
		
	}
}
