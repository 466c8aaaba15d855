// Stand-in for the test workbench's application manager (not served): the applications known to
// the workbench, by uid, in the order they were added; the members 042 and 033-036 call.
package com.ibm.rational.test.lt.models.behavior.moeb.utils;

import com.ibm.rational.test.lt.models.behavior.moeb.application.Application;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApplicationManager {
	private static final Map<String, Application> APPLICATIONS = Collections.synchronizedMap(new LinkedHashMap<>());

	private ApplicationManager() {
	}

	public static Application getApplication(String uid) {
		return APPLICATIONS.get(uid);
	}

	public static Application[] getApplications() {
		synchronized (APPLICATIONS) {
			return APPLICATIONS.values().toArray(new Application[0]);
		}
	}

	/** Creates a Windows application and adds it to the known applications. */
	public static Application createWindowsApplication(String uid, String name, String executablePath,
			Boolean classId, String windowsAppArgs, String workingDir, String version, String description,
			String iconPath) {
		Application application = new Application(uid, name, executablePath, classId, windowsAppArgs, workingDir,
				version, description);
		APPLICATIONS.put(uid, application);
		return application;
	}
}
