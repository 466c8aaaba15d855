package com.hcl.onetest.ui.sap.rtw.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.rational.test.lt.execution.rac.LoadTestInfoManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The workbench asks the check for its feature, runs it, then uses its status, test and clean-up. */
class SapPreLaunchCheckJobTest {

	@AfterEach
	void clearFeatures() {
		LoadTestInfoManager.clearFeatures();
	}

	@Test
	void claimsSapOnlyRunsAndPreparesTheExecution() {
		SapPreLaunchCheckJob check = new SapPreLaunchCheckJob();
		LoadTestInfoManager.addFeature("com.ibm.rational.test.lt.feature.sap");
		assertEquals("com.ibm.rational.test.lt.feature.sap", check.getFeature());
		assertEquals("Run SAP Test", check.getMessageDialogTitle());

		assertEquals(Status.CANCEL_STATUS, check.getCheckStatus());
		check.execute();
		assertEquals(IStatus.OK, check.getCheckStatus().getSeverity());

		Job job = Job.create("run", monitor -> Status.OK_STATUS);
		check.getCleanUpTask(job).run();
		assertEquals(Status.CANCEL_STATUS, check.getCheckStatus());
	}

	@Test
	void leavesRunsWithOtherFeaturesToOtherChecks() {
		LoadTestInfoManager.addFeature("com.ibm.rational.test.lt.feature.sap");
		LoadTestInfoManager.addFeature("com.ibm.rational.test.rtw.rft");
		assertEquals("", new SapPreLaunchCheckJob().getFeature());
	}
}
