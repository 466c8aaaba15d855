package com.bravoria.test.ft.util;

import java.io.File;

/** The user's own files of the product: a writable folder per user. */
public class UserFileManager {
	public UserFileManager() {}

	/**
	 * The writable per-user folder: the system property rational.test.ft.userdir, else
	 * .functionaltest under the user's home; created when missing.
	 */
	public static String getWritablePerUserDirectory() {
		String dir = System.getProperty("rational.test.ft.userdir");
		if (dir == null)
			dir = new File(System.getProperty("user.home"), ".functionaltest").getPath();
		new File(dir).mkdirs();
		return dir;
	}

	public static String stripFileSuffix(String name) {
		return FileManager.stripFileSuffix(name);
	}

	public static String toUnixFileName(String name) {
		return FileManager.toUnixFileName(name);
	}
}
