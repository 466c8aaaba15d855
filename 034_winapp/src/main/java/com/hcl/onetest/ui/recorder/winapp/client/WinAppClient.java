/*
 * Runs one Windows application recording session for the recorder framework. On start it reads the
 * "WinAppInstance" map from the client configuration and builds a JSON capabilities string that
 * carries a new random session id. It launches the app through a RecorderAgent only when the OS
 * name contains "win", then registers a timestamp-named context in the shared
 * BrowserContextManager and announces it. On stop it halts the agent if one exists, sends an HTTP
 * DELETE for the session to the local backend and reports the client stopped. The session id that
 * closeSession deletes is only set by start.
 */
package com.hcl.onetest.ui.recorder.winapp.client;

import com.hcl.onetest.ui.recorder.winapp.activator.RecorderWinApp;
import com.hcl.onetest.ui.windows.recorderagent.RecorderAgent;
import com.ibm.rational.test.lt.recorder.core.extensibility.BaseClientDelegate;
import com.ibm.rational.test.lt.recorder.core.extensibility.IClientDelegate;
import com.ibm.rational.test.lt.services.server.moeb.utils.ServerUtils;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiBrowserInstanceMessage;
import com.ibm.rational.test.rtw.webgui.service.impl.BrowserContext;
import com.ibm.rational.test.rtw.webgui.service.impl.BrowserContextManager;
import com.ibm.team.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class WinAppClient extends BaseClientDelegate implements IClientDelegate
{
	private static final String APP_CLIENT_BASE_URL = "http://localhost";

	/**
	 * Resolved once when the class loads; it is the fallback whenever the moeskBackendPort system
	 * property is unset.
	 */
	private static final String APP_CLIENT_PORT = Integer.toString(ServerUtils.getServicePort());

	private static final String APP_INSTANCE = "WinAppInstance";

	private static final String APP_UID = "appconfigurationid";
	private static final String APP_EXECPATH = "executablePath";
	private static final String ISCLASSID = "isClassId";
	private static final String UWPCLASSID = "uwpClassId";
	private static final String WINAPP_ARGS = "winappArgs";
	private static final String WINAPP_WORKINGDIR = "winappWorkingDir";
	private static final String SESSION_ID = "sessionid";
	private static final String APPIUM_URL = "appiumURL";
	
	private Map<String, String>	appContext;
	private String sessionid;
	
	private RecorderAgent rAgent = null;
	
	@Override
	public void kill()
	{
		stop();
	}

	@Override
	public void start()
	{
		try
		{
			// Keys read from this map are "appUid", isClassId, executablePath, winappArgs,
			// winappWorkingDir and appiumURL.
			appContext = getContext().getClientConfiguration().getMap(APP_INSTANCE);
			sessionid = getRandomUUID();
			
			JSONObject capsJson = new JSONObject();
			capsJson.put(APP_UID, appContext.get("appUid"));
			// new Boolean(String) is true only for "true" in any case, so a null or any other
			// value sends the path under executablePath rather than uwpClassId.
			boolean isClassId = new Boolean(appContext.get(ISCLASSID)).booleanValue();
			if(isClassId)
			{
				capsJson.put(UWPCLASSID, appContext.get(APP_EXECPATH));
			} else
			{
				capsJson.put(APP_EXECPATH, appContext.get(APP_EXECPATH));
			}
			capsJson.put(WINAPP_ARGS, appContext.get(WINAPP_ARGS));
			capsJson.put(WINAPP_WORKINGDIR,  appContext.get(WINAPP_WORKINGDIR));
			capsJson.put(SESSION_ID,  sessionid);
			capsJson.put("platformName","WINDOWS");
			capsJson.put(APPIUM_URL,  appContext.get(APPIUM_URL));
			
			String appDetails = capsJson.toString();
			
			String opsys = System.getProperty("os.name").toLowerCase();
			
			// Off Windows no agent is created and rAgent stays null, so stop skips
			// stopAppRecording, but the context registration and messages below still run.
			if(opsys.indexOf("win") >= 0)
			{
				rAgent = new RecorderAgent();
				rAgent.launchApplication(new String[]{appDetails});
			}
			
			// The context id is the current millisecond time as decimal text, separate from
			// sessionid.
			String mobAppId = Long.toString(System.currentTimeMillis());
			BrowserContextManager.INSTANCE.setBrowserForRecordingState(mobAppId);
			BrowserContextManager.INSTANCE.getBrowserContext(mobAppId).setBrowserType(BrowserContext.BROWSER_CLIENT_TYPE.CHROME);
			
			getContext().dispatchMessage(new WebGuiBrowserInstanceMessage(mobAppId));
			getContext().clientStarted();
		}
		catch (Exception e)
		{
			// Any exception from the steps above lands here, so clientStarted is never reached and
			// the client is reported stopped with true instead.
			RecorderWinApp.getInstance().logError(e.getMessage(), e);
			getContext().clientStopped(true);
		}
	}

	@Override
	public void stop()
	{
		if(rAgent != null)
		{
			rAgent.stopAppRecording();
		}
		closeSession();
		// Cleared after the session is closed so that a later stop does not stop the same agent
		// twice.
		rAgent = null;
		getContext().clientStopped(false);
	}

	public void closeSession()
	{
		try
		{
			URL url = new URL(new StringBuilder().append("http://localhost:").append(getBackendPort()).append("/recordings/").append(sessionid).toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("DELETE");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			
			// Reading the response code is what sends the request; the code itself is ignored.
			// Failures are only logged, so stop still goes on to report the client stopped.
			conn.getResponseCode();
		}
		catch(Exception e)
		{
			RecorderWinApp.getInstance().logError(e.getMessage(), e);
		}
	}
	
	private String getBackendPort()
	{
		String port = System.getProperty("moeskBackendPort");
		return port != null ? port : APP_CLIENT_PORT;
	}
	
	@SuppressWarnings("unused")
	private String getBackendPortParam()
	{
		String port = getBackendPort();
		// Yields "&backendPort=9000" when the property sets 9000 and the default differs,
		// otherwise an empty string.
		return !APP_CLIENT_PORT.equals(port) ? new StringBuilder().append("&backendPort=").append(port).toString() : "";
	}
	
	private String getRandomUUID()
	{
		return UUID.randomUUID().toString();
	}
}
