// Stand-in for the test workbench's test model (not served): the steps run in one application,
// with their time-out; only the members 045 calls.
package com.ibm.rational.test.lt.models.behavior.moeb.test;

import java.util.ArrayList;
import java.util.List;

public class ApplicationContext implements IStepsContainer {
	private final List<TestAction> steps = new ArrayList<>();
	private int timeOut;
	private boolean timeOutIsOverridden;

	@Override
	public List<TestAction> getSteps() {
		return steps;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public boolean isTimeOutIsOverridden() {
		return timeOutIsOverridden;
	}

	public void setTimeOutIsOverridden(boolean timeOutIsOverridden) {
		this.timeOutIsOverridden = timeOutIsOverridden;
	}
}
