/*
 * Holds the values parsed for one command-line run and exposes them through ICommandLineParams
 * getters. Most setters are package-private, so code in this package fills the object and other
 * code mostly reads it; some setters and the protected fields are reachable more widely. The
 * constructor sets isNewScript to TRUE, insertBefore to -1 and iterationCount to 0, while
 * isNotModel stays null until initializeDefaultOptions or setIsNotModel runs. isNotModel() and
 * computeScriptGen unbox that flag, so one of those two calls must come first or they throw
 * NullPointerException.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.util.ArrayList;

public class InternalCommandLineParam implements ICommandLineParams {

	/**
	 * Tri-state: null means not decided yet, which initializeDefaultOptions relies on to leave an
	 * explicit setting alone.
	 */
	private Boolean isNotModel;

	private Boolean isNewScript;

	protected String scriptName;

	private String helperSuperClassName;

	private String scriptLanguage;

	/**
	 * -1 until set; the constructor chooses that value, and the getter returns it unchanged.
	 */
	private int insertBefore;

	private String sharedMapFileName;

	private String sharedDatapoolFileName;

	protected String projectPath;

	protected boolean stdOutPlaybackOutput = false;

	protected String associatedProjectPath; 

	/**
	 * Stays null until the first non-null argument is added, and resetScriptArgs returns it to
	 * null.
	 */
	protected ArrayList<Object> scriptArgs;

	protected int iterationCount;

	private String datapoolName;

	private String recordId;

	private String recordClassType;

	private String scriptGenType;

	private String kwName;

	private String kwDatastore;
	
	private String kwRmtDatastore;

	private String kwFileName;

	private String[] kwSteps;

	private String scriptPlaybackId;

	private String testManagerHost;

	private int testManagerId;

	private int testManagerPort;

	private String testManagerUserName;

	private String testManagerPassword;

	private String testManagerProject;

	private String testManagerLogBuild;

	private String testManagerLogFolder;

	private String logName;

	private String launcherMode;

	private String launcherModeArgs;

	private String executionVariables = null;

	private File executionVariablesFile = null;

	/**
	 * Starts at -1, and the setter and getter store and return the int without checking it.
	 */
	private int isDynamicFindEnabled = -1; //Dynamic Find related

	private String exportLog; //command line parameter
	
	private String exportReport; //command line parameter
	
	/**
	 * Defaults to false when the setter is never called.
	 */
	private boolean remoteExecutionWithTscon; //Remote execution without TSCON session


	protected InternalCommandLineParam() { 
		isNewScript = Boolean.TRUE; 
		insertBefore = -1; 
		iterationCount = 0;
	}
	
	/**
	 * Runs only while isNotModel is null, so a prior setIsNotModel wins. The flag is the negation
	 * of "rt.visual_script_enable": option true gives false, option false gives true, and any
	 * exception from the lookup falls back to TRUE.
	 */
	void initializeDefaultOptions() {
		if (isNotModel == null) {
			try {
				isNotModel = new Boolean(!OptionManager.getBoolean("rt.visual_script_enable"));
			} catch (Exception e) {
				isNotModel = Boolean.TRUE;
			}
		}
	}

	public boolean isNotModel() {
		return isNotModel.booleanValue();
	}

	public String getDatapoolName() {
		return datapoolName;
	}

	void setDatapoolName(String dpName) {
		datapoolName = dpName;
	}

	/**
	 * Lazily fills a null id with "rftScriptRecord", so setRecordId(null) means the default again
	 * on the next read.
	 */
	public String getRecordId() {
		if (recordId == null)
			recordId = "rftScriptRecord";
		return recordId;
	}

	void setRecordId(String recId) {
		recordId = recId;
	}

	public String getHelperSuperClassName() {
		return helperSuperClassName;
	}

	public String getRecordClassType() {
		return recordClassType;
	}
	
	public void setRecordClassType(String recordClassType) {
		this.recordClassType = recordClassType;
	}

	public int getInsertBeforeLineNumber() {
		return insertBefore;
	}

	public String getScript() {
		return scriptName;
	}

	public String getScriptLanguage() {
		// Defaults lazily to "java"; computeScriptGen reads the language through this getter.
		if (scriptLanguage == null)
			scriptLanguage = "java";

		return scriptLanguage;
	}

	public String getSharedDatapoolFileName() {
		return sharedDatapoolFileName;
	}

	public String getSharedMapFileName() {
		return sharedMapFileName;
	}

	/**
	 * Unboxes the field, so after setIsNewScript(null) this call throws NullPointerException.
	 */
	public boolean isNewScript() {
		return isNewScript.booleanValue();
	}

	public String getProjectPath() {
		return projectPath;
	}

	void setIsNotModel(boolean isNotM) {
		isNotModel = new Boolean(isNotM);
	}

	void setHelperSuperClassName(String helperSuperClassName) {
		this.helperSuperClassName = helperSuperClassName;
	}

	void setInsertBefore(int insertBefore) {
		this.insertBefore = insertBefore;
	}

	void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	void setScriptLanguage(String scriptLanguage) {
		this.scriptLanguage = scriptLanguage;
	}

	void setSharedMapFileName(String sharedMapFileName) {
		this.sharedMapFileName = sharedMapFileName;
	}

	void setSharedDatapoolFileName(String sharedDatapoolFileName) {
		this.sharedDatapoolFileName = sharedDatapoolFileName;
	}

	void setIsNewScript(Boolean isNewScript) {
		this.isNewScript = isNewScript;
	}

	void setProjectPath(String projPath) {
		projectPath = projPath;
	}

	void setStdOutPlaybackOutput(boolean stdOutPlaybackOutput) {
		this.stdOutPlaybackOutput = stdOutPlaybackOutput;
	}
	
	public boolean getStdOutPlaybackOutput() {
		return this.stdOutPlaybackOutput;
	}

	/**
	 * Reads the fields directly, not through the getters, so an unset isNotModel prints "null"
	 * instead of throwing and an unread language prints "null" instead of "java". Only eight
	 * fields appear, with labels appended without separators.
	 */
	public String printString() {
		StringBuffer sb = new StringBuffer();
		sb.append("isNotModel: ");
		sb.append(isNotModel);
		sb.append("isNewScript: ");
		sb.append(isNewScript);
		sb.append("ScriptName: ");
		sb.append(scriptName);
		sb.append("ScriptLanguage: ");
		sb.append(scriptLanguage);
		sb.append("SharedMapFileName: ");
		sb.append(sharedMapFileName);
		sb.append("SharedDatapoolFileName: ");
		sb.append(sharedDatapoolFileName);
		sb.append("HelperSuperClassName: ");
		sb.append(helperSuperClassName);
		sb.append("insertBefore: ");
		sb.append(insertBefore);
		return sb.toString();
	}
	
	public String getKeywordDatastore() {
		return kwDatastore;
	}

	public String getKeywordFileName() {
		return kwFileName;
	}

	public String getKeywordName() {
		return kwName;
	}

	public String getKeywordRmtDatastore() {
	    return kwRmtDatastore;
	}
	
	void setKwName(String name) {
		kwName = name;
	}

	void setKwDatastore(String ds) {
		kwDatastore = ds;
	}

	void setKwRmtDatastore(String ds) {
		kwRmtDatastore = ds;
	}

	void setKwFileName(String f) {
		kwFileName = f;
	}

	public String[] getKeywordSteps() {
		return kwSteps;
	}

	void setKeywordSteps(String[] steps) {
		kwSteps = steps;
	}

	/**
	 * Returns a new empty array when nothing was added; otherwise ArrayList.toArray builds a fresh
	 * array, so changing it does not touch the stored list.
	 */
	public Object[] getScriptArgs() {
		if (scriptArgs == null)
			return new Object[0];
		return scriptArgs.toArray();
	}

	/**
	 * Null arguments are dropped; the list is created on first use with initial capacity 10, which
	 * is not a limit.
	 */
	void addScriptArg(Object sArg) {
		if (sArg == null)
			return;
		if (scriptArgs == null)
			scriptArgs = new ArrayList<Object>(10);
		scriptArgs.add(sArg);
		
	}

	/**
	 * A null or empty array is a no-op; each element goes through addScriptArg, so {"a", null,
	 * "b"} adds two arguments.
	 */
	void addScriptArgs(Object[] sArgs) {
		if (sArgs == null || sArgs.length == 0)
			return;
		for (Object arg : sArgs) {
			addScriptArg(arg);
		}
	}

	public void resetScriptArgs() {
		scriptArgs = null;
	}

	public int getScriptIterationCount() {
		return iterationCount;
	}

	void setScriptIterationCount(int iterCount) {
		iterationCount = iterCount;
	}
	
	public String getScriptPlaybackId() {
		return scriptPlaybackId;
	}

	void setScriptPlaybackId(String scriptPlbkId) {
		scriptPlaybackId = scriptPlbkId;
	}
	
	public String getTestManagerSessionHost() {
		return testManagerHost;
	}

	void setTestManagerSessionHost(String testManagerSessionHost) {
		this.testManagerHost = testManagerSessionHost;
	}
	
	public int getTestManagerSessionId() {
		return testManagerId;
	}

	void setTestManagerSessionId(int tmSessionId) {
		this.testManagerId = tmSessionId;
	}	
	
	public int getTestManagerSessionPort() {
		return testManagerPort;
	}

	void setTestManagerSessionPort(int tmSessionPort) {
		this.testManagerPort = tmSessionPort;
	}
	
	public String getTestManagerUserName() {
		return testManagerUserName;
	}

	void setTestManagerUserName(String tmUserName) {
		this.testManagerUserName = tmUserName;
	}
	
	public String getTestManagerPassword() {
		return testManagerPassword;
	}

	void setTestManagerPassword(String tmPassword) {
		this.testManagerPassword = tmPassword;
	}	
	
	public String getTestManagerProject() {
		return testManagerProject;
	}

	void setTestManagerProject(String tmProject) {
		this.testManagerProject = tmProject;
	}	

	public String getTestManagerLogBuild() {
		return testManagerLogBuild;
	}

	void setTestManagerLogBuild(String tmLogBuild) {
		this.testManagerLogBuild = tmLogBuild;
	}	

	public String getTestManagerLogFolder() {
		return testManagerLogFolder;
	}

	void setTestManagerLogFolder(String tmLogFolder) {
		this.testManagerLogFolder = tmLogFolder;
	}	

	public String getLogName() {
		return logName;
	}

	void setLogName(String tmLogName) {
		this.logName = tmLogName;
	}
	
	@Override
    public String getLauncherMode() {
        return launcherMode;
    }

    void setLauncherMode(String launchMode) {
        this.launcherMode = launchMode;
    }
	
	public String getLauncherModeArgs() {
		return launcherModeArgs;
	}

	void setLauncherModeArgs(String launcherArgs) {
		this.launcherModeArgs = launcherArgs;
	}

    /**
     * @return the executionVariables
     */
    @Override
    public String getExecutionVariables() {
        return executionVariables;
    }

    /**
     * @param executionVariables
     *            the executionVariables to set
     */
    public void setExecutionVariables(String executionVariables) {
        this.executionVariables = executionVariables;
    }
    
    /**
     * @return the executionVariablesFile
     */
    @Override
    public File getExecutionVariablesFile() {
        return executionVariablesFile;
    }

    /**
     * @param executionVariablesFile
     *            the executionVariablesFile to set
     */
    public void setExecutionVariablesFile(File executionVariablesFile) {
        this.executionVariablesFile = executionVariablesFile;
    }

    // Dynamic Find related
    public int getDynamicFindEnablementStatus() {
    	return isDynamicFindEnabled;
    }
    //Dynamic Find related
    public void setDynamicFindEnabled(int dynamicFindStatus) {
    	this.isDynamicFindEnabled=dynamicFindStatus;
    }
    
    public String getAssociateProjectPath() {
        return associatedProjectPath;
    }

    public void setAssociateProjectPath(String assocProjectPath) {
    	this.associatedProjectPath = assocProjectPath;
    }
    
    public String getScriptGen()
	{
		return scriptGenType;
	}
	
	/**
	 * An explicit scriptGenType wins; otherwise the result is derived and not stored, so
	 * getScriptGen still returns null. For a new script, isNotModel true or a language other than
	 * "java" gives "rftScriptRecord", while a model flag with "java" gives "visualscript". For an
	 * existing script only isNotModel decides, and the language is ignored.
	 */
	public String computeScriptGen()
	{
		if( scriptGenType != null ) {
			return scriptGenType;
		}

		if( isNewScript() ) {
			// The language is read through its getter, so a language never set counts as "java".
			if( isNotModel() || !"java".equals(getScriptLanguage()) ) {
				return "rftScriptRecord";
			} else {
				return "visualscript";
			}
		} else {
			if( isNotModel() ) {
				return "rftScriptRecord";
			} else {
				return "visualscript";
			}
		}
	}
	
	/**
	 * A non-null value overrides computeScriptGen, and null brings back the derived choice.
	 */
	void setScriptGen(String sGen)
	{
		scriptGenType = sGen;
	}

	public String getExportLog() {
		return exportLog;
	}

	public void setExportLog(String exportLogPath) {
		this.exportLog = exportLogPath;
	}

	@Override
	public String getExportReport() {
		return exportReport;
	}

	public void setExportReport(String exportReport) {
		this.exportReport = exportReport;
	}

	 /**
	 * Return true if command line option to execute without tscon session is enabled  
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isRemoteExecutionWithTscon() {
		return remoteExecutionWithTscon;
	}

	public void setRemoteExecutionWithTscon(boolean remoteExecutionWithTscon) {
		this.remoteExecutionWithTscon = remoteExecutionWithTscon;
	}


}
