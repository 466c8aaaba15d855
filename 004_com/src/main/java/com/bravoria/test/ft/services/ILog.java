package com.bravoria.test.ft.services;

import com.bravoria.test.ft.object.interfaces.ClientTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;

import java.awt.image.BufferedImage;
import java.util.List;

/*
 * CONSTANTS
 */
/**
 * The ILog interface provides log file services for logging various log record types
 * (including GUI actions, messages and exceptions). Log entries are represented by
 * ILogMessage objects.
 * <P>
 * Using the logging services in this interface, you can create and write individual
 * custom log message entries. Additionally, a series of events can be timed. With the
 * exception of script and configuration logging, the services in this interface support
 * creation of the log message objects that can be written by the caller.
 * <P>
 * All log messages have the following common elements:
 * <ul>
 * <li> Event Type - constant identifying the type of event - varies by type
 * <li> Event Sub Type - subtypes are represented by constants and vary by type
 * <li> Headline - description of the event
 * </ul>
 * In addition to creating this information, details of the specific type of message can be appended 
 * or attached. For example, the GUI action log message type has additional fields to identify
 * the action type for the GUI action (e.g. click), the argument, and the object.
 * <p>
 * Initiate the logging sequence using one of the logging methods listed below. The following code snippet
 * is a sample showing the steps to add a message to the log.
 * 
 * <pre>
 * ILogMessage message = log.createTestResultMessage(&quot;Login Test Completed&quot;, true, &quot;Failed on page 3&quot;);
 * log.writeGUIAction(message);
 * </pre>
 * 
 * A script developer may choose to extend the built-in logging functionality with a custom logger
 * by implementing the com.bravoria.test.ft.services.ILog interface.
 */
public interface ILog extends ISimpleLog {
	
	/**
	 * Keys for ILogMessage.setProperty; viewers read properties back by these exact strings, so
	 * the values must not change.
	 */
	public static final String PROP_VP_TYPE = "vp_type";
	
	public static final String PROP_ACTUAL = "actual";
	
	public static final String PROP_EXPECTED  = "expected";
	
	public static final String PROP_BASELINE  = "baseline";
	
	/**
	 * Property keys for verification point results.
	 */
	public static final String VP_JSON_FILE_PATH  = "vp_json_file_path";
	
	public static final String VP_DIFF_TYPE  = "vp_diff_type";
	
	public static final String VP_IMAGE_ACT = "vp_image_act";
	
	public static final String VP_IMAGE_EXP = "vp_image_exp";

	public static final String PROP_APPLICATION  = "application";

	/**
	 * Property keys for exception messages.
	 */
	public static final String PROP_EXCEPTION_NAME  = "exception_name";

	public static final String PROP_EXCEPTION_MESSAGE  = "exception_message";

	public static final String PROP_EXCEPTION_STACK  = "exception_stack";

	public static final String PROP_EXCEPTION_CONTEXT  = "exception_context";

	public static final String PROP_SCREEN_SNAPSHOT  = "screen_snapshot";
	
	public static final String PROP_USER_SCREEN_SNAPSHOT  = "user_screen_snapshot";

	public static final String PROP_LINENUMBER  = "line_number";
	
	public static final String PROP_BUFFERED_SNAPSHOT  = "user_buffered_snapshot";
	
	//simplifiedScript information
	public static final String PROP_SIMPLIFIEDSCRIPT_LINENUMBER  = "simplifiedscript_line_number";
	
	public static final String PROP_SIMPLIFIEDSCRIPT_GRPNAME  = "simplifiedscript_group_name";
	
	public static final String PROP_SIMPLIFIEDSCRIPT_LINE  = "simplifiedscript_line";

	public static final String PROP_SCRIPT_NAME  = "script_name";

	public static final String PROP_NAME  = "name";

	public static final String PROP_TESTCASE_NAME  = "testcase_name";

	public static final String PROP_TESTCASE_DESCRIPTION  = "testcase_description";
	
