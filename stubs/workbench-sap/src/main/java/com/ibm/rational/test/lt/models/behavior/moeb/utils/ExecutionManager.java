// Stand-in for the test workbench's execution manager (not served): prepares an execution for a
// launch configuration, ties a job to it and terminates it; only the members 042 calls.
package com.ibm.rational.test.lt.models.behavior.moeb.utils;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.hyades.models.common.testprofile.TPFTest;

public class ExecutionManager {
	private static final ExecutionManager INSTANCE = new ExecutionManager();

	public static ExecutionManager getInstance() {
		return INSTANCE;
	}

	/** The test to run is the one the launch configuration names. */
	public MoebExecutionControl createExecution(boolean noParallelRun, String noParallelArg,
			ILaunchConfiguration configuration, boolean rptTest) {
		return new MoebExecutionControl(configuration == null ? null : new TPFTest(configuration.getName()));
	}

	public void setJob(Job job, MoebExecutionControl control) {
		if (control != null) {
			control.setJob(job);
		}
	}

	public void terminateExecution(boolean force, MoebExecutionControl control) {
		if (control == null) {
			return;
		}
		if (control.getJob() != null) {
			control.getJob().cancel();
		}
		control.setStatus(Status.CANCEL_STATUS);
	}

	public TPFTest getTestToRun(MoebExecutionControl control) {
		return control == null ? null : control.getTest();
	}
}
