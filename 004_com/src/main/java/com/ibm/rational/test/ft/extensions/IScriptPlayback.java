/*
 * Contract for a script playback engine contributed through an extension. It runs a script and
 * exposes its log and playback monitor. It stores test manager session, log, launcher and
 * iteration settings, and hands out exception handlers and a simplified action for particular
 * failures. ScriptPlaybackExtensionUtil instantiates one implementation, calls initParams with the
 * command-line parameters and keeps it in a static cache for reuse.
 */
package com.ibm.rational.test.ft.extensions;

import com.ibm.rational.ft.exception.handler.IScriptExceptionHandler;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;

public interface IScriptPlayback
{
  public ILog getScriptPlaybackLog();
  public ILog getLog(boolean overwrite);
  public IPlaybackMonitorDisplay getScriptPlaybackMonitorDisplay();
  public IPlaybackMonitor getScriptPlaybackMonitor();
  public void closePlaybackMonitor();
  public void run();
  
  /**
   * Most setters below have a matching getScriptPlayback getter further down for the same setting;
   * the iteration count has none.
   */
  public void setTestManagerSessionHost(String host);  
  public void setTestManagerSessionPort(int port); 
  public void setTestManagerSessionId(int session_id); 
  public void setTestManagerUserName(String username); 
  public void setTestManagerPassword(String password);  
  public void setTestManagerProject(String project);  
  public void setTestManagerLogBuild(String log_build);  
  public void setLogFolder(String log_folder);  
  public void setLogName(String log_name);
  public void setLauncher_mode(String mode);  
  public void setLauncher_modeArgs(String mode_args);
  public void setIterationCount(int iter_count);
  
  public String getScriptPlaybackLogFolder();
  public String getScriptPlaybackLogName();
  public String getScriptPlaybackTestManagerSessionHost();
  public int getScriptPlaybackTestManagerSessionPort();
  public int getScriptPlaybackTestManagerSessionId();
  public String getScriptPlaybackTestManagerLogBuild();
  public String getScriptPlaybackTestManagerUserName();
  public String getScriptPlaybackTestManagerPassword();
  public String getScriptPlaybackTestManagerProject();
  public String getScriptPlaybackLauncher_mode() ;
  public String getScriptPlaybackLauncher_modeArgs();
  
  /**
   * The log passed in is the one handed to the action this method creates.
   */
  public ISimplifiedTestScriptAction getSimplifiedAction(ILog log);
  
  /**
   * Each factory returns a handler for one failure kind: an ambiguous match among candidate
   * objects, an object not found, an unhandled throwable, or an application not configured.
   */
  public IScriptExceptionHandler getAmbiguousExceptionHandler(RationalTestScript btestScript, ITestObjectMethodState curState, TestObject[] candidates);
  public IScriptExceptionHandler getObjectNotFoundExceptionHandler(RationalTestScript btestScript, ITestObjectMethodState curState);
  public IScriptExceptionHandler getUnhandledExceptionHandler(RationalTestScript btestScript, Throwable throwable);
  public IScriptExceptionHandler getAppNotConfiguredExceptionHandler(String appName, String configName);
  /**
   * ScriptPlaybackExtensionUtil calls this on every lookup, including when it returns the cached
   * instance, so one implementation may receive it repeatedly with new parameters.
   */
  public void initParams(ICommandLineParams cmdLineParams);
  
  public int getDynamicFindEnablementStatus();
  
  /**
   * The counts passed to the update methods are cleared by resetTOCreationUnregisterCounts and
   * written out by logCumulativeTOCount.
   */
  public void updateTOCreationCount(int count);
  public void updateTOUnregisterCount(int count);
  public void resetTOCreationUnregisterCounts();
  public void logCumulativeTOCount();

}
