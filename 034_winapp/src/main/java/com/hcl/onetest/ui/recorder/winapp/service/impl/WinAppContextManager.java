/*
 * Singleton that keeps WinAppContext objects by id in one insertion-ordered map, shared by its
 * synchronized methods. getConnectedBrowser does not consult that map; it builds a fresh context
 * for each registered application whose OS is Windows. associateWebRecorderDelegate sends a
 * browser-instance message to a delegate only when a context exists for the id.
 */
package com.hcl.onetest.ui.recorder.winapp.service.impl;

import com.hcl.onetest.ui.recorder.winapp.WinappRecorderDelegate;
import com.ibm.rational.test.lt.models.behavior.moeb.application.Application;
import com.ibm.rational.test.lt.models.behavior.moeb.application.ApplicationOS;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.ApplicationManager;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiBrowserInstanceMessage;
import com.ibm.rational.test.rtw.webgui.service.IJsonEventListerner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class WinAppContextManager {

	// enforce 'singleton' pattern
	private WinAppContextManager() {
	}

	// single instance
	public static WinAppContextManager INSTANCE = new WinAppContextManager();

	/**
	 * Initial capacity is 10, and access order is false, so iteration follows insertion order.
	 */
	private LinkedHashMap<String, WinAppContext> browContexts = new LinkedHashMap<String, WinAppContext>(10, 0.75f, false);

	
	public synchronized boolean registerHeartBeat(String browserUid, String webUrl, String browserType) 
	{
		return false;
	}
	
	public synchronized boolean startRecording(String browserUid, IJsonEventListerner recorderListener)
	{
		return false;
	}
	
	public synchronized void setBrowserForRecordingState(String browserUid)
	{
	}
	
	/**
	 * Notifies the given delegate of the browser instance when a context is known for it.
	 * 
	 * @param browserUid
	 * @param winappRecorderDelegate
	 */
	public synchronized void associateWebRecorderDelegate(String browserUid, WinappRecorderDelegate winappRecorderDelegate)
	{
		// A null id or delegate returns quietly without sending anything.
		if(browserUid == null || winappRecorderDelegate == null)
		{
			return;
		}
		WinAppContext bContext = this.browContexts.get(browserUid);
		if(bContext != null)
		{
			WebGuiBrowserInstanceMessage message = new WebGuiBrowserInstanceMessage(browserUid);
			winappRecorderDelegate.messageReceived(message);
		}
	}
	
	/**
	 * Returns the WinAppContext registered for the given browser id, or null.
	 * 
	 * @param browserId
	 * @return
	 */
	public synchronized WinAppContext getBrowserContext(String browserId)
	{
		// A null or empty id returns null without looking in the map.
		if(browserId != null && !browserId.isEmpty())
		{
			return this.browContexts.get(browserId);
		}
		return null;
	}
	
	public synchronized void stopRecording(String browserUid)
	{
	}
	
	/**
	 * Returns a context for each known Windows application.
	 * 
	 * @return
	 */
	public synchronized List<WinAppContext> getConnectedBrowser()
	{
		ArrayList<WinAppContext> winApps = new ArrayList<WinAppContext>();
		
		Application[] apps = ApplicationManager.getApplications();
		for(Application app : apps)
		{
			if(app.getOperatingSystem() == ApplicationOS.WINDOWS)
			{
				// Every context gets id "2" and type "WINDOWS", which getType turns into IE32, and
				// its URL holds the application name, so all returned entries share the same id.
				WinAppContext winApp = new WinAppContext("2", app.getName(), "WINDOWS");
				winApps.add(winApp);
			}
		}
		return winApps;
	}

	public void removeAll() {
		this.browContexts.clear();
		return;
	}
	
}
