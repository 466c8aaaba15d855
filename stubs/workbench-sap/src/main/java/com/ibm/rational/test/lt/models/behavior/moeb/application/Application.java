// Stand-in for the test workbench's application model (not served): an application under test as
// 042 registers it, with the members the Windows-app recorder parts (033-036) read.
package com.ibm.rational.test.lt.models.behavior.moeb.application;

public class Application {
	private final String uid;
	private final String name;
	private final String executablePath;
	private final Boolean classId;
	private final String windowsAppArgs;
	private final String windowsAppWorkDir;
	private final String version;
	private final String description;
	private boolean transientApplication;

	public Application(String uid, String name, String executablePath, Boolean classId, String windowsAppArgs,
			String windowsAppWorkDir, String version, String description) {
		this.uid = uid;
		this.name = name;
		this.executablePath = executablePath;
		this.classId = classId;
		this.windowsAppArgs = windowsAppArgs;
		this.windowsAppWorkDir = windowsAppWorkDir;
		this.version = version;
		this.description = description;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	/** Every application this stand-in creates is a Windows application. */
	public ApplicationOS getOperatingSystem() {
		return ApplicationOS.WINDOWS;
	}

	/** Windows applications have no package name (that is a mobile application's). */
	public String getPackageName() {
		return null;
	}

	public String getExecutablePath() {
		return executablePath;
	}

	public boolean isIsClassID() {
		return Boolean.TRUE.equals(classId);
	}

	public String getWindowsAppArgs() {
		return windowsAppArgs;
	}

	public String getWindowsAppWorkDir() {
		return windowsAppWorkDir;
	}

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public boolean isTransientApplication() {
		return transientApplication;
	}

	public void setTransientApplication(boolean transientApplication) {
		this.transientApplication = transientApplication;
	}
}
