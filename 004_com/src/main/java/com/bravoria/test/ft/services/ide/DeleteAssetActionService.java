/*
 * Removes selected test objects, verification points and an optional private datapool from one
 * script's definition, then saves the definition and rebuilds the script helper. The caller
 * creates the service for a datastore and script and supplies the asset lists through the setters.
 * It then calls deleteAssets with a progress monitor, while getAssets returns all selected names
 * as one array.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteAssetActionService 
{
	private ScriptDefinition scriptDef;
	private String datastore;
	private IActionMonitor feedback;
	/**
	 * Both lists must be set before getAssets or deleteAssets is called, because both iterate them
	 * without a null check.
	 */
	private List<String> testObjects;
	private List<String> verificationPoints;
	private String privateDpName = null;
	
	public DeleteAssetActionService(String datastore, String script) 
	{
		this.scriptDef = ScriptDefinition.load(datastore, script);
		this.datastore = datastore;
	}
	
	/**
	 * Uses the monitor stored by deleteAssets, so it only works once that method has assigned it.
	 */
	private void deleteAsset(String assetName, boolean isTestObject)
	{
		this.feedback.subTask( Message.fmt("deleteassetactionservice.deleting", assetName) );
		feedback.worked(10);
		if (isTestObject)
		{
			scriptDef.removeTestObjectName( assetName );
		}
		else
		{
			scriptDef.removeVpName( assetName );
		}
	}
	
	private void deletePrivateDatapool()
	{
		this.feedback.subTask( Message.fmt("deleteassetactionservice.deleting", this.privateDpName) );
		feedback.worked(10);
		scriptDef.removePrivateDatapool();
	}
	
	public void setTestObjects(List<String> testObjects)
	{
		this.testObjects = testObjects;
	}

	public void setVPs(List<String> verificationPoints)
	{
		this.verificationPoints = verificationPoints;
	}
	
	public void setDatapool(String privateDpName)
	{
		this.privateDpName = privateDpName;
	}
	
	/**
	 * Names come in this order: test objects, then verification points, then the private datapool
	 * if one is set.
	 */
	public Object[] getAssets()
	{
		List<String> assetNames = new ArrayList<String>();
		
		assetNames.addAll(this.testObjects);
		assetNames.addAll(this.verificationPoints);
		
		if (this.privateDpName != null)
		{
			assetNames.add(this.privateDpName);
		}
		return assetNames.toArray();
	}
	
	public ScriptDefinition deleteAssets(IActionMonitor feedback)
	{
		this.feedback = feedback;
		
		// Reserves 2000 units. Each asset adds 10 and the three final steps add 250 each, so 3
		// test objects, 2 VPs and a datapool report 60 + 750 = 810.
		feedback.beginTask("", 20 * 100);
		
		// delete these one at a time.
		Iterator<String> tos = testObjects.iterator();
		while (tos.hasNext())
		{
			String testObjectName = tos.next();
			deleteAsset(testObjectName, true);
		}
		Iterator<String> vps = verificationPoints.iterator();
		while (vps.hasNext())
		{
			String vpName = vps.next();
			deleteAsset(vpName, false);
		}
		if (this.privateDpName !=null)
		{
			deletePrivateDatapool();
		}
		feedback.worked(250);
		// The definition is written back to its own file before the helper is recreated from it.
		ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
		feedback.worked(250);
		// Make sure we re-create the helper after a deletion!
		rational_ft_client ftClient = FtClientManager.getClient( this.datastore, false ) ;
		ftClient.recreateHelper(this.scriptDef.getScriptName());	
		feedback.worked(250);
		return scriptDef;
	}
}
