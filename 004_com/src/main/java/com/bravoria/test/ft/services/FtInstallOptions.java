package com.bravoria.test.ft.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The options of the installation: a system property of the same name wins, else the value in
 * the install folder's install.properties.
 */
public class FtInstallOptions {
	static final String OPTIONS_FILE = "install.properties";

	private static String installDir = null;
	private static Properties options = null;

	public FtInstallOptions() {}

	public static synchronized void setInstallDir(String dir) {
		installDir = dir;
		options = null;
	}

	public static synchronized String getInstallDir() {
		return installDir;
	}

	private static synchronized Properties options() {
		if (options == null) {
			options = new Properties();
			if (installDir != null) {
				File f = new File(installDir, OPTIONS_FILE);
				if (f.exists()) {
					try (InputStream in = new FileInputStream(f)) {
						options.load(in);
					} catch (IOException e) {
						// unreadable options count as none
					}
				}
			}
		}
		return options;
	}

	public static String getOption(String name) {
		String value = System.getProperty(name);
		return value != null ? value : options().getProperty(name);
	}

	public static boolean getBooleanOption(String name, boolean defaultValue) {
		String value = getOption(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public static int getIntOption(String name, int defaultValue) {
		String value = getOption(name);
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
