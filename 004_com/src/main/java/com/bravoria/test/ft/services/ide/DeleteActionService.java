/*
 * Deletes datastore items for the IDE: plain files, folders together with their mirrored resource
 * folders, scripts with their assets, object maps, datapools with their metadata files, and whole
 * datastores. Each method looks up the DatastoreDefinition for the datastore name and hands the
 * actual removal to it, passing along the flag that controls removal of snapshot-view elements.
 * The map and datapool deletions first refresh the definition and list the scripts that still
 * reference the item. When there are any, they ask the user through IMessageDialog before
 * deleting.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.Irational_ft;
import com.bravoria.test.ft.object.map.ClientObjectMap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

// Delete IDE service for the actions part
public class DeleteActionService
{
	// Utility method to delete a file from the datastore
	public static void deleteFile( String sPath, String datastore, boolean deleteSnapshotViewElementFromCC, IActionMonitor feedback )
	{
		// Also used by deleteDatapool, for both the datapool file and its .metadata file.
		DatastoreDefinition datastoreDefinition = DatastoreDefinition.get( datastore );

		datastoreDefinition.deleteFile(sPath, deleteSnapshotViewElementFromCC, null, feedback);
	}

	// Deletes the folder and its matching resource folder
	public static void deleteFolder(String sPath, String datastore, boolean deleteSnapshotViewElementFromCC, IActionMonitor feedback)
	{
		DatastoreDefinition datastoreDefinition = DatastoreDefinition.get(datastore);

		datastoreDefinition.deleteDirectory(sPath, deleteSnapshotViewElementFromCC, null, feedback);

		String resFolder = FileManager.getFileDataStoreLocation(FileManager.RESOURCES);
		// Rebuilds the path under the resources location. sPath must start with the datastore
		// path, whose length is cut off to keep the relative tail. For datastore "/ds" and sPath
		// "/ds/a/b" the tail is "/a/b", which gives "/ds" + separator + the resources location +
		// "/a/b".
		resFolder = datastore + File.separatorChar + resFolder + sPath.substring(datastore.length());

		datastoreDefinition.deleteDirectory(resFolder, deleteSnapshotViewElementFromCC, null, feedback);
	}

	/**
	 * Removes a script through its ScriptDefinition. If the definition cannot be loaded, only the
	 * file at scriptPath is deleted and an error text is appended to sbError for the caller. The
	 * method then returns without touching any other assets.
	 */
	public static void deleteScript(String scriptName, String scriptPath, String datastore, boolean deleteSnapshotViewElementFromCC, StringBuffer sbError, IActionMonitor feedback, IMessageDialog uimsg)
	{
		// Make sure the comm agent is connected
		Irational_ft ftClient = FtClientManager.getClient( datastore, false ) ;

		// Retrieve the script assets from the script definition file
		ScriptDefinition scriptDef = null;

		DatastoreDefinition datastoreDefinition = DatastoreDefinition.get(datastore);

		try
		{
			scriptDef = ScriptDefinition.load( datastore, scriptName );
		}
		catch (Exception e)
		{
			// Unable to read script def, err message will be raised and op ignored
			datastoreDefinition.deleteFile(scriptPath, deleteSnapshotViewElementFromCC, null, feedback);
			sbError.append(Message.fmt("deleteactionservice.unabletoreadscriptdef", scriptPath));
			return;
		}

		// The snapshot flag selects the mode passed to removeScriptAssets: 1 when true, 2 when
		// false. The client fetched at the start is handed over as well.
		if (deleteSnapshotViewElementFromCC)
		{
			scriptDef.removeScriptAssets( feedback, 1, ftClient);
		}
		else
		{
			scriptDef.removeScriptAssets( feedback, 2, ftClient);
		}
	}

	/**
	 * Returns true only when the map file was deleted. False means the user declined because
	 * scripts still reference the map.
	 */
	public static boolean deleteMap(String map, String sPath, String datastore, boolean deleteSnapshotViewElementFromCC, IActionMonitor feedback, IMessageDialog uimsg)
	{
		// Make sure the comm agent is connected
		Irational_ft ftClient = FtClientManager.getClient( datastore, false ) ;

		// did they say yes?
		boolean bActionTaken = false;

		DatastoreDefinition datastoreDefinition = DatastoreDefinition.get(datastore);

		// The datastore is refreshed before getObjectMapScripts, so the reference check runs on
		// reloaded datastore data.
		DatastoreDefinition.refresh(datastore);

		Enumeration<String> scripts = datastoreDefinition.getObjectMapScripts(map);

		List<String> scriptsNames = new ArrayList<String>();

		boolean hasElements = false;

		// The enumeration is copied into a list because the names are needed twice: as text in the
		// message and as the array passed to the dialog.
		while (scripts.hasMoreElements())
		{
			hasElements = true;
			scriptsNames.add( scripts.nextElement());
		}

		// Defaults to true, so a map that no script references is deleted without asking.
		boolean bDeleteMap = true;

		if ( hasElements)
		{
			String message = Message.fmt("deleteactionservice.deletemap", map, scriptsNames.toString());

			bDeleteMap = uimsg.askYesNoQuestion(message, scriptsNames.toArray() );
		}

		if ( bDeleteMap )
		{
			String[] pathArr = new String[1];
			pathArr[0] = sPath; // Close any open display of the map
			ftClient.closeDisplays( pathArr, false );

			// Strips the datastore path plus one separator character to get the map name used as
			// the cache key. For datastore "/ds" and sPath "/ds/m1" this gives "m1".
			String sMapName = sPath.substring( datastore.length() + 1, sPath.length() );

			datastoreDefinition.deleteFile(sPath, deleteSnapshotViewElementFromCC, null, feedback);

			// The cached object map for that name is dropped once the file has been deleted.
			ClientObjectMap.deleteObjectMapCache( datastore, sMapName );

			bActionTaken = true;
		}

		return bActionTaken;
	}

	/**
	 * Follows the same confirmation flow as deleteMap, using the scripts that reference the
	 * datapool. Returns true only if the files were deleted.
	 */
	public static boolean deleteDatapool(String datapool, String sPath, String datastore, boolean deleteSnapshotViewElementFromCC, IActionMonitor feedback, IMessageDialog uimsg)
	{
		// Make sure the comm agent is connected
		FtClientManager.getClient(datastore, false);

		// did they say yes?
		boolean bActionTaken = false;

		DatastoreDefinition dd = DatastoreDefinition.get(datastore);

		DatastoreDefinition.refresh(datastore);

		Enumeration<String> scripts = dd.getDatapoolScripts(datapool);

		List<String> scriptsNames = new ArrayList<String>();

		boolean hasElements = false;

		while (scripts.hasMoreElements())
		{
			hasElements = true;

			scriptsNames.add(scripts.nextElement());
		}

		boolean bDeleteDp = true;

		if ( hasElements)
		{
			String message = Message.fmt("deleteactionservice.deletedatapool", datapool, scriptsNames.toString() );

			bDeleteDp =  uimsg.askYesNoQuestion(message, scriptsNames.toArray());
		}

		if (bDeleteDp)
		{
			deleteFile(sPath, datastore, deleteSnapshotViewElementFromCC, feedback);
			// The datapool's companion file, named by appending ".metadata" to its path, is
			// deleted alongside it.
			deleteFile(sPath + ".metadata", datastore, deleteSnapshotViewElementFromCC, feedback);

			bActionTaken = true;
		}

		return bActionTaken;
	}

    // To support Delete Datastore Action
	public static void deleteDatastore(String datastore, boolean deleteSnapshotViewElementFromCC, IActionMonitor feedback) {
		DatastoreDefinition datastoreDefinition = DatastoreDefinition.get(datastore);
		datastoreDefinition.deleteDatastore(null, deleteSnapshotViewElementFromCC, feedback);
	}
}