	public static final String PROP_ADDITIONAL_INFO = "additional_info";

	public static final String PROP_ELAPSED_TIME  = "elapsed_time";

	public static final String PROP_FAILURE_DESCRIPTION = "failure_description";
	
	public static final String PROP_SCRIPT_ID  = "script_id";
	
	/**
	 * Key under which a DatapoolStore is attached to a message.
	 */
	public static final String PROP_DATAPOOL_STORE = "dpStore";
	
	public static final String PROP_DEFAULT_SCRIPT_DATAPOOL_NAME = "scriptDpName";
	
	public static final String PROP_ITERATION_COUNT = "script_iter_count";
	
	/**
	 * Property keys filled in by applicationStart.
	 */
	public static final String PROP_APPTYPE = "startapp_type";
	
	public static final String PROP_EXECUTABLE  = "startapp_executable";
	
	public static final String PROP_ARGUMENTS = "startapp_arguments";
	
	public static final String PROP_WORKINGDIRECTORY  = "startapp_working_directory";
	
	public static final String PROP_PROPERTY_NAME = "property_name";
	
	public static final String PROP_PROPERTY_VALUE = "property_value";
	
	public static final String PROP_ASSIGNEDVARIABLE_NAME = "assigned_variable_name";
	
	/**
	 * Property keys for the masked method name and arguments of a GUI action.
	 */
	public static final String MASKED_PROP_GUI_ACTION_METHOD_NAME = "masked_property_gui_action_method_name";
	
	public static final String MASKED_PROP_GUI_ACTION_METHOD_ARGS = "masked_property_gui_action_method_args";
	
	/** Property name for the application type. */
	public static final String PROP_APP_TYPE = "app_type"; //$NON-NLS-1$
	
	/**
	 * Keys of messages written before execution starts and after it ends.
	 */
	public static final String KEY_PRE_EXECUTION_START_MESSAGE = "key_pre_execution_start";
	
	public static final String KEY_POST_EXECUTION_END_MESSAGE = "key_post_execution_end";
	
		// Event sub types
	  // VP sub types	
	public static final String VP_TYPE_ALPHA_NUM = "alphanum";

	public static final String VP_TYPE_CLIPBOARD = "clipboard";

	public static final String VP_TYPE_FILE_COMPARE = "file_compare";

	public static final String VP_TYPE_FILE_EXIST = "file_exist";

	public static final String VP_TYPE_MENU = "menu";

	public static final String VP_TYPE_MODULE_EXIST = "module_exist";

	public static final String VP_TYPE_OBJECT_DATA = "object_data";

	public static final String VP_TYPE_OBJECT_PROP = "object_property";

	public static final String VP_TYPE_FULL_IMAGE = "full_image";

	public static final String VP_TYPE_OCR_IMAGE = "ocr_image";

	public static final String VP_TYPE_REGION_IMAGE = "region_image";

	public static final String VP_TYPE_WEBSITE_COMPARE = "website_compare";

	public static final String VP_TYPE_WEBSITE_SCAN = "website_scan";

	public static final String VP_TYPE_WINDOW_EXIST = "window_exist";

	public static final String VP_TYPE_WINDOW_IMAGE = "window_image";

	
	/**
	 * The full snapshot name is SCREEN_SNAPSHOT_FILE_BASE followed by SCREEN_SNAPSHOT_FILE_EXT.
	 */
	public static final String SCREEN_SNAPSHOT_FILE_NAME = "rational_ft_screensnapshot.jpg";
	
	public static final String SCREEN_SNAPSHOT_FILE_BASE = "rational_ft_screensnapshot";

	/**
	 * User snapshots use this base with the same .jpg extension.
	 */
	public static final String USER_SCREEN_SNAPSHOT_FILE_BASE = "rational_ft_user";
	
	public static final String SCREEN_SNAPSHOT_FILE_EXT =  ".jpg";
	
	/*
	 * METHODS
	 */

