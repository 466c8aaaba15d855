/*
 * Inserts a recorded test object or verification point into a script through the test client, and
 * builds the code suffixes placed after such names. When a definition is given, both insert
 * methods close the displays of the script's assets. They then switch the IDE to record mode
 * around the client's create call, report progress, and rebuild the script helper.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

// Insert into service
public class InsertIntoService
{
	private IActionMonitor monitor;
	private IIDEModes ideModes;
	
	@SuppressWarnings("unused")
	private InsertIntoService() {}
	
	public InsertIntoService(IActionMonitor monitor, IIDEModes ideModes) 
	{
		this.monitor = monitor;
		this.ideModes = ideModes;
	}
	
	public static String getTestObjectSuffix() { return "()."; }
	/**
	 * For vpname "x", true gives ".performTest( xVP() );" and false gives "xVP().performTest();".
	 */
	public static String getVpSuffix( String vpname, boolean vpObjectRelative ) 
	{
		return vpObjectRelative ? ".performTest( " + vpname + "VP() );" : vpname + "VP().performTest();"; 
	}
	/**
	 * Returns null when no name is given. For "x" it yields vpDynamic("x").performTest();.
	 */
	public static String getDynamicVpSuffix(String vpName)
	{
		if (vpName != null)
		{
			return "vpDynamic(\"" + vpName + "\").performTest();";
		}
		return null;
	}
	/**
	 * Works like getDynamicVpSuffix, but the name is followed by a comma inside the call, as in
	 * vpManual("x",).performTest();.
	 */
	public static String getManualVpSuffix(String vpName)
	{
		if (vpName != null)
		{
			return "vpManual(\"" + vpName + "\",).performTest();";
		}
		return null;
	}
	
	/**
	 * Needs a non-null monitor, unlike insertVP. Reserves 1000 units and reports 250 before and
	 * 250 after creation. Returns the test object name from createTestObject.
	 */
	public String insertTestObject( ScriptDefinition scriptDef, String datastore, String scriptName, String scriptEncoding, int startLine, boolean isNotModel )
	{
		rational_ft_client client = FtClientManager.getClient( datastore, false );
		String[] assets;
		if (scriptDef != null )
		{
			assets = scriptDef.getScriptAssets( false, true );
			client.closeDisplays( assets, true );
		}
		monitor.beginTask( "", 4 * 250 );
		// Record mode must be set before creating the test object and reset afterwards, even
		// when createTestObject throws.
		ideModes.setToRecord();
		String testObjectName;
		try
		{
			monitor.subTask( Message.fmt( "inserttestobjectaction.insert_testobject" ) );
			monitor.worked( 250 );
			// A null or empty encoding leaves the client's current encoding unchanged.
			if ( scriptEncoding != null && !scriptEncoding.equals("") )
			{
				// Set the current encoding before recording so the new to-be-inserted content
				// will be encoded/decoded with it.
				client.setCurrentScriptEncoding(scriptEncoding);
			}
			
			testObjectName = client.createTestObject(scriptName, startLine, isNotModel);
		}
		finally
		{
			ideModes.setToAfterRecord();
		}
		monitor.worked( 250 );
		client.recreateHelper( scriptName );
		return testObjectName;
	}	
		
	/**
	 * Follows the same flow as insertTestObject, but the monitor may be null. Record mode is set
	 * before the monitor and encoding steps, and the finally block covers only createVP.
	 */
	public String[] insertVP( ScriptDefinition scriptDef, String datastore, String scriptName, String scriptEncoding, int startLine, boolean isNotModel )
	{
		String[] assets;
		rational_ft_client client = FtClientManager.getClient( datastore, false );
		if (scriptDef != null )
		{
			assets = scriptDef.getScriptAssets( false, true );
			client.closeDisplays( assets, true );	
		}
		ideModes.setToRecord();
		if ( monitor != null )
		{
			monitor.beginTask( "", 4 * 250 );
			monitor.subTask( Message.fmt( "insertvpaction.insert_vp" ) );
			monitor.worked( 250 );
		}
		if ( scriptEncoding != null && !scriptEncoding.equals("") )
		{
			// Set the current encoding before recording so the new to-be-inserted content
			// will be encoded/decoded with it.
			client.setCurrentScriptEncoding(scriptEncoding);
		}
		
		String[] vpParams;
		try
		{
			vpParams = client.createVP(scriptName, startLine, isNotModel);
		}
		finally
		{
			ideModes.setToAfterRecord();
		}
		if ( monitor != null )
		{
			monitor.worked( 250 );
		}
		// The helper is rebuilt only after the mode has been restored and the create call has
		// returned normally.
		client.recreateHelper( scriptName );
		return vpParams;
	}
}
