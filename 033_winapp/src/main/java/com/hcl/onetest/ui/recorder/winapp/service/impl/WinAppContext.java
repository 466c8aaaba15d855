/*
 * Keeps the per-session recording state for one browser: its id, the last URL seen, the current
 * IState, a host fixed to localhost and a client type derived from a browser name. The nested enum
 * pairs each client with a numeric code, a client-type string and a timeout, and maps the code to
 * the recorder's BROWSER_TYPE. The URL and type can be updated after construction, and the context
 * counts as valid once a non-empty URL and a browser id exist.
 */
package com.hcl.onetest.ui.recorder.winapp.service.impl;

import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiAppPacket.BROWSER_TYPE;
import com.ibm.rational.test.rtw.webgui.service.IState;

public class WinAppContext {

	public enum BROWSER_CLIENT_TYPE {
		FIREFOX(0, "com.ibm.rational.test.lt.recorder.http.common.ui.firefox"),
		CHROME(1,"com.ibm.rational.test.lt.recorder.http.common.ui.chrome"),
		IE32(2,"com.ibm.rational.test.lt.recorder.http.common.ui.ie"),
		SAFARI(3,"com.ibm.rational.test.lt.recorder.http.common.ui.safari");
	
		private int bType;
		private String httpClientType;
		
		private BROWSER_CLIENT_TYPE(int browserType, String hClientType) {
			bType = browserType;
			httpClientType = hClientType;
		}
		
		public String getClientType() {
			return httpClientType;
		}
		
		/**
		 * The code picks the recorder type; for example IE32 carries code 2 and so yields
		 * INTERNET_EXPLORER.
		 */
		public BROWSER_TYPE getBrowserType() {
			if( bType == 0)
				  return BROWSER_TYPE.FIREFOX;
			else if (bType == 1)
				  return BROWSER_TYPE.CHROME;
			else if (bType == 2)
				  return BROWSER_TYPE.INTERNET_EXPLORER;
			else if (bType == 3)
				  return BROWSER_TYPE.SAFARI;
			else if (bType == 4)
				  return BROWSER_TYPE.EDGE;
			else
				  return null;
		}
		
		/**
		 * Safari waits 15000 ms; every other client waits 4000 ms.
		 */
		public long getTimeOut() {
			if( this == BROWSER_CLIENT_TYPE.SAFARI)
				  return MAC_TIMEOUT_MS;
			else 
				  return TIMEOUT_MS;
		}
	}
	
	private IState state;     // current state based on received Event.
	private String browserId; // browser Id
	private String webUrl;    // last Url received during recording
	/**
	 * Null when the constructor got a null or empty name, until updateBrowseTypeIfNeeded or
	 * setBrowserType supplies one.
	 */
	private BROWSER_CLIENT_TYPE bType;	
	private String hostUrl;
	private static String LOCALHOST="localhost";    // By default, we assume that the app is running locally.
	private static long MAC_TIMEOUT_MS = 15*1000;
	private static long TIMEOUT_MS = 4*1000;
	WinAppContext(String bId, String wUrl, String browserType) {
		browserId = bId;
		webUrl = wUrl;
		bType = getType(browserType);
		hostUrl = LOCALHOST;
	}
	
	/**
	 * Matching ignores case, so "Chrome" gives CHROME; any other non-empty name, such as "edge",
	 * falls to IE32, and null or "" gives null.
	 */
	private static final BROWSER_CLIENT_TYPE getType(String  browserType) {
		if( (browserType != null) && browserType.isEmpty() == false) {
			if(browserType.equalsIgnoreCase("firefox"))
				  return BROWSER_CLIENT_TYPE.FIREFOX;
			else if (browserType.equalsIgnoreCase("chrome"))
				  return BROWSER_CLIENT_TYPE.CHROME;
			else if (browserType.equalsIgnoreCase("safari"))
				  return BROWSER_CLIENT_TYPE.SAFARI;
			else 
				  return BROWSER_CLIENT_TYPE.IE32;
		}
		
		return null;
	}
	public void  setState(IState currentState) {
		this.state = currentState;
	}
	
	public IState getState() {
		return this.state;
	}
	
	public String getBrowserId() {
		return browserId;
	}
	
	public String getWebUrl() {
		return webUrl;
	}
	
	void setWebUrl(String wWurl) {
		webUrl = wWurl;
	}
	
	/**
	 * The comparison ignores case, so a URL that differs only in letter case keeps the old value.
	 */
	public void updateUrlIfNeeded(String wUrl) {
		if( (wUrl != null) && (wUrl.equalsIgnoreCase(webUrl) == false))
			webUrl = wUrl;
	}
	
	public void setBrowserType(BROWSER_CLIENT_TYPE browserType) {
		bType = browserType;
	}
	
	/**
	 * Only fills a missing type, so a type already set is never replaced here; an empty string
	 * still leaves it null.
	 */
	public void updateBrowseTypeIfNeeded(String  browType) {
		if( (browType != null) && (bType == null))
			bType = getType(browType);
	}
	
	public BROWSER_CLIENT_TYPE getBrowserType() {
		return bType;
	}
	
	/**
	 * hostUrl is assigned only in the constructor, so this holds for every instance.
	 */
	public boolean isLocalHost() {
		return ( (hostUrl != null) && LOCALHOST.equals(hostUrl));
	}
	
	public String getHostUrl() {
		return hostUrl;
	}
	
	/**
	 * Neither the browser type nor the state is needed for a context to be valid.
	 */
	public boolean isValidContext() {
		if((webUrl != null) && (webUrl.isEmpty() == false) && (browserId != null))
			return true;
		
		return false;
	}
}
