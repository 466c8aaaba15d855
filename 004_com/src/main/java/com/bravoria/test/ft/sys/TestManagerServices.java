// Stands in for the native services that start the product's IDEs: the Eclipse IDE is started
// from the Eclipse installation this runs in, Visual Studio (Windows only) by its devenv command.
package com.bravoria.test.ft.sys;

import java.io.File;

import com.bravoria.test.ft.util.JavaSystemUtilities;

public class TestManagerServices {
	/** Starts the Eclipse IDE; false when there is no Eclipse installation or it fails to start. */
	public static boolean startEclipse() {
		String dir = JavaSystemUtilities.getEclipseDir();
		if (dir == null)
			return false;
		File launcher = new File(dir, OperatingSystem.isWindows() ? "eclipse.exe" : "eclipse");
		if (!launcher.isFile())
			return false;
		return start("\"" + launcher.getPath() + "\"", dir);
	}

	/** Starts Visual Studio, opening the project when one is given; false elsewhere than Windows. */
	public static boolean startVsNet(String project) {
		if (!OperatingSystem.isWindows())
			return false;
		return start(project == null ? "devenv" : "devenv \"" + project + "\"", null);
	}

	private static boolean start(String commandLine, String workingDir) {
		OSProcessInformation info = OperatingSystem.exec(commandLine, workingDir);
		return info.errorMessage == null;
	}
}
