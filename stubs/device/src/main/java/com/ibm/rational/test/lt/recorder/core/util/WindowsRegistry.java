/*
 * Stands in for the test product's recorder utility WindowsRegistry (not served by any
 * registry): only getValue(root, key, name), which 032_deviceutils calls. Reads the value with
 * Windows' "reg query"; there is no registry elsewhere, so it answers null there.
 */
package com.ibm.rational.test.lt.recorder.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class WindowsRegistry {

	private static final String[] ROOTS = { "HKCR", "HKCU", "HKLM", "HKU", "HKCC" };

	private WindowsRegistry() {
	}

	/**
	 * The value of name under key of the given root (0 classes root, 1 current user, 2 local
	 * machine, 3 users, 4 current config): a String, or an Integer for a DWORD; null when it is
	 * not there.
	 */
	public static Object getValue(int root, String key, String name) {
		if (!System.getProperty("os.name", "").startsWith("Windows") || root < 0 || root >= ROOTS.length) {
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
				if (cols.length == 3 && cols[0].equalsIgnoreCase(name)) {
					if (cols[1].equals("REG_DWORD")) {
						return Integer.decode(cols[2].trim());
					}
					return cols[2].trim();
				}
			}
			return null;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
