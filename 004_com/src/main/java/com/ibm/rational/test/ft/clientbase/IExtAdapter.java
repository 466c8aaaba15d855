package com.ibm.rational.test.ft.clientbase;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.script.RationalTestScript;

import java.util.HashMap;

/**
 * This interface provides extensible points for external client.
 * 
 * External clients plug-in needs to implement this interface to provide additional init information to the Recorder.
 * The Recorder would call appropriate methods at appropriate time.
 * 
 * It has three methods init, start and stop of Ifacemethods ordered as below.  
 * 
 * 1. init
 * 	args 	: ICommandLineParams
 *  description : Pass any information need by the registrant	 	
 * 
 * 2. start
 * 	args 	: none
 *  description : invoked as the first call just before recording any actions.  	
 * 
 * 3. stop
 * 	args 	: none
 *  description : invoked as the last call just before persisting the recorded script.
 * 
 */

public interface IExtAdapter {

	/**
	 * This method is called prior recording has started.
	 * ICommandLineParams has information regarding the project name, 
	 * Test configuration, DataStore, etc.
	 * @param cmdParams : ICommandLineParams
	 */
	public void init(ICommandLineParams cmdParams);

	/**
	 * This method is called after the RecorderListener has been successfully started.
	 * This can be used to start recording of other source like network stream by client plug-in.
	 */
	public void start();

	/**
	 * This method is called as soon as recording is about to stop. 
	 * This can be used to stop recording of other source like network stream by client plug-in.
	 * After this call Recording is finished and the script is persisted.
	 */
	public void stop();
	
	/**
	 * This method will pass the map of output variable values to external clients.
	 * This method is called after process the output values.
	 */
	public void setOutputVariables(HashMap<String, Object> outvals, RationalTestScript script);	
}