	/**
	 * Returns the absolute filename of the current log file. The log file is
	 * continuously updated during playback.
	 * 
	 * @return The filename of the log.
	 */
	public String getLogFilename();

	/**
	 * Returns the current log file directory.
	 * 
	 * @return The string representing the log directory
	 */
	public String getLogDirectory();
	
	/**
	 * Writes an information message in the log file. This method is often used to provide
	 * ease of reading the log and allow the user to put in their own headlines at important
	 * intervals.
	 * 
	 * @param message The message to write
	 */
	public void info(String message);

	/**
	 * Called when the start of a playback script is encountered. This method is automatically called for each script
	 * invocation encountered by the playback engine. This is used to setup the script tracking and timing mechanisms.
	 * 
	 * @param scriptName The fully qualified name of the script to start
	 * @param scriptDef The definition of the script to start
	 */
	public void scriptStart(String scriptName, IScriptDefinition scriptDef);

	/**
	 * Called when the end of a playback script is encountered. This method is automatically called for each script
	 * invocation encountered by the playback engine. This is used to setup the script tracking and timing mechanisms.
	 * 
	 * @param scriptName The fully qualified name of the script to end.
	 * @param caller A string representing the caller
	 */
	public void scriptEnd(String scriptName, String caller);

	/**
	 * Writes a reference in the log to a function playback call, noting
	 * the caller string and the name of the called string.
	 * 
	 * @param scriptName The fully qualified name of the script being called
	 * @param callerName The fully qualified name of the caller string
	 */
	public void callScript(String scriptName, String callerName);

	/**
	 * Used to create an applicationStart log message for logging when the application under test is started or
	 * attached. See also applicationStart(String,int,String,String).
	 * 
	 * @param appName
	 *            The name of the application under test. This is an abstract name for the application.
	 * @param executable
	 *            The executable name
	 */
	public void applicationStart(String appName, String executable);

	/**
	 * Used to create an applicationStart log message for logging when the application under test is started or
	 * attached.
	 * 
	 * @param appName
	 *            The name of the application under test. This is an abstract name for the application.
	 * @param executable
	 *            The executable name
	 * @param arguments
	 *            The arguments to pass to the command line
	 */
	public void applicationStart(String appName, String executable, String arguments);
	
	/**
	 * Used to create an applicationStart log message for logging when the application under test is started or
	 * attached.
	 * 
	 * @param appName
	 *            The name of the application under test. This is an abstract name for the application.
	 * @param appType
	 *            The type of the application under test. 
	 * @param executable
	 *            The executable name
	 * @param arguments
	 *            The arguments to pass to the command line
	 */
	public void applicationStart(String appName, int appType, String executable, String arguments);

	/**
	 * Used to create an applicationStart log message for logging when the application under test is started or
	 * attached. 
	 * 
	 * @param appName
	 *            The name of the application under test. This is an abstract name for the application.
	 * @param executable
	 *            The executable name
	 * @param workingDirectory
	 *            The working directory
	 * @param arguments
	 *            The arguments to pass to the command line
	 */
	public void applicationStart(String appName, String executable, String workingDirectory, List<String> arguments);
	

	/**
	 * Used to create an applicationStart log message for logging when the application under test is started or
	 * attached.
	 * 
	 * @param appName
	 *            The name of the application under test. This is an abstract name for the application.
	 * @param appType
	 *            The type of the application under test. 
	 * @param executable
	 *            The executable name
	 * @param arguments
	 *            The arguments to pass to the command line
	 * 
	 * @return The application start log message
	 */
	public ILogMessage createApplicationStartMessage(String appName, int appType, String executable, String arguments);			
	
	/**
	 * Overload whose application type is a string, with extra fields for method name, description,
	 * subject, category, detail, origin and note.
	 */
	public ILogMessage createApplicationStartMessage(String appName, String appType, String executable,
			String arguments, String methodName, 
			String description, String subject, String category,
			String detail, String origin, String note);
	
