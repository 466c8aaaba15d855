package com.bravoria.test.ft.services;

import java.io.File;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.JavaSystemUtilities;

/** The product's names on this system and the user's folders. */
public class FtSystemUtils {
	/** Short product name used in file names and reports. */
	public static final String FT_PROD_ACRONYM = "FT";
	/** Environment variable naming the install folder. */
	public static final String FT_INSTALL_ENV = "FT_INSTALL_DIR";
	/** File name of the command-line jar as users start it. */
	public static final String FT_JAR = jarName();
	/** The Windows launcher. */
	public static final String FTW_EXE = "ftw.exe";
	/** The user's preference file. */
	public static final String FT_PREF_FILE = "ftpreferences.properties";

	public FtSystemUtils() {}

	private static String jarName() {
		String path = getFTJarPath();
		return path != null && path.endsWith(".jar") ? new File(path).getName() : "ft.jar";
	}

	public static String getenv(String name) {
		return OperatingSystem.getenv(name);
	}

	/** The jar (or class folder) the runtime runs from. */
	public static String getFTJarPath() {
		try {
			return new File(FtSystemUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getUserHomeDir() {
		return System.getProperty("user.home");
	}

	/** The user's application-data folder (APPDATA on Windows, XDG_CONFIG_HOME or ~/.config elsewhere). */
	public static String getUserAppDataDir() {
		String dir = OperatingSystem.isWindows() ? getenv("APPDATA") : getenv("XDG_CONFIG_HOME");
		return dir != null ? dir : new File(getUserHomeDir(), OperatingSystem.isWindows() ? "AppData" + File.separator + "Roaming" : ".config").getPath();
	}

	public static String getInstallDir() {
		return FtInstallOptions.getInstallDir() != null ? FtInstallOptions.getInstallDir() : JavaSystemUtilities.getInstallDir();
	}
}
