// Stand-in for the test workbench recorder UI's new-client wizard base (not served): a wizard
// that fills the client configuration of the recorder client being created; finishing runs
// doPerformFinish.
package com.ibm.rational.test.lt.recorder.ui.wizards;

import com.ibm.rational.test.lt.recorder.core.config.ClientConfiguration;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchWizard;

public abstract class NewClientWizard extends Wizard implements IWorkbenchWizard {

	private ClientConfiguration clientConfiguration = new ClientConfiguration();

	public ClientConfiguration getClientConfiguration() {
		return clientConfiguration;
	}

	/** Set by the recorder UI before the wizard opens. */
	public void setClientConfiguration(ClientConfiguration clientConfiguration) {
		this.clientConfiguration = clientConfiguration;
	}

	public abstract boolean doPerformFinish();

	@Override
	public boolean performFinish() {
		return doPerformFinish();
	}
}