	/**
	 * Starts a timer in the log with a timer name and description. The only sub event type for timerStart messages is
	 * "default"
	 * 
	 * @param timerName
	 *            The name of the timer to be used for timerEnd.
	 * @param message
	 *            A user provided message to be put in the log.
	 * 
	 * @see #timerEnd(String, String)
	 */
	public void timerStart(String timerName, String message);

	/**
	 * Returns the timer value in milliseconds without writing out a timer end.
	 * 
	 * @param timerName
	 * @return The elapsed time in milliseconds
	 */
	public double getTimerValue(String timerName);

	/**
	 * Creates a timer start log message for timers with a timer name and description. This can be used to combine this
	 * message with other messages. The only sub event type for timerStart messages is "default"
	 * 
	 * @param timerName
	 *            The name of the timer to be used for timerEnd.
	 * @param message
	 *            A user provided message to be put in the log.
	 * 
	 * @return The timer start log message
	 * 
	 * @see #timerEnd(String, String)
	 */
	public ILogMessage createTimerStartMessage(String timerName, String message);

	/**
	 * Stops a timer by name and will write out the stop elapsed time value in the event detail column of the log file.
	 * The only sub event type for timerEnd messages is "default"
	 * 
	 * @param timerName
	 * @param message
	 *            A user provided message to be put in the log.
	 */
	public void timerEnd(String timerName, String message);

	/**
	 * Stops a timer by name and will write out the stop elapsed time value in the event detail column of the log file. The only sub event type
	 * for timerEnd messages is "default"
	 * 
	 * @param timerName
	 *            the name provided when {@link #timerStart(String, String)} was called
	 * @param message
	 *            A user provided message to be put in the log.
	 * @param assignedElapsedTime
	 *            the time, in ms, to assign to this timer based on the result of {@link #getTimerAndEnd(String, String)}
	 */
	public void timerEnd(String timerName, String message, long assignedElapsedTime) ;

	/**
	 * This method has the same behavior as {@link #timerEnd(String, String)} but 
	 * will return the elapsed timer value in milliseconds.
	 * 
	 * @param timerName the name provided when {@link #timerStart(String, String)} was called
	 * @param message A user provided message to be put in the log.
	 * @return the elapsed time, in ms, as a double.
	 */
	public double getTimerAndEnd(String timerName, String message);

	/**
	 * Create an ILogMessage for adding a generic TimerEnd message to the log with a timer name and description.
	 * 
	 * @param timerName
	 *            The name of the timer to be used for timerEnd.
	 * @param message
	 *            A user provided message to be put in the log.
	 * 
	 * @return The timer end log message
	 * 
	 * @see #timerStart(String, String)
	 */
	public ILogMessage createTimerEndMessage(String timerName, String message);

	/**
	 * Creates a generic verification point (VP) log message that can be used to log a variety of VPTypes such as menu,
	 * alphanumeric text, name data, supplied, image, etc.
	 *  
	 * @param result The result of the VP
	 * @param headline The primary description of the VP
	 * @param eventSubType The subtype definition for the VP
	 * @param details Generic details for the VP
	 * 
	 * @return The message
	 */
	public ILogMessage createVPMessage(int result, String headline, String eventSubType, String details);

	/**
	 * Writes a configuration (a.k.a playback configuration) encountered in the log. This method is used to configure the
	 * writing of the log file. Only the following options are presently supported:
	 * <ul>
	 * <li>ApplicationDefaultIdentifier <br>
	 * Values can be Instance or ClassName:Text; The default is Instance; This is used to let a viewer know how to show
	 * the default identifier: Instance means show the full object path in the GUI tree; ClassName means show [ClassName]:
	 * + the default text.
	 * <li>AppServerAgent <br>
	 * Values can be on or off or not set; By default off
	 * <li>AppletViewerAgent <br>
	 * Values can be on or off or not set; By default off
	 * <li>VbPlayModeLvl is only used in script alone mode to reflect the play mode level. Allowed
	 * play levels include Level1, Level2, and Level3.
	 * </ul>
	 * 
	 * 
	 * @param message to log
	 */
	public void configuration(String message);
	/**
	 * Creates the configuration message without writing it; configuration(String) writes it.
	 */
	public ILogMessage createConfigurationMessage(String message);
	
