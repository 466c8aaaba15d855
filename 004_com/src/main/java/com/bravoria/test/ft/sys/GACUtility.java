// Stands in for the native .NET helper that registers the product's test assembly in the Global
// Assembly Cache: there is a GAC only on Windows with .NET, so elsewhere nothing needs registering.
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.NotSupportedOnUnixException;

public class GACUtility {
	public GACUtility() {}

	/** Whether the test assembly still has to be registered: only where there is a GAC. */
	public static boolean doesTestAssemblyNeedRegistration() {
		return OperatingSystem.isWindows() && OperatingSystem.getenv("FT_TEST_ASSEMBLY") != null
				&& !"true".equals(OperatingSystem.getenv("FT_TEST_ASSEMBLY_REGISTERED"));
	}

	/** Whether the test assembly can be put into the GAC (a .NET assembly file is named). */
	public static boolean gACTestingAssembly() {
		String assembly = OperatingSystem.getenv("FT_TEST_ASSEMBLY");
		return OperatingSystem.isWindows() && assembly != null && OperatingSystem.isDllNetAssembly(assembly);
	}

	public static void registerAssemblyName() {
		throw new NotSupportedOnUnixException("GACUtility.registerAssemblyName");
	}
}
