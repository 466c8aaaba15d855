package com.bravoria.test.ft.sys;

/**
 * What a hook (enablement) attempt on a process or browser came to: whether the process is now
 * hooked, and whether this attempt enabled something new. A HookInfo made with no arguments
 * stands for "nothing was attempted".
 */
public class HookInfo {
	private boolean success = false;
	private boolean enablementOccurred = false;

	public HookInfo() {}

	public HookInfo(boolean success, boolean enablementOccurred) {
		this.success = success;
		this.enablementOccurred = enablementOccurred;
	}

	public boolean didEnablementOccur() {
		return enablementOccurred;
	}

	public boolean success() {
		return success;
	}
}
