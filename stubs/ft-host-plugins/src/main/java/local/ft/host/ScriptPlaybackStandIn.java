// Stands in for the script playback engine (a command of the command line, ICmdLineObject) that
// another plug-in contributes to the extension point
// com.ibm.rational.test.ft.clientbase.ScriptPlayback (PlaybackId "rftplayback"): checks the licence
// (rational_ft_impl.checkLicense; nothing here grants one), loads the compiled script from the
// datastore, runs its testMain with the command line's arguments and writes the log in the format
// of the option rt.log_format (text, html, none; other types through the extended logger of
// com.ibm.rational.test.ft.clientbase.VSLogger).
package local.ft.host;

import java.io.File;
import java.lang.reflect.Proxy;

import com.bravoria.test.ft.application.ICmdLineObject;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.util.OptionManager;
import com.ibm.rational.ft.exception.handler.IScriptExceptionHandler;
import com.ibm.rational.test.ft.extensions.IScriptPlayback;
import com.ibm.rational.test.ft.extensions.ISimplifiedTestScriptAction;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;

public class ScriptPlaybackStandIn implements IScriptPlayback, ICmdLineObject {
	private ICommandLineParams params;
	private ILog log;
	private FormatLog formatLog;
	private String tmHost, tmUser, tmPassword, tmProject, tmBuild, logFolder, logName, mode, modeArgs;
	private int tmPort, tmSession, iterationCount, toCreated, toUnregistered;

	public void initParams(ICommandLineParams cmdLineParams) {
		params = cmdLineParams;
	}

	/** Checks the licence, then runs the script named on the command line; the log is closed when it ends. */
	public void run() {
		new rational_ft_impl().checkLicense();
		String datastore = params.getProjectPath() != null ? params.getProjectPath() : rational_ft_impl.getDatastore();
		getLog(true);
		try {
			RationalTestScript script = DatastoreDefinition.get(datastore).loadScript(params.getScript());
			script.runMain(params);
		} catch (RuntimeException e) {
			formatLog.failed(e);
			throw e;
		} finally {
			formatLog.close();
		}
	}

	public ILog getScriptPlaybackLog() {
		return log;
	}

	/** The log of this playback, opened on the first call (overwriting an older log of that name). */
	public synchronized ILog getLog(boolean overwrite) {
		if (log == null) {
			String datastore = params.getProjectPath() != null ? params.getProjectPath() : rational_ft_impl.getDatastore();
			String folder = logFolder != null ? logFolder : new File(datastore).getAbsolutePath() + "_logs";
			String name = logName != null ? logName : params.getLogName() != null ? params.getLogName() : params.getScript();
			String format = OptionManager.getString("rt.log_format");
			formatLog = new FormatLog(format, new File(folder, name), params.getStdOutPlaybackOutput(), overwrite);
			log = (ILog) Proxy.newProxyInstance(ILog.class.getClassLoader(), new Class<?>[] { ILog.class }, formatLog);
		}
		return log;
	}

	public IPlaybackMonitorDisplay getScriptPlaybackMonitorDisplay() {
		return null;
	}

	public IPlaybackMonitor getScriptPlaybackMonitor() {
		return null;
	}

	public void closePlaybackMonitor() {
	}

	public void setTestManagerSessionHost(String host) { tmHost = host; }
	public void setTestManagerSessionPort(int port) { tmPort = port; }
	public void setTestManagerSessionId(int session_id) { tmSession = session_id; }
	public void setTestManagerUserName(String username) { tmUser = username; }
	public void setTestManagerPassword(String password) { tmPassword = password; }
	public void setTestManagerProject(String project) { tmProject = project; }
	public void setTestManagerLogBuild(String log_build) { tmBuild = log_build; }
	public void setLogFolder(String log_folder) { logFolder = log_folder; }
	public void setLogName(String log_name) { logName = log_name; }
	public void setLauncher_mode(String m) { mode = m; }
	public void setLauncher_modeArgs(String m) { modeArgs = m; }
	public void setIterationCount(int iter_count) { iterationCount = iter_count; }

	public String getScriptPlaybackLogFolder() { return logFolder; }
	public String getScriptPlaybackLogName() { return logName; }
	public String getScriptPlaybackTestManagerSessionHost() { return tmHost; }
	public int getScriptPlaybackTestManagerSessionPort() { return tmPort; }
	public int getScriptPlaybackTestManagerSessionId() { return tmSession; }
	public String getScriptPlaybackTestManagerLogBuild() { return tmBuild; }
	public String getScriptPlaybackTestManagerUserName() { return tmUser; }
	public String getScriptPlaybackTestManagerPassword() { return tmPassword; }
	public String getScriptPlaybackTestManagerProject() { return tmProject; }
	public String getScriptPlaybackLauncher_mode() { return mode; }
	public String getScriptPlaybackLauncher_modeArgs() { return modeArgs; }

	public ISimplifiedTestScriptAction getSimplifiedAction(ILog log) {
		return null;
	}

	/** No dialogs here: each handler lets the exception go on (handle() answers 0). */
	private IScriptExceptionHandler handler(final String description) {
		return (IScriptExceptionHandler) Proxy.newProxyInstance(IScriptExceptionHandler.class.getClassLoader(),
				new Class<?>[] { IScriptExceptionHandler.class }, (proxy, method, args) -> {
					Class<?> t = method.getReturnType();
					if (t == String.class)
						return description;
					if (t == int.class)
						return 0;
					if (t == boolean.class)
						return false;
					return null;
				});
	}

	public IScriptExceptionHandler getAmbiguousExceptionHandler(RationalTestScript s, ITestObjectMethodState st, TestObject[] c) {
		return handler("ambiguous recognition");
	}

	public IScriptExceptionHandler getObjectNotFoundExceptionHandler(RationalTestScript s, ITestObjectMethodState st) {
		return handler("object not found");
	}

	public IScriptExceptionHandler getUnhandledExceptionHandler(RationalTestScript s, Throwable t) {
		return handler(String.valueOf(t));
	}

	public IScriptExceptionHandler getAppNotConfiguredExceptionHandler(String appName, String configName) {
		return handler(configName);
	}

	public int getDynamicFindEnablementStatus() {
		return params == null ? 0 : params.getDynamicFindEnablementStatus();
	}

	public void updateTOCreationCount(int count) { toCreated += count; }
	public void updateTOUnregisterCount(int count) { toUnregistered += count; }
	public void resetTOCreationUnregisterCounts() { toCreated = 0; toUnregistered = 0; }

	public void logCumulativeTOCount() {
		if (log != null)
			log.info("test objects created: " + toCreated + ", unregistered: " + toUnregistered);
	}
}
