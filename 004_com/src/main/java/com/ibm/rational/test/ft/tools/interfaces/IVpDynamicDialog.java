/*
 * FtTools.getVpDynamicDialog fetches this service and calls the matching init overload before
 * returning it, so callers of that getter receive it already initialised.
 */
package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;

public interface IVpDynamicDialog extends IGuiClient{

	public void init(String vpTypeName, TestObject testobj, IScriptDefinition sd, ObjectMap localOM);
	public void init(String vpTypeName, int vpTypeID, TestObject testobj, IScriptDefinition sd, ObjectMap localOM);
	public void show();
	public boolean isFinished();
	public void abort();

}
