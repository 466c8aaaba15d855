package com.ibm.rational.test.ft.sdk;

import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;

/**
 * IScriptExecutionArgs provides mechanims to get the required arguments
 * common across different modes of script libraray invocation.
 */
public interface IScriptExecutionArgs {
	/**
	 * Returns an ILog instance.
	 */
	public ILog getScriptPlaybackLog();
	/**
	 * Returns an IPlaybackMonitor instance.
	 */
	public IPlaybackMonitor getScriptPlaybackMonitor();
	/**
	 * Returns the log folder
	 */
	public String getLogFolder();
	/**
	 * Returns the log name
	 */
	public String getLogName();
	/**
	 * Returns the mode in which script execution has been launched
	 */
	public String getScriptPlaybackLauncher_mode();
	/**
	 * Returns the launching agruments for the mode
	 */
	public String  getScriptPlaybackLauncher_modeArgs();
}
