/*
 * Holds one recorded target: its id, URL, client type, host and current IState. The client type is
 * parsed from a name by getType, and the nested enum maps each type to an HTTP client type id, a
 * web GUI browser type and a timeout. The constructor always sets the host to localhost, so
 * isLocalHost is true for every instance built here. A context counts as valid once it has a
 * non-empty URL and a non-null id.
 */
package com.hcl.onetest.ui.recorder.winapp.service.impl;

import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiAppPacket;
import com.ibm.rational.test.rtw.webgui.service.IState;

public class WinAppContext 
{
	private String browserId;
	
	private String webUrl;
	
	private BROWSER_CLIENT_TYPE bType;
	
	private String hostUrl;
	
	private IState state;
	
	private static String LOCALHOST = "localhost";

	/**
	 * SAFARI waits 15000 ms; every other type uses the 4000 ms below.
	 */
	private static long MAC_TIMEOUT_MS = 1000 * 15;

	private static long TIMEOUT_MS = 1000 * 4;
	
	public enum BROWSER_CLIENT_TYPE 
	{
		FIREFOX(0, "com.ibm.rational.test.lt.recorder.http.common.ui.firefox"), CHROME(1, "com.ibm.rational.test.lt.recorder.http.common.ui.chrome"), IE32(
				2, "com.ibm.rational.test.lt.recorder.http.common.ui.ie"), SAFARI(3, "com.ibm.rational.test.lt.recorder.http.common.ui.safari");

		private int bType;
		
		private String httpClientType;
		
		private BROWSER_CLIENT_TYPE(int browserType, String hClientType)
		{
			this.bType = browserType;
			this.httpClientType = hClientType;
		}
		
		public String getClientType()
		{
			return httpClientType;
		}
		
		/**
		 * Codes 0 to 3 map in declaration order, which matches the four constants; any other code
		 * would give null.
		 */
		public WebGuiAppPacket.BROWSER_TYPE getBrowserType()
		{
			if(bType == 0)
			{
				return WebGuiAppPacket.BROWSER_TYPE.FIREFOX;
			}
			else if(bType == 1)
			{
				return WebGuiAppPacket.BROWSER_TYPE.CHROME;
			}
			else if(bType == 2)
			{
				return WebGuiAppPacket.BROWSER_TYPE.INTERNET_EXPLORER;
			} 
			else if(bType == 3)
			{
				return WebGuiAppPacket.BROWSER_TYPE.SAFARI;
			}
			return null;
		}
		
		public long getTimeOut()
		{
			if(this == SAFARI)
			{
				return MAC_TIMEOUT_MS;
			}
			return TIMEOUT_MS;
		}
	}
	
	WinAppContext(String bId, String wUrl, String browserType)
	{
		this.browserId = bId;
		this.webUrl = wUrl;
		this.bType = getType(browserType);
		this.hostUrl = LOCALHOST;
	}
	
	/**
	 * Names match without regard to case. Any other non-empty name, such as "WINDOWS", falls back
	 * to IE32, while a null or empty name gives null.
	 */
	private final static BROWSER_CLIENT_TYPE getType(String browserType) 
	{
		if(browserType != null && !browserType.isEmpty())
		{
			if(browserType.equalsIgnoreCase("firefox"))
			{
				return BROWSER_CLIENT_TYPE.FIREFOX;
			}
			else if(browserType.equalsIgnoreCase("chrome"))
			{
				return BROWSER_CLIENT_TYPE.CHROME;
			}
			else if(browserType.equalsIgnoreCase("safari"))
			{
				return BROWSER_CLIENT_TYPE.SAFARI;
			} 
			else
			{
				return BROWSER_CLIENT_TYPE.IE32;
			}
		}
		return null;
	}
		
	public void setState(IState currentState) 
	{
		state = currentState;
	}
	
	public IState getState()
	{
		return this.state;
	}
	
	public String getBrowserId()
	{
		return this.browserId;
	}
	
	public String getWebUrl() 
	{
		return this.webUrl;
	}
	
	void setWebUrl(String wWurl) 
	{
		this.webUrl = wWurl;
	}
	
	public void updateUrlIfNeeded(String wUrl)
	{
		if(wUrl != null)
		{
			if(!wUrl.equalsIgnoreCase(this.webUrl))
			{
				this.webUrl = wUrl;
			}
		}
	}
	
	public void setBrowserType(BROWSER_CLIENT_TYPE browserType)
	{
		this.bType = browserType;
	}
	
	public void updateBrowseTypeIfNeeded(String browType)
	{
		// This only fills a missing type; a type that is already set is never overwritten here.
		if(browType != null && this.bType == null)
		{
			this.bType = getType(browType);
		}
	}
	
	public BROWSER_CLIENT_TYPE getBrowserType()
	{
		return this.bType;
	}
	
	public boolean isLocalHost()
	{
		if(this.hostUrl != null && LOCALHOST.equals(this.hostUrl))
		{
			return true;
		}
		return false;
	}
	
	public String getHostUrl()
	{
		return this.hostUrl;
	}
	
	public boolean isValidContext()
	{
		if(webUrl != null && !webUrl.isEmpty() && browserId != null)
		{
			return true;
		}
		return false;
	}
}
