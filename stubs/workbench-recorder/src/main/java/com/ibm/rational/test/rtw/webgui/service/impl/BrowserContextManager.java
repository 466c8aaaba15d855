// Stand-in for the test workbench's browser context registry (not served): the browser (or
// application) instances that recorder clients started, by id.
package com.ibm.rational.test.rtw.webgui.service.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BrowserContextManager {

	public static final BrowserContextManager INSTANCE = new BrowserContextManager();

	private final Map<String, BrowserContext> contexts = new ConcurrentHashMap<>();

	private BrowserContextManager() {
	}

	/** Registers the instance as one being recorded. */
	public void setBrowserForRecordingState(String browserId) {
		contexts.computeIfAbsent(browserId, BrowserContext::new);
	}

	/** The registered instance, or null. */
	public BrowserContext getBrowserContext(String browserId) {
		return browserId == null ? null : contexts.get(browserId);
	}
}
