// Stand-in for the test workbench recorder's Windows registry reader (not served): reads a value
// with "reg query" on Windows; there is no registry elsewhere, so it answers null. The root is the
// low part of the Windows HKEY constant (0 classes root, 1 current user, 2 local machine, 3 users,
// 5 current config). Holds the members 032 (getValue), 035 (getIntValue) and 042 (getStringValue)
// call.
package com.ibm.rational.test.lt.recorder.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class WindowsRegistry {
	private static final String[] ROOTS = { "HKEY_CLASSES_ROOT", "HKEY_CURRENT_USER", "HKEY_LOCAL_MACHINE",
			"HKEY_USERS", null, "HKEY_CURRENT_CONFIG" };

	private WindowsRegistry() {
	}

	/** A String, or an Integer for a DWORD; null when the value is not there. */
	public static Object getValue(int root, String key, String name) {
		if (!System.getProperty("os.name", "").startsWith("Windows") || root < 0 || root >= ROOTS.length
				|| ROOTS[root] == null) {
			return null;
		}
		try {
			Process p = new ProcessBuilder("reg", "query", ROOTS[root] + "\\" + key, "/v", name)
					.redirectErrorStream(true).start();
			String out;
			try (InputStream in = p.getInputStream()) {
				out = new String(in.readAllBytes(), Charset.defaultCharset());
			}
			if (p.waitFor() != 0) {
				return null;
			}
			for (String line : out.split("\\R")) {
				String[] cols = line.trim().split("\\s{2,}|\\t", 3);
				if (cols.length == 3 && cols[0].equalsIgnoreCase(name) && cols[1].startsWith("REG_")) {
					if (cols[1].equals("REG_DWORD")) {
						return Integer.decode(cols[2].trim());
					}
					return cols[2].trim();
				}
			}
			return null;
		} catch (IOException | NumberFormatException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	public static String getStringValue(int root, String key, String name) {
		Object v = getValue(root, key, name);
		return v instanceof String ? (String) v : null;
	}

	public static Integer getIntValue(int root, String key, String name) {
		Object v = getValue(root, key, name);
		return v instanceof Integer ? (Integer) v : null;
	}
}
