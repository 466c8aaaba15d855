package com.bravoria.test.ft.util;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;

/** The class paths the runtime builds: the client's, the customization jars, and related projects. */
public class ClasspathManager {
	public ClasspathManager() {}

	/** The entries of a path list (separated by the path separator). */
	public static Vector<String> parsePath(String path) {
		Vector<String> entries = new Vector<String>();
		if (path != null)
			for (StringTokenizer st = new StringTokenizer(path, File.pathSeparator); st.hasMoreTokens();) {
				String entry = st.nextToken().trim();
				if (entry.length() > 0)
					entries.add(entry);
			}
		return entries;
	}

	/**
	 * The class path this JVM was started with, its entries made absolute (the script compiler runs
	 * in the datastore folder).
	 */
	public static String getInputFiles() {
		StringBuilder sb = new StringBuilder();
		for (String entry : parsePath(System.getProperty("java.class.path"))) {
			if (sb.length() > 0)
				sb.append(File.pathSeparator);
			sb.append(new File(entry).getAbsolutePath());
		}
		return sb.toString();
	}

	/** The jars and zips of the customization folder, as a path list ("" when none). */
	public static String getCustomizationDirJars() {
		String dir = OperatingSystem.getCustomizationDir();
		StringBuilder sb = new StringBuilder();
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files != null)
			for (File f : files) {
				String name = f.getName().toLowerCase();
				if (name.endsWith(".jar") || name.endsWith(".zip")) {
					if (sb.length() > 0)
						sb.append(File.pathSeparator);
					sb.append(f.getPath());
				}
			}
		return sb.toString();
	}

	/** Extra class path of the client, from the install option rational.test.ft.client.classpath. */
	public static String getAdditionalClientClasspath() {
		return FtInstallOptions.getOption("rational.test.ft.client.classpath");
	}
}
