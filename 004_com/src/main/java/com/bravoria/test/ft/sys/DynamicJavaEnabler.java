// Stands in for the native Java enabler, which loads the test runtime into a running Java
// virtual machine: that can't be done from here, so a Java process counts as enabled only when a
// test context already runs in it, and no attempt enables anything new.
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.sys.graphical.Window;

import java.io.File;
import java.util.Optional;

public class DynamicJavaEnabler {
	public static HookInfo infestJava(long processId) {
		boolean enabled = processId > 0 && processId <= Integer.MAX_VALUE
				&& TestContext.getTcRefMatchingPid((int) processId) != null;
		return new HookInfo(enabled, false);
	}

	/** Enables Java in every running process of that name. */
	public static HookInfo infestJava(String processName) {
		boolean enabled = false;
		if (processName != null)
			for (OSProcess p : OperatingSystem.getProcessList())
				if (processName.equalsIgnoreCase(p.processName) && infestJava(p.processId).success())
					enabled = true;
		return new HookInfo(enabled, false);
	}

	/** Enables Java in the process of the window. */
	public static HookInfo infestJava(Window window, int processId) {
		return infestJava(processId);
	}

	/** Whether the window belongs to a Java virtual machine (its program is "java" or "javaw"). */
	public static boolean isJavaDomain(Window window) {
		if (window == null)
			return false;
		Optional<String> command = ProcessHandle.of(window.getPid()).flatMap(p -> p.info().command());
		if (!command.isPresent())
			return false;
		String name = new File(command.get()).getName().toLowerCase();
		if (name.endsWith(".exe"))
			name = name.substring(0, name.length() - 4);
		return name.equals("java") || name.equals("javaw");
	}
}
