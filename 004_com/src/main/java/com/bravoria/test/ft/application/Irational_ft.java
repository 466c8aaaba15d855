/*
 * Declares the operations a functional test client offers: session start and end, running,
 * recording and compiling scripts, verification points and test objects, opening and closing
 * displays and tools, object map merge and combine, logs and log extensions, file transfer, and a
 * web server. It also holds string constants that are pieces of a JVM launch command line: option
 * prefixes, the main class name, and separators for joining them.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.services.LogMessageAdapter;

import java.awt.Color;

/**
 * Interface for the Rational Test client.
 */
public interface Irational_ft
{
	/**
	 * A system property option; a value is added after it, for example with the EQUAL constant.
	 */
	public final static String		ARG_JVM_SERVICES_PORT	= "-Duitest.services.port";
	/**
	 * Ends with "address=", so a port must be appended directly to finish the JDWP debug option.
	 */
	public final static String		ARG_JVM_DEBUG_ARG		= "-Xdebug -Xrunjdwp:transport=dt_socket,server=y,suspend=y,address=";
	/**
	 * Unlike the options around it, this has no "-D" prefix, so it is a bare property name rather
	 * than a ready-made option.
	 */
	public final static String		ARG_JVM_DEBUG_PORT		= "uitest.debug.port";
	public final static String		ARG_JVM_USER_LANG		= "-Duser.language";
	public final static String		ARG_JVM_USER_COUNTRY	= "-Duser.country";
	public final static String		ARG_JVM_CLASSPATH_ARG	= "-classpath";
	/**
	 * Fully qualified name of the class the launched JVM runs.
	 */
	public final static String		ARG_JVM_CLASS			= "com.bravoria.test.ft.rational_ft";
	/**
	 * The separator and literal constants below serve as building blocks when joining the launch
	 * arguments into one string.
	 */
	public final static String		SPACE					= " ";
	public final static String		EQUAL					= "=";
	public final static String		EMPTY					= "";
	public final static String		QUOTE					= "\"";
	public final static String		DASH					= "-";
	public final static String		TRUE					= "true";
	public final static String	UNDERSCORE	= "_";

	public void initSession(String scriptName) ;
	public void terminateSession();
	public void prepareToTerminate();
	/**
	 * Declared to throw Throwable, so callers have to handle any exception or error a script run
	 * raises.
	 */
	public void runScript(String script, Object[] args, int mode) throws Throwable;
	public void createEmptyScript(String dataStore, String shortName, String scriptType, String filestoconc, String inputName, boolean is_new_script);
	public void recordNewScript(String dataStore, String shortName, String scriptType, String filestoconc, String inputName, boolean is_new_script);
	/**
	 * Extends recordNewScript with keyword data store, results, script and test files, plus the
	 * list of keyword tests.
	 */
	public void recordNewKeywordScript(String dataStore, String shortName, String scriptType, String filestoconc, String inputName, String keywordDatastore, String keywordResultsFile, String keywordScriptFile, String keywordTestFile, String[] keywordTests, boolean is_new_script);
	public void recordScript(String theScript, int frames) ;
	public boolean captureImageAndWriteJ(String fileName, int x, int y, int hiteSize, int depthSize ) ;
	public boolean compareImagesJ(String objectName, String expectedImageName, boolean tolerate ) ;
	public boolean recognizeTextJ(String appMapName, String testObjectName) ;
	/**
	 * Returns an array of strings, whereas createTestObject returns a single string for the same
	 * command line and frame inputs.
	 */
	public String[] createVP(String theCommandLine, int whichAuto,  boolean returnImmediately ) ;
	public String createTestObject(String theCommandLine, int frames,  boolean returnImmediately ) ;
	public void insertDatapoolDrivenCommands(String DatapoolFilepath, int DialogMode, boolean isScript, String mapToModify);
	public void recreateHelper(String scriptName);
	public void createHelperSuperclass(String script, String superclassName);
	public void createUtilityClass(String script, String extension);
	public void compileScript(String scriptName);
	public void displayFile(String text);
	public void displayFile(String text, String mode, String frames);
	public void editFile(String text);
	public void editFile(String text, String mode, String frames);
	/**
	 * This overload takes several texts at once; the two one-text overloads cover the single case.
	 */
	public void editFile(String[] text, String mode, String frames);
	public void closeDisplays(String[] displays, boolean save);
	public void saveDisplays(String[] displays);
	public void editObjectLibrary(boolean returnImmediately);
	public boolean isObjectLibraryOpen();
	public void activateObjectLibrary();
	public void closeObjectLibrary();
	public void enableEnvironment(String config, boolean returnImmediately);
	public boolean isEnablerOpen();
	public void activateEnabler();
	public void closeEnabler();
	public void editApplications(String applicationName, boolean returnImmediately);
	public boolean isAppConfigToolOpen();
	public void activateAppConfigTool();
	public void closeAppConfigTool();
	public void runTestObjectInspectorTool(boolean connect);
	public void compareVP(String theScript, String reportName, String expectedMap);
	public void openLog(String theLog);
	public void mergeMap(String dataStore, String fronMap, String targeMap, String originalMap);
	public void combineMaps(String dataStore, String[] sourceMaps, boolean updateScriptDefinitions);
	/**
	 * The no-argument form names no application, while the overload below targets one by name.
	 */
	public void kill ();
	public void kill (String applicationName);
	public void highlight(String originalText, String modifiedText, boolean fontStyle);
	public void highlightPreferences(Color color, int subtype, int commentCode, int descWidth);
	public void fontChange();
	public int getDefaultEnvironmentsCount();
	public String enableNextDefaultEnvironment();
	public void enableDefaultJRE();
	public boolean exportFiles(String[] request, String[] toLocation, String fileName);
	public boolean importFiles(String dataStore, String fileName, String[] toLocation);
	public boolean validateDataTransferFile(String fileName);
	public String[] getMatchingDataTransferFiles(String dataStore, String suffix);
	/**
	 * Opened with a log type, class name, process name and search id; closeTPTPLog takes a result
	 * and a filter index.
	 */
	public void openTPTPLog(String logType, String logClassName, String processName, String searchId);

	public void closeTPTPLog(String result, String filterIndex);
	
	public void writeToTPTPLog(LogMessageAdapter adapter);

	public void updateTPTPSupport(String optionsString);
	public void updateTestSuiteFile(String filename, String option, String script);

	public void downloadFiles(String[] files);

	/**
	 * Takes connection details for a log extension, including the user name and password as plain
	 * strings.
	 */
	public void openLogExtension(String displayType,String port,String dbName,String userName,String password,String dbClientPath,String name);
	public void closeLogExtension();
	public void writeToLogExtension(LogMessageAdapter adapter); 
	public boolean isLogExtensionTypeValid(String typeName);
	public String[] getExtendedLogTypes();
	public boolean openLogExtensionViewer();
	public boolean infestJava(String classpath);
	
	public void startWebServer();
	public void stopWebServer();
}