	/**
	 * Writes a GUI Action, often used in conjunction with one of the helper methods that starts with 'create'
	 * to create the message object. Some methods do not follow this pattern and create and write out the message
	 * to the log in a single step.
	 * 
	 * @param actionMessage the ILogMessage to write out. This can be everything from a GUI action to a freeform text
	 * 					 message to be written out to the log.
	 */
	public void writeGUIAction(ILogMessage actionMessage);
	
	/**
	 * Creates a GUI action message log. This method works in concert with the writeGUIAction method
	 * 
	 * @param actionResult The result to use on the message.
	 * @param actionHeadline The action headline to use on the message
	 * @param formattedObjName The name of the object used
	 * @param theValue The array of argument values used
	 * @param methodName The method used
	 * @param theStatus The status to use for the gui action
	 * 
	 * @return The ILogMessage to pass to a writeGUIAction call
	 */
	public ILogMessage createGUIActionMessage(int actionResult, String actionHeadline, String formattedObjName, Object[] theValue, String methodName, String theStatus);
	
	/**
	 * Creates an assign action message log. This method works in concert with the writeGUIAction method
	 * 
	 * @param actionResult The result to use on the message.
	 * @param actionHeadline The action headline to use on the message
	 * @param formattedObjName The name of the object used
	 * @param theValue The array of argument values used
	 * @param methodName The method used
	 * @param theStatus The status to use for the gui action
	 * @param varValue The value assigned to the variable
	 * @param varName The name of the assigned variable
	 * 
	 * @return The ILogMessage to pass to a writeGUIAction call
	 */
	public ILogMessage createAssignActionMessage(int actionResult, String actionHeadline, String formattedObjName, Object[] theValue, String methodName, String theStatus, Object varValue, String varName);

	/**
	 * Creates a GUI action message log with a snapshot. This method works in concert with the writeGUIAction method
	 * 
	 * @param actionResult The result to use on the message (e.g. LOG_PASSED)
	 * @param actionHeadline The action headline to use on the message
	 * @param formattedObjName The name of the object used
	 * @param theValue The array of argument values used
	 * @param methodName The method used
	 * @param theStatus The status to use for the gui action
	 * @param theSnapshot The snapshot to use for the gui action
	 * 
	 * @return The ILogMessage to pass to a writeGUIAction call
	 */
	public ILogMessage createGUIActionMessage(int actionResult, String actionHeadline, String formattedObjName, Object[] theValue, String methodName, String theStatus,  BufferedImage theSnapshot);	
	
	/**
	 * Used to write out an exception in the log.
	 * 
	 * @param exceptionName The name to use for the exception
	 * @param exceptionMessage The message to annotate the exception with
	 * @param appName The application name
	 * @param scriptName The script where the exception occurred
	 * @param testCaseName The testcase where the exception occurred
	 * @param lineNumber The line number
	 * @param stack The stack trace to go with the exception
	 * @param failureDescription The failure description to go with the exception
	 */
	public void exception(String exceptionName, String exceptionMessage, String appName, String scriptName, String testCaseName, int lineNumber, String stack, String failureDescription);
	/**
	 * Same as the overload above, with a snapshot image added.
	 */
	public void exception(String exceptionName, String exceptionMessage, String appName, String scriptName, String testCaseName, int lineNumber, String stack, String failureDescription, BufferedImage snapshot);
	
	/**
	 * Creates a log message indicating the result of a test.
	 * 
	 * @param headline The headline to use for the test's result
	 * @param result The result to use (true or false)
	 * @param details Any details or comments from the function or script.
	 * 
	 * @return The resultant ILogMessage object
	 */
	public ILogMessage createTestResultMessage(String headline, boolean result, String details);
	
