package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.IOException;

//This class is responsible for handling ScriptDefinition file merges
public class TypeManagerScriptDefinition implements ITypeManager
{
	FtDebug debug = new FtDebug("cm");

	TypeManagerScriptDefinition() {
	}
    
	/**
	* @see ITypeManager#merge(String, String, String, String)
	*/
	public void merge(String sFrom, String sTo, String sOriginal, String sOut)
	{
		// Merges sFrom into sTo in place; sOriginal is not used, and sTo is then copied to the
		// output.
		ScriptDefinition.merge(sFrom, sTo, null);
		FileEx fileTo = new FileEx(sTo);                
	        
		try
		{
			// Copy failures are passed on to the caller.
			fileTo.copyTo(new File(sOut));
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
}
