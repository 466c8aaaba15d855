// Stands in for the native dynamic enabler, which injects the test runtime's hook into a running
// process (or browser) so that its objects can be tested: no process can be hooked from Java on
// this machine, so a process counts as hooked only when a test context already runs in it, and no
// attempt enables anything new.
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.OptionManager;

public class DynamicEnabler {
	/** Whether a process met while testing is to be enabled on the fly: when automatic enablement is on. */
	public static boolean shouldInfestProcess(String processName) {
		return processName != null && OptionManager.getBoolean("rt.automatic_enablement");
	}

	public static HookInfo hookProcess(int processId) {
		return hookProcess(processId, null);
	}

	/** Hooks every running process of that name. */
	public static HookInfo hookProcess(String processName) {
		boolean hooked = false;
		if (processName != null)
			for (OSProcess p : OperatingSystem.getProcessList())
				if (processName.equalsIgnoreCase(p.processName) && hookProcess(p.processId).success())
					hooked = true;
		return new HookInfo(hooked, false);
	}

	public static HookInfo hookProcess(Window window) {
		return hookProcess(window, null);
	}

	/** Hooks the process of the window for a domain (null: any domain). */
	public static HookInfo hookProcess(Window window, String domain) {
		if (window == null)
			return new HookInfo();
		return hookProcess(window.getPid(), domain);
	}

	/** Hooks the running browsers: none can be hooked here, so nothing is attempted. */
	public static HookInfo hookBrowsers() {
		return new HookInfo();
	}

	private static HookInfo hookProcess(int processId, String domain) {
		TestContext.Reference ref = TestContext.getTcRefMatchingPid(processId);
		boolean hooked = ref != null && (domain == null || ref.isDomainSupported(domain));
		return new HookInfo(hooked, false);
	}
}
