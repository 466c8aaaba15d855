// Stand-in for the test workbench recorder's Windows registry reader (not served): reads a string
// value with "reg query" on Windows; there is no registry elsewhere, so it answers null. The root is
// the low part of the Windows HKEY constant (0 classes root, 1 current user, 2 local machine,
// 3 users, 5 current config).
package com.ibm.rational.test.lt.recorder.core.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class WindowsRegistry {
	private static final String[] ROOTS = { "HKEY_CLASSES_ROOT", "HKEY_CURRENT_USER", "HKEY_LOCAL_MACHINE",
			"HKEY_USERS", null, "HKEY_CURRENT_CONFIG" };

	private WindowsRegistry() {
	}

	public static String getStringValue(int root, String key, String name) {
		if (!System.getProperty("os.name", "").startsWith("Windows") || root < 0 || root >= ROOTS.length
				|| ROOTS[root] == null) {
			return null;
		}
		try {
			Process p = new ProcessBuilder("reg", "query", ROOTS[root] + "\\" + key, "/v", name)
					.redirectErrorStream(true).start();
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), Charset.defaultCharset()))) {
				String line;
				while ((line = r.readLine()) != null) {
					String[] cols = line.trim().split("\\s{2,}|\\t", 3);
					if (cols.length == 3 && cols[0].equalsIgnoreCase(name) && cols[1].startsWith("REG_")) {
						return cols[2];
					}
				}
			} finally {
				p.waitFor();
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
}
