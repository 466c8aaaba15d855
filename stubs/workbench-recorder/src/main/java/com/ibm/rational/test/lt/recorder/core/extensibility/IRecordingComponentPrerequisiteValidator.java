// Stand-in for the test workbench recorder's prerequisite check extension (not served).
package com.ibm.rational.test.lt.recorder.core.extensibility;

import org.eclipse.core.runtime.IStatus;

public interface IRecordingComponentPrerequisiteValidator {

	IStatus validate(String recordingComponentType);
}
