package com.ibm.rational.ft.exception.handler;

import com.ibm.rational.test.ft.tools.interfaces.IGuiClient;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;

/**
 * This interface denotes the object finder dialog.
 *
 */
public interface IObjectFinderDialog extends IGuiClient {

	
	/**
     * This is used to open the dialog for selecting the  object.
     * @param script the script definition
     * @param map the object map
     *
     */
	public CachedTestObject open (IScriptDefinition script, ObjectMap map);
	
}
