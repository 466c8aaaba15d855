/*
 * Stands in for the test product's recorder utility Win32Utils (not served by any registry):
 * only detectJVM(), which 032_deviceutils calls.
 */
package com.ibm.rational.test.lt.recorder.core.util;

public final class Win32Utils {

	private Win32Utils() {
	}

	/**
	 * The bitness of the running JVM: 64 or 32.
	 */
	public static int detectJVM() {
		String model = System.getProperty("sun.arch.data.model");
		if (model != null) {
			return "64".equals(model) ? 64 : 32;
		}
		return System.getProperty("os.arch", "").contains("64") ? 64 : 32;
	}
}
