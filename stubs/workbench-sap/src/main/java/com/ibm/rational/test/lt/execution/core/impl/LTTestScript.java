// Stand-in for the test workbench's test-script base class (not served): the running test as a
// kernel container; only the members 043 calls. A run is a schedule run when a Schedule is among
// its ancestors.
package com.ibm.rational.test.lt.execution.core.impl;

import com.ibm.rational.test.lt.kernel.action.IContainer;
import com.ibm.rational.test.lt.kernel.action.impl.CompoundTest;
import com.ibm.rational.test.lt.kernel.action.impl.Schedule;
import com.ibm.rational.test.lt.kernel.action.impl.VirtualUser;

public class LTTestScript implements IContainer {
	private final String id;
	private final IContainer parent;
	private final String parentHistoryId;
	private CompoundTest compoundTest;
	private VirtualUser virtualUser;
	private boolean unifiedReportParticipant = true;

	public LTTestScript(String id, String parentHistoryId, IContainer parent) {
		this.id = id;
		this.parentHistoryId = parentHistoryId;
		this.parent = parent;
	}

	public boolean isScheduleRun() {
		for (IContainer c = parent; c != null; c = c.getParent()) {
			if (c instanceof Schedule) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getParentHistoryId() {
		return parentHistoryId;
	}

	@Override
	public IContainer getParent() {
		return parent;
	}

	public CompoundTest getCompoundTest() {
		return compoundTest;
	}

	public void setCompoundTest(CompoundTest compoundTest) {
		this.compoundTest = compoundTest;
	}

	public VirtualUser getVirtualUser() {
		return virtualUser;
	}

	public void setVirtualUser(VirtualUser virtualUser) {
		this.virtualUser = virtualUser;
	}

	public boolean isUnifiedReportParticipant() {
		return unifiedReportParticipant;
	}

	public void setUnifiedReportParticipant(boolean unifiedReportParticipant) {
		this.unifiedReportParticipant = unifiedReportParticipant;
	}
}
