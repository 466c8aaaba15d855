/*
 * Exposes, through getters only, the settings of a command-line run: the script and how it is
 * recorded, shared map and datapool, keyword data, TestManager session and logging, launcher mode,
 * execution variables and export targets. It does not extend IGuiClient, so FtTools cannot return
 * it through getGuiService.
 */
package com.ibm.rational.test.ft.tools.interfaces;

import java.io.File;

/**
 * Interface to the Rational Functional Tester commandline parameters. 
 */
public interface ICommandLineParams {

	public boolean isNotModel();
	public String getScript();
	public boolean isNewScript();
	public int getInsertBeforeLineNumber();
	public String getSharedMapFileName();
	public String getSharedDatapoolFileName();
	public String getHelperSuperClassName();
	public String getScriptLanguage();
	public String getProjectPath();
	public String getRecordId();
	public String getRecordClassType();
	public String getDatapoolName();
	public String getKeywordName();
	public String getKeywordDatastore();
	public String getKeywordRmtDatastore();
	public String getKeywordFileName();
	public String[] getKeywordSteps();
	/**
	 * Script arguments come back as Object values, so each element must be cast by the caller.
	 */
	public Object[] getScriptArgs();
	public int getScriptIterationCount();
	public String getScriptPlaybackId();
	public String getTestManagerProject();
	public String getTestManagerSessionHost();
	public int getTestManagerSessionPort();
	public int getTestManagerSessionId();
	public String getTestManagerUserName();
	public String getTestManagerPassword();	
	public String getTestManagerLogBuild();
	public String getTestManagerLogFolder();
	public String getLauncherMode();
	public String getLauncherModeArgs();
	/**
	 * Execution variables are offered both as a string and, separately, as a File.
	 */
	public String getExecutionVariables();
	public File getExecutionVariablesFile();
	public int getDynamicFindEnablementStatus();
	public String getLogName();
	public String getAssociateProjectPath();
	public String getScriptGen();
	public String computeScriptGen();
	public boolean getStdOutPlaybackOutput();
	public String getExportLog();
	public String getExportReport();
	public boolean isRemoteExecutionWithTscon();
	
}