	/**
	 *  Used to reveal if the viewer can bring up the comparator or if the
	 *  client will have to handle this. Returns true if the viewer can help out, and false if not. 
	 *  
	 * @return result if the viewer can help out in this regard
	 */
	public boolean viewerKnowsHowToBringUpComparator();

	/**
	 * Returns the pass/fail status of the most recent execution script result.
	 *  
	 * @return true or false (result)
	 * @see #getLastScriptResult()
	 */
	public boolean getCurrentScriptResult();


	/**
	 * Returns the pass/fail status for the most recently executed script.
	 *  
	 * @return true or false (result)
	 * @see #getCurrentScriptResult()
	 */
	public boolean getLastScriptResult();
	

	/**
	 * Returns the pass/fail status of the results of the playback run. Failed takes precedence over Warnings.
	 *  
	 * @return true or false (result)
	 */
	public boolean getTestResult();
	
	/**
	 * Returns the currently set log filter.  The filter controls what types of messages
	 * will be written to the log. The value returned is one or more of the <code>FILTER</code> values 
	 * combined together with a logical OR operator 
	 * (e.g., <code>FILTER_SPECIFIC_VP|FILTER_GUIACTION_EVENTS</code>).
	 * 
	 * @return the currently set log filter
	 */
	public int getCurrentLogFilter();
	
	/**
	 * Sets the current log filter. The filter controls what types of messages
	 * will be written to the log. You can combine one or more of the <code>FILTER</code> 
	 * values with a logical OR 
	 * (e.g., <code>setCurrentLogFilter(FILTER_SPECIFIC_VP|FILTER_GUIACTION_EVENTS)</code>).
	 * 
	 * @param filterValue mask for the filter.
	 */
	public void setCurrentLogFilter(int filterValue);
	
	/**
	 * Checks the current log filter to determine if an action message (e.g. click, assign, etc.) will be 
	 * written to the log.
	 * 
	 * @return return true if action messages will be logged, otherwise return false
	 */
	public boolean isLogGuiActionEnabled(String action);

	/**
	 * Sets the current filter so that it will or will not permit the logging of GUI action messages. 
	 * 
	 * @param newState true if GUI action messages will be logged, otherwise false
	 */
	public void setLogGUIAction(boolean newState);

	/**
	 * Checks the current log filter to determine if an screen shot will be 
	 * written to the log.
	 * 
	 * @return return true if screen shots will be logged, otherwise return false
	 */
	public boolean isLogScreenSnapshotActionEnabled();

	/**
	 * Sets the current filter so that it will or will not permit the taking of screen shots. 
	 * 
	 * @param newState true if screen shots will be logged, otherwise false
	 */
	public void setLogScreenSnapshotAction(boolean newState);

	/**
	 * Writes a root exception to the log.
	 * 
	 * @param appName The application name
	 * @param caller The caller
	 * @param objmap The object map
	 * @param e The exception or throwable object
	 * @param interfaceName The method used
	 */
	public void logRootException(String appName, String caller, String objmap, Throwable e, String interfaceName);
	
	/**
	 * Called immediately prior to the GUI Action message being logged.
	 * 
	 * @param object the test object the GUI Action is performed on
	 * @param msg ILogMessage instance holding the GUI Action message
	 * 
	 * @see ClientTestObject
	 */
	public void processPreGuiAction(ClientTestObject object, ILogMessage msg);
	
	/**
	 * Called after the GUI Action/method has returned. This is good for logging playback
	 * time data about the event.
	 * 
	 * @param msg ILogMessage already passed to ILog.processPreGuiAction() used to record
	 * any info about the following GUI Action now
	 */
	public void processPostGuiAction(ILogMessage msg);

	/**
	 * Returns the type of result log used by the ILog implementation.
	 * 
	 * @return the result log type for the ILog implementation as a String
	 */
	public String getLogType();
}
