// Stand-in for the test workbench's execution control (not served): one prepared execution, its
// status, job and test; only getStatus() is called by 042.
package com.ibm.rational.test.lt.models.behavior.moeb.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.hyades.models.common.testprofile.TPFTest;

public class MoebExecutionControl {
	private IStatus status = Status.OK_STATUS;
	private Job job;
	private final TPFTest test;

	MoebExecutionControl(TPFTest test) {
		this.test = test;
	}

	public IStatus getStatus() {
		return status;
	}

	void setStatus(IStatus status) {
		this.status = status;
	}

	Job getJob() {
		return job;
	}

	void setJob(Job job) {
		this.job = job;
	}

	TPFTest getTest() {
		return test;
	}
}
