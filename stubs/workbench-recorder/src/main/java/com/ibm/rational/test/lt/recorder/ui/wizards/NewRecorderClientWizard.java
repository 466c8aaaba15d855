// Stand-in for the test workbench recorder UI's new-client wizard for a recording session (not
// served): also knows the configurations of the recorders that record the client.
package com.ibm.rational.test.lt.recorder.ui.wizards;

import com.ibm.rational.test.lt.recorder.core.config.RecorderConfiguration;

public abstract class NewRecorderClientWizard extends NewClientWizard {

	private RecorderConfiguration[] recorderConfigurations = new RecorderConfiguration[0];

	public RecorderConfiguration[] getRecorderConfigurations() {
		return recorderConfigurations;
	}

	/** Set by the recorder UI before the wizard opens. */
	public void setRecorderConfigurations(RecorderConfiguration... recorderConfigurations) {
		this.recorderConfigurations = recorderConfigurations;
	}
}
