package com.hcl.onetest.ui.sap.rtw.codegen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.test.lt.models.behavior.moeb.application.Application;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.ApplicationManager;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.ApplicationServiceUtils;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * With no SAP GUI in the registry (always so off Windows) the application is registered with the
 * bare executable name and the default version, once however often the generator starts.
 */
class SapUnifiedReportScriptContributorTest {

	@Test
	void registersTheSapGuiApplicationOnce() throws Exception {
		new SapUnifiedReportScriptContributor().init(null);
		new SapUnifiedReportScriptContributor().init(null);

		Application app = ApplicationManager.getApplication("com-hcl-onetest-ui-sap-rtw-sapgui-application");
		assertEquals("SAP GUI", app.getName());
		assertEquals(File.separator + "SAPgui.exe", app.getExecutablePath());
		assertEquals("", app.getWindowsAppWorkDir());
		assertEquals("7.60", app.getVersion());
		assertTrue(app.isTransientApplication());
		assertEquals(1, ApplicationServiceUtils.getPublishedApplications().size());
	}
}
