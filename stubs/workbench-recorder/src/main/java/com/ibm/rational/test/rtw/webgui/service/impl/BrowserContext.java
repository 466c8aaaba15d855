// Stand-in for the test workbench's recorded browser context (not served): the kind of browser
// (or application) a recorder client runs.
package com.ibm.rational.test.rtw.webgui.service.impl;

public class BrowserContext {

	public enum BROWSER_CLIENT_TYPE {
		FIREFOX, CHROME, INTERNET_EXPLORER, SAFARI, EDGE
	}

	private final String browserId;
	private BROWSER_CLIENT_TYPE browserType;

	BrowserContext(String browserId) {
		this.browserId = browserId;
	}

	public String getBrowserId() {
		return browserId;
	}

	public BROWSER_CLIENT_TYPE getBrowserType() {
		return browserType;
	}

	public void setBrowserType(BROWSER_CLIENT_TYPE browserType) {
		this.browserType = browserType;
	}
}
