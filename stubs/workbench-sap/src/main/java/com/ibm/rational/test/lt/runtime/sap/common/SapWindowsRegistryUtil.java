// Stand-in for the test workbench's SAP runtime registry reader (not served): reads a string value
// with "reg query" on Windows; there is no registry elsewhere, so it answers null.
package com.ibm.rational.test.lt.runtime.sap.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class SapWindowsRegistryUtil {

	private SapWindowsRegistryUtil() {
	}

	/** @param key full key path, e.g. HKEY_LOCAL_MACHINE\SOFTWARE\... */
	public static String getRegistryValue(String key, String name) {
		if (!System.getProperty("os.name", "").startsWith("Windows")) {
			return null;
		}
		try {
			Process p = new ProcessBuilder("reg", "query", key, "/v", name).redirectErrorStream(true).start();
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
			Util.trace(e);
		}
		return null;
	}
}
