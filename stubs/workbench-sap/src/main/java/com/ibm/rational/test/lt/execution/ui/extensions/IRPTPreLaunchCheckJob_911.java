// Stand-in for the test workbench's pre-launch check extension interface (not served): a check the
// workbench runs before it launches a test; only the members 042 implements.
package com.ibm.rational.test.lt.execution.ui.extensions;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.hyades.models.common.testprofile.TPFTest;

public interface IRPTPreLaunchCheckJob_911 {
	void setFeaturesList(Collection<String> features);

	/** The feature this check claims the launch for, or blank. */
	String getFeature();

	String getMessageDialogTitle();

	IStatus getCheckStatus();

	Runnable getCleanUpTask(Job job);

	TPFTest getTestToRun();

	boolean changedTestInfo();

	void execute();

	void setLaunchConfiguration(ILaunchConfiguration configuration);
}
