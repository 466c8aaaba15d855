package com.hcl.onetest.ui.recorder.winapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

class WinAppPrerequisiteValidatorTest {

	@Test
	void refusesOnAPlatformThatIsNotWindows() {
		assumeFalse(System.getProperty("os.name").startsWith("Windows"));

		IStatus status = new WinAppPrerequisiteValidator().validate("com.hcl.onetest.ui.recorder.winapp");

		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("com.hcl.onetest.ui.recorder.winapp", status.getPlugin());
		assertEquals("Recording a Windows application requires Windows; this operating system is not supported.",
				status.getMessage());
	}
}
