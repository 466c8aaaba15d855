/*
 * Pre-launch check for SAP-only projects: it claims the SAP feature only when the mobile web and
 * RFT features are absent, and delegates execution setup to the shared ExecutionManager. The
 * launch configuration must be set before execute, which creates the execution control. Status,
 * test lookup and clean-up all work from that control.
 */
package com.hcl.onetest.ui.sap.rtw.report;

import com.hcl.onetest.ui.sap.rtw.SapRtwMessages;
import com.ibm.rational.test.lt.execution.rac.LoadTestInfoManager;
import com.ibm.rational.test.lt.execution.ui.extensions.IRPTPreLaunchCheckJob_911;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.ExecutionManager;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.MoebExecutionControl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.hyades.models.common.testprofile.TPFTest;

public class SapPreLaunchCheckJob implements IRPTPreLaunchCheckJob_911 {
	
	private ILaunchConfiguration configuration;
	private MoebExecutionControl control;
	private static final String BLANK = "";
	private static final String SAP_FEATURE = "com.ibm.rational.test.lt.feature.sap";
	private static final String MOBILE_WEB_FEATURE = "com.ibm.rational.test.lt.feature.mobileweb";
	private static final String RFT_FEATURE = "com.ibm.rational.test.rtw.rft";
	/**
	 * Filled on each getFeature call and never cleared; being a set, repeated calls add no
	 * duplicates.
	 */
	private Set<String> featuresList = new HashSet<String>();
	/**
	 * These three flags are never changed here, so execute always passes false, an empty argument
	 * and true.
	 */
	private boolean noParallelRun = false;
	private boolean rptTest = true;
	private String noParallelArg = BLANK;

	@Override
	public void setFeaturesList(Collection<String> arg0) {
		
		//Do nothing
	}

	@Override
	public String getFeature() {
		LoadTestInfoManager loadTestInfoManager=new LoadTestInfoManager();
		this.featuresList.addAll(loadTestInfoManager.getAllLTFeatures());
		//Return the SAP feature only when neither the mobile web nor the RFT feature is present.
		if(this.featuresList.contains(SAP_FEATURE) && (!this.featuresList.contains(MOBILE_WEB_FEATURE) && !this.featuresList.contains(RFT_FEATURE))) {
			return SAP_FEATURE;
		} else {
			//Return blank for projects that includes others features
			return BLANK;
		}
	}

	@Override
	public String getMessageDialogTitle() {
		return SapRtwMessages.runMessageDialogTitle;
	}

	@Override
	public IStatus getCheckStatus() {
		// Before execute runs, no control exists and the check reports cancel.
		return this.control == null ? Status.CANCEL_STATUS : this.control.getStatus();
	}

	@Override
	public Runnable getCleanUpTask(Job arg0) {
		// The job is registered with the current control now, but the returned task reads the
		// control field only when run and terminates that execution.
		ExecutionManager.getInstance().setJob(arg0, this.control);
		return () -> ExecutionManager.getInstance().terminateExecution(true,this.control);
	}

	@Override
	public TPFTest getTestToRun() {
		return ExecutionManager.getInstance().getTestToRun(this.control);
	}

	@Override
	public boolean changedTestInfo() {
		return false;
	}

	/**
	 *	Executes the preLaunch check by creating the execution control.
	 */
	@Override
	public void execute() {
		this.control = ExecutionManager.getInstance().createExecution(this.noParallelRun, this.noParallelArg, this.configuration, this.rptTest);
	}

	@Override
	public void setLaunchConfiguration(ILaunchConfiguration arg0) {
		this.configuration = arg0;
		
	}

}
