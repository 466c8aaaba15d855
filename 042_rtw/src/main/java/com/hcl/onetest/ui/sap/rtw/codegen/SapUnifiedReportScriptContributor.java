/*
 * Registers the SAP GUI as a transient Windows application during init when none with its fixed
 * UID exists yet. It finds the executable through the Windows registry and reads the version from
 * compInfo files, with a default fallback. Translation contributes nothing: each call returns a
 * new empty list.
 */
package com.hcl.onetest.ui.sap.rtw.codegen;

import com.hcl.onetest.ui.sap.rtw.SapRtwMessages;
import com.ibm.rational.test.lt.codegen.core.config.InitializationException;
import com.ibm.rational.test.lt.codegen.core.lang.ILanguageElement;
import com.ibm.rational.test.lt.codegen.core.lang.TranslationException;
import com.ibm.rational.test.lt.codegen.core.mixed.IScriptContributionContext;
import com.ibm.rational.test.lt.codegen.core.mixed.IScriptContributor;
import com.ibm.rational.test.lt.codegen.core.template.ITemplate;
import com.ibm.rational.test.lt.models.behavior.moeb.application.Application;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.ApplicationManager;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.ApplicationServiceUtils;
import com.ibm.rational.test.lt.recorder.core.util.WindowsRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class SapUnifiedReportScriptContributor implements IScriptContributor{

	/**
	 * Class-wide lock, so concurrent init calls cannot both see the application missing and create
	 * it twice.
	 */
	private static final Object MUTEX = new Object();
	private static final String SAPGUI_APPLICATION_UID = "com-hcl-onetest-ui-sap-rtw-sapgui-application";

	@Override
	public void init(IScriptContributionContext context) throws InitializationException {
		synchronized (MUTEX) {// once per process
			if ( ApplicationManager.getApplication(SAPGUI_APPLICATION_UID) == null) {
				// If no registry path qualifies, the executable path becomes the separator
				// followed by SAPgui.exe.
				Application application = ApplicationManager.createWindowsApplication(
						SAPGUI_APPLICATION_UID, 
						SapRtwMessages.sapguiName, 
						sapguiExecutableDir() + File.separator + SAPGUI_EXE, 
						Boolean.FALSE, 
						null,
						sapguiExecutableDir(), 
						sapguiVersion(), 
						SapRtwMessages.applicationDescription,
						null);
				application.setTransientApplication(true);
				ApplicationServiceUtils.updateApplicationDetails(application);
			}
		}
	}

	@Override
	public List<ILanguageElement> translate(ScriptLocation scriptLocation, ITemplate currentBlockTemplate) throws TranslationException {
		List<ILanguageElement> ltTestElements = new ArrayList<ILanguageElement>();
		return ltTestElements;

	}

	/**
	 * Registry keys holding the SapGui installation path
	 * First one is preferred
	 */
	private static final String[] SAP_SHARED_KEYS = new String[] {
			"SOFTWARE\\SAP\\SAP Shared",
			"SOFTWARE\\WOW6432Node\\SAP\\SAP Shared" /* Windows 64 bits */
	};

	private static final String SAPGUI_EXE = "SAPgui.exe";

	private static final String SAPSYSDIR_KEY = "SAPsysdir";

	/**
	 * Tries the preferred registry key first and returns the first SAPsysdir value that names an
	 * existing path; returns an empty string when none qualifies.
	 */
	private static String sapguiExecutableDir() {
		for (String sapSharedKey : SAP_SHARED_KEYS) {
			// 2 is the registry root passed to WindowsRegistry
			String res = WindowsRegistry.getStringValue(2, sapSharedKey, SAPSYSDIR_KEY);
			if (res != null && new File(res).exists()) {
				return res;
			}
		}
		return "";
	}

	private static final String DEFAULT_SAPGUI_VERSION = "7.60";

	private static String sapguiVersion() {
		File sysDir = new File(sapguiExecutableDir());
		// An empty directory string from the lookup gives a File that does not exist, so this
		// falls straight to the default.
		if (sysDir.exists() && sysDir.isDirectory()) {
			File[] compInfos = sysDir.listFiles(
					(File dir, String name) -> name.startsWith("compInfo") && name.endsWith(".txt"));

			version:
			for (File f : compInfos) {
				// Reads the first compInfo*.txt file, in listing order, that opens cleanly: each
				// line is trimmed and concatenated, so lines " 7.70 " and "" yield "7.70".
				try (FileReader fr = new FileReader(f); BufferedReader br = new BufferedReader(fr);) {
					StringBuilder version = new StringBuilder();
					String line;
					while ((line = br.readLine()) != null) {
						version.append(line.trim());
					}
					return version.toString();
				} catch (Exception e) {
					// A file that fails to open or read is skipped and the next one is tried.
					continue version;
				}
			}

			// Reached when no compInfo file exists or every one failed.
			return DEFAULT_SAPGUI_VERSION;
		}

		return DEFAULT_SAPGUI_VERSION;
	}

}
