package com.ibm.rational.ft.exception.handler;

import com.bravoria.test.ft.exceptions.ActionObject;

/**
 * This interface denotes the script exception handler.
 * 
 *
 */
public interface IScriptExceptionHandler {

	/**
	 * The values 0 to 4 are the codes returned by handle() and passed to setExec_state();
	 * implementations and callers compare against these constants, so their numbers must stay
	 * distinct and unchanged.
	 */
	public static final int CONTINUE_CURRENT_STMT = 0; //the current statement is continued by fixing the error. Example: A popup is closed
	public static final int RETRY_CURRENT_STMT= 1; //the current statement is executed again. Example: fix the error and retry. 
	public static final int SKIP_CURRENT_STMT = 2;   //Skip the current statement. The Execution should be continued from next statement. 
	public static final int STOP_CURRENT_STMT = 3;   //Stop the current statement. The Execution should be stopeed from next statement. 
	public static final int SWITCH_TO_MANUAL = 4;  //switch to manual mode. Applicable from playback framework only
	
	
	/**
     * This is used to get the message description as string
     * 
     * @return String the message description
     * 
     */
	public String getMessageDescriptionAsString();
	
	/**
     * This is used to check whether the exception could be automatically fixed
     * @return boolean the return the success of failure of automatic fix
     */
	public boolean couldFix();
	
	
	/**
	 * This is used to check wether the script can be retried once the error has been fixed at the runtime.
	 * Example:
	 * <ol>
	 * <li>Once a yes/no popup is closed</li>
	 * <li>Once the values have been set properly on a form</li>
	 * </ol> 
	 * @return boolean the return the success of failure of automatic fix
	 */
	public boolean couldRetry();
	
	/**
	 * This is including the list of actions and related information like object involved and data provided.
	 * 
	 * @return the action objects
	 *  
	 */
	public ActionObject[] getActionObject();
	
	/**
	 * This is used to set the execution state of the current statement
	 * @param state
	 */
	public void setExec_state(int state);
	
	/**
	 * This is used to handle the exception call. This is similar to the start application callback but runs in the UI thread.
	 * @return int returns the exception manual state. this could be one of the following values: CONTINUE_CURRENT_STMT, RETRY_CURRENT_STMT, SKIP_CURRENT_STMT, SWITCH_TO_MANUAL  
	 */
	public abstract int handle ();

	/**
	 * The flag selects whether options are also written to a file; its meaning beyond that rests
	 * with each implementation.
	 */
	public abstract void persistOptions(boolean toFile);

}
