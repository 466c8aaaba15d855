// Stand-in for the test workbench UI's selector wizard page base (not served): a jface wizard page
// whose subclass fills the client area, loads and saves its dialog settings, and is told when the
// selected content changes; a double-click on the main content finishes the wizard when it can.
package com.ibm.rational.test.lt.ui.wizards;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class SelectorContextWizardPage extends WizardPage {

	private final boolean hasSelector;

	protected SelectorContextWizardPage(String pageName, boolean hasSelector) {
		super(pageName);
		this.hasSelector = hasSelector;
	}

	public boolean hasSelector() {
		return hasSelector;
	}

	protected abstract void loadDialogSettings(IDialogSettings ds);

	protected abstract void saveDialogSettings(IDialogSettings ds);

	protected abstract boolean validateOptions(boolean updateMessage);

	protected abstract void fillClientArea(Composite parent);

	protected abstract void contentChanged(ISelector selector, boolean updateMessage);

	protected abstract void initializeControlValues();

	protected abstract String getHelpId();

	@Override
	public void createControl(Composite parent) {
		Composite client = new Composite(parent, SWT.NONE);
		client.setLayout(new GridLayout());
		client.setLayoutData(new GridData(GridData.FILL_BOTH));
		fillClientArea(client);
		loadDialogSettings(getSettings());
		initializeControlValues();
		setControl(client);
	}

	protected void contentChanged(ISelector selector) {
		contentChanged(selector, true);
	}

	protected void mainContentDoubleClicked(ISelector selector) {
		if (isPageComplete() && validateOptions(false) && getWizard().performFinish()) {
			IWizardContainer container = getContainer();
			if (container instanceof WizardDialog) {
				((WizardDialog) container).close();
			}
		}
	}

	public void saveDialogSettings() {
		saveDialogSettings(getSettings());
	}

	private IDialogSettings getSettings() {
		IDialogSettings ds = getDialogSettings();
		return ds != null ? ds : new DialogSettings(getName());
	}
}
