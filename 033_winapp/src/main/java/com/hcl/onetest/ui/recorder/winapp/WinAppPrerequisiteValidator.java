/*
 * Allows recording components only on the Windows platform and caches that result.
 */
package com.hcl.onetest.ui.recorder.winapp;

import com.ibm.rational.test.lt.recorder.core.extensibility.IRecordingComponentPrerequisiteValidator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class WinAppPrerequisiteValidator implements IRecordingComponentPrerequisiteValidator {

	private static final String CURRENT_PLATFORM = Platform.getOS();

	private static IStatus status = null;

	@Override
	public IStatus validate(String recordingComponentType) {
		// The first call fixes the cached status, so a later error status keeps the first caller's
		// component type as its plugin id.
		if (status == null) {
			if ("win32".equals(CURRENT_PLATFORM)) { //$NON-NLS-1$
				status = Status.OK_STATUS;
			} else {
				status = new Status(IStatus.ERROR, recordingComponentType, PrerequisiteMessages.NOT_WINDOW_OS);
			}
		}
		return status;
	}
}
