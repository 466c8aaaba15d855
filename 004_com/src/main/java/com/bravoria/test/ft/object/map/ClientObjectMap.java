/*
 * Combines and merges object maps on disk and keeps the script definitions that point into them
 * consistent. Each operation loads maps and lets ObjectMap.merge record which element each source
 * element was folded into. Those changes are collected as flat old-id/new-id pairs and handed to a
 * ScriptDefinitionManager, so scripts follow the renamed ids. setThisToThat does the same for a
 * single pair of elements inside one map, copying the source's children under the target. In
 * combineMaps and merge, the map is written back only after the merging and id updates for it are
 * done.
 */
package com.bravoria.test.ft.object.map;

import com.ibm.rational.test.ft.tools.interfaces.IClientMap;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ObjectMapScriptCache;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class ClientObjectMap extends ObjectMap implements IClientMap {
	public ClientObjectMap() {
		super();
	}
	public ClientObjectMap(ObjectMapSet mtoSet, long nextElementID,
                              long safeElementID, ObjectMapTopLevelIdSet topLevelIDs,
                              HashtableEx namedTopLevelIDs, ObjectMapPropertySet mapProperties) {
		super(mtoSet, nextElementID, safeElementID, topLevelIDs,
					namedTopLevelIDs, mapProperties);
	}
	/**
	 * Folds one element into another inside om. Whichever of source and target is not the merged
	 * element is deleted, and the source's children are copied under target. When scriptDefMgr is
	 * given, script definitions are rewritten from the deleted and child ids to their new ones.
	 * Returns true only when scriptDefMgr was given, that is, only when script definitions were
	 * updated.
	 */
	public static boolean setThisToThat(ObjectMap om, IMappedTestObject source, IMappedTestObject target, IMappedTestObject merged, ScriptDefinitionManager scriptDefMgr) {
		if (FtDebug.DEBUG)
			debug.debug("Map: setThisToThat: start");

		String sourceId = source.getId();
		String targetId = target.getId();
		String mergedId = merged.getId();
		
		// Example: with source id A, target id B and merged id A, deleteId is B and the first pair
		// recorded is B→A; if merged is B instead, deleteId is A.
		String deleteId = (mergedId.equals(sourceId) ? targetId : sourceId);
		// Holds ids in pairs, old id then new id, so its size is always even and the arrays built
		// below use index/2.
		Vector nodeIds = new Vector(64);
		nodeIds.addElement(deleteId);
		nodeIds.addElement(mergedId);
		
		om.updateThisToThatProperties(target, merged);
		// The source's children are copied and re-parented under target; their old and new ids are
		// appended as further pairs.
		Vector childNodeIds = mergeChildren(om, target, source);
		if (childNodeIds != null)
			nodeIds.addAll(childNodeIds);
		
		String[] oldIds = null;
		String[] newIds = null;
		
		if (scriptDefMgr != null) {
			if (FtDebug.DEBUG)
				debug.debug("Map: setThisToThat: Update scriptDef: start");
			
			int nodeIdsLength = nodeIds.size();
			int index;
			
			if (nodeIdsLength > 0) {
				oldIds = new String[nodeIdsLength / 2];
				newIds = new String[nodeIdsLength / 2];
				
				int next = 0;
				// Example: [B, A, c1, n1] becomes oldIds [B, c1] and newIds [A, n1].
				for (index = 0; index < nodeIdsLength; index += 2) {
					oldIds[next] = (String) nodeIds.get(index);
					newIds[next] = (String) nodeIds.get(index + 1);
					++next;
				}
				scriptDefMgr.removeOrUpdateMapIds(oldIds, newIds, true, false);
			}
			if (FtDebug.DEBUG)
				debug.debug("Map: setThisToThat: Update scriptDef: complete");
		}
		
		// When source is the one deleted, no slot swap is needed and its id is simply removed
		// below.
		if (deleteId.equals(targetId)) {
			// Put the source under the target's id and re-add the target before the id is removed
			MappedTestObject temp = new MappedTestObject(source);
			temp.setMapProperties(om.getMapProperties());
			temp.setId(deleteId);
			om.clearPropertyCache();
			om.setMtoSetElement(deleteId, temp);
			om.addElement(target, false);
		}
		
		// Removes whichever element lost, source or target, by its id.
		om.remove(deleteId, true, true);
		
		if (scriptDefMgr != null)
			return true;
		else
			return false;
	}
	/**
	 * Recursively copies every descendant of source into om as new elements and returns their ids
	 * as old/new pairs in depth-first order. Returns null if either argument is null and an empty
	 * vector when source has no children; null children are skipped.
	 */
	private static Vector mergeChildren(ObjectMap om, IMappedTestObject target, IMappedTestObject source) {
		if (target == null || source == null)
			return null;		
		
		Vector nodeIds = new Vector(64);
		IMappedTestObject[] children = source.getChildren();
		if (children == null)
			return nodeIds;

		for (int i=0; i < children.length; i++) {
			if (children[i] == null)
				continue;
			
			IMappedTestObject t_child = new MappedTestObject(children[i]);
			// Each copy is added to the map before recursing, so its own children can be copied
			// beneath it.
			om.addElement(t_child, true);
			
			nodeIds.add(children[i].getId());
			nodeIds.add(t_child.getId());
			
			Vector tempNodeIds = mergeChildren(om, t_child, children[i]);
			if (tempNodeIds != null)
				nodeIds.addAll(tempNodeIds);
			
			// The parent link is set after the copy's subtree is done, pointing the copy at target
			// rather than at source's parent.
			t_child.setParent(target);
		}
		return nodeIds;
	}
	/**
	 * Instance wrapper that delegates to the static combineMaps.
	 */
	public void staticCombineMaps(String datastore, String targetMapName, String[] source, boolean updateScriptDefs) {
		combineMaps(datastore, targetMapName, source, updateScriptDefs);
	}
	/**
	 * Merges every source map into one target map, creating an empty one if the target file does
	 * not exist, and points the script definitions named among the sources at the target. A
	 * failure on one source map does not stop the others: the messages are gathered and thrown
	 * together after the target is stored.
	 */
	public static void combineMaps(String datastore, String targetMapName, String[] source, boolean updateScriptDefs) {
		ObjectMap target = null;
		// Target lookup tries the name as given, then relative to the datastore.
		File targetFile = new File(targetMapName);
		if (!targetFile.exists()) {
			targetFile = new File(datastore, targetMapName);
			if (!targetFile.exists()) {
				//If the targetMapName starts with the datastore, the targetMapName is a full path name
				if (targetMapName.startsWith(datastore))
					targetFile = new File(targetMapName);
			}
		}
		
		// A missing target starts as an empty map and is written to targetFile at the end.
		if (!targetFile.exists())
			target = new ObjectMap();
		else {
			//Load the target object map and check it out if needed
			target = ObjectMap.load(targetFile);
			CMFileTransaction cm = new CMFileTransaction(targetFile);
			// Checks the existing target out, unless this user already has it, before anything is
			// merged into it.
			if (cm != null && !cm.isCheckedOutSelf())
				cm.checkoutIfNecessary("", true, false);
		}
		
		// Key is the path of the source object map and value is the list of
		// script definitions that use it
		HashtableEx sourceMaps = new HashtableEx(64);
		String name;
		File file;
		ScriptDefinition scriptDef;
		int fileType;
		int sourceLen = (source != null) ? source.length : 0;
		String path;
		
		// Sources may be script definitions (their map is used) or object maps;
		// any other file type is an error
		for (int i = 0; i < sourceLen; i++) {
			name = source[i];
			file = null;
			scriptDef = null;
			// The suffix decides the kind: 3 loads a script definition and uses its map, 4 and 5
			// use the file as a map, and anything else throws before any merging starts.
			fileType = FileManager.getFileType(FileManager.getFileSuffix(name));
			switch (fileType) {
			case 3:
				scriptDef = ScriptDefinition.load(locateScriptDefFile(datastore, name));
				scriptDef.setDatastore(datastore); //ensure datastore set

				//Use the map file named in the script definition
				file = locateFile(datastore, scriptDef.getMapName());
				break;
			case 4:
			case 5:
				file = locateFile(datastore, name);
				break;
			default:
				throw new RationalTestException(Message.fmt("objectmap.combine.invalid_source_file", name));
			}
			
			path = file.getPath();
			// Grouping by map path means a map named by several sources is merged only once, with
			// all of their script definitions collected under it.
			Vector scriptDefs = (Vector) sourceMaps.get(path);
			
			if (scriptDefs == null)
				sourceMaps.put(path, scriptDefs = new Vector(10));
			
			if (scriptDef!= null) // note this is null if an object map file is processed
				scriptDefs.addElement(scriptDef);
		}
		
		StringBuffer excCache = null;
		Enumeration keys = sourceMaps.keys();
		// One ScoreOptions instance is shared by all the merges in this call.
		ObjectMap.ScoreOptions scoreOptions = new ObjectMap.ScoreOptions();
		while (keys.hasMoreElements()) {
			try {
				path = (String) keys.nextElement();
				File f = new File(path);
				ObjectMap sourceMap = ObjectMap.load(f);
				// The merge marks each source element with the id it was folded into; the loops
				// below read that mark through getMergedToMto.
				target.merge(sourceMap, new ObjectMapSet(4096), scoreOptions);

				Vector scriptDefs = (Vector) sourceMaps.get(path);
				
				// With nothing to update, the ##mergedId marks are only stripped from the source
				// elements.
				if (!updateScriptDefs || scriptDefs == null || scriptDefs.size() == 0) {
					Enumeration enumeration = sourceMap.elements();
					while (enumeration.hasMoreElements()) {
						IMappedTestObject mto = (IMappedTestObject) enumeration.nextElement();
						removeMergedToMtoProperty(mto);
					}
					continue;
				}

				if (FtDebug.DEBUG)
					debug.debug("Map: combine: Update scriptDefs: start");
				
				Vector nodeIds = new Vector(1024);
				Enumeration enumeration = sourceMap.elements();
				while (enumeration.hasMoreElements()) {
					IMappedTestObject mto = (IMappedTestObject) enumeration.nextElement();
					String mergedId = sourceMap.getMergedToMto(mto);
					if (mergedId != null) {
						String mtoId = mto.getId();
						// Only elements whose id changed produce a pair, but the mark is removed
						// either way.
						if (!mergedId.equals(mtoId)) {
							nodeIds.addElement(mtoId);
							nodeIds.addElement(mergedId);
						}
						removeMergedToMtoProperty(mto);
					}
				}
				
				// Update map name and update all data related to the source maps in the impacted script definitions
				String mapName = DatastoreDefinition.getDatastoreRelativeName(targetFile);
				int sdLen = scriptDefs.size();
				for (int i = 0; i < sdLen; i++) {
					ScriptDefinition sd = (ScriptDefinition) scriptDefs.get(i);
					// A read-only definition must be under CM so it can be checked out; otherwise
					// this whole source map fails into excCache.
					if (!sd.getScriptDefinitionFile().canWrite()) {
						CMScriptTransaction cm = new CMScriptTransaction(sd);
						if (!cm.isUnderCM())
							throw new RationalTestException(Message.fmt("objectmap.combinemaps.unable_to_update_script_definition", sd.getScriptName()));
						cm.checkoutIfNecessary("", true, false);
					}					
		 			// A definition that had its own private map loses it, because from here on it
		 			// uses the target map.
		 			if (sd.isPrivateMap()) {
 						String oldMapName = sd.getMapName();
		 				if (FtDebug.DEBUG)
		 					debug.debug("combineMaps: delete private map file: " + oldMapName);
		 				sd.removePrivateMap(null);
		 			}
					if (FtDebug.DEBUG)
						debug.debug("combineMaps: update map name: " + mapName);
		 			sd.setMapName(mapName);
					// When no ids changed, the definition is stored right here; otherwise the
					// manager built below is given these definitions so it can update their ids.
					if (nodeIds.size() == 0) {
						if (FtDebug.DEBUG)
							debug.debug("combineMaps: store script def");
						CMScriptTransaction cm = new CMScriptTransaction(sd);
						if (cm != null)
							cm.checkoutIfNecessary("", true, false);
						ScriptDefinition.store(sd, sd.getScriptDefinitionFile());
					}
				}
				
				// Update the merged ids in the script definitions
				ScriptDefinitionManager sdMgr = null;
				int nodeIdsLength = nodeIds.size();
				if (nodeIdsLength > 0) {
					String [] oldIds = new String[nodeIdsLength / 2];
					String[] newIds = new String[nodeIdsLength / 2];
		
					int next = 0;
					// Same pairing as in setThisToThat: [a, x, b, y] gives oldIds [a, b] and
					// newIds [x, y].
					for (int index = 0; index < nodeIdsLength; index += 2) {
						oldIds[next] = (String) nodeIds.get(index);
						newIds[next] = (String) nodeIds.get(index + 1);
						next++;
					}
					
					if (FtDebug.DEBUG)
						debug.debug("combineMaps: updateMapIds: " + oldIds.length);
					
					sdMgr = new ScriptDefinitionManager(datastore, scriptDefs);
		 			sdMgr.updateMapIds(oldIds, newIds, true, updateScriptDefs);
				}
			} catch (Throwable e) {
				boolean first = excCache == null;
				if (first)
					excCache = new StringBuffer();
				String excName = e.getClass().getName();
				int lastDot = excName.lastIndexOf('.');
				if (lastDot > 0)
					excName = excName.substring(lastDot+1);
				String message = e.getMessage();
				if (!first)
					excCache.append('\r');			
				excCache.append(excName);
				if (message != null) {
					excCache.append(" : ");
					excCache.append(message);
				}
			}
		}
		
		// Only store the map after all source maps have merged into it
		// and all script definitions refer to it
		store(target, targetFile);
		// The target is already saved by the time the gathered errors are thrown.
		if (excCache != null)
			throw new RationalTestException(Message.fmt("objectmap.combine.errors_encountered_processing_source", excCache.toString()));
	}
	
	/**
	 * Throws ObjectMapNotFoundException when neither location exists.
	 */
	private static File locateScriptDefFile(String datastore, String defName) {
		//Look in the datastore first, then treat the name as a path
		File result = new File(datastore, defName);
		if (!result.exists()) {
			result = new File(defName);
			if (!result.exists())
				throw new ObjectMapNotFoundException(Message.fmt("objectmap.merge.not_found", defName, datastore));
		}
		
		return result;
	}
	
	private static void removeMergedToMtoProperty(IMappedTestObject mto) {
		mto.removeProperty("##mergedId");
	}
	
	/**
	 * Merges fromMap with toMap, writes the result over toMap's file, and returns a
	 * ScriptDefinitionManager that has updated the ids of mapName's script definitions, or null
	 * when no element id changed.
	 */
	public static ScriptDefinitionManager merge(String datastore, String mapName, String fromMap, String toMap, String originalMap, boolean updateScriptDefInPlace) {
		if (FtDebug.DEBUG && debug.getTraceLevel() == 2) {
			debug.debug("Map: merge: datastore: " + datastore);
			debug.debug("Map: merge: map name : " + mapName);
			debug.debug("Map: merge: original : " + originalMap);
			debug.debug("Map: merge: from     : " + fromMap);
			debug.debug("Map: merge: to       : " + toMap);
		}
		
		File fromFile = locateFile(datastore, fromMap);
		ObjectMap fromObjectMap = load(fromFile);
		
		File toFile = locateFile(datastore, toMap);
		ObjectMap toObjectMap = load(toFile);
		
		if (originalMap != null) {
			File origFile = locateFile(datastore, originalMap);
			load(origFile);
		}

		// The merge marks toObjectMap's elements with the id each became, which the loop below
		// reads.
		fromObjectMap.merge(toObjectMap, new ObjectMapSet(4096), new ObjectMap.ScoreOptions());
		
		if (FtDebug.DEBUG)
			debug.debug("Map: merge: complete");
		
		if (FtDebug.DEBUG)
			debug.debug("Map: merge: Update scriptDef: start");
		
		Vector nodeIds = new Vector(1024);
		Enumeration enumeration = toObjectMap.elements();
		
		while (enumeration.hasMoreElements()) {
			IMappedTestObject mto = (IMappedTestObject) enumeration.nextElement();
			String mergedId = toObjectMap.getMergedToMto(mto);
			
			if (mergedId != null) {
				String mtoId = mto.getId();
				if (!mergedId.equals(mtoId)) {
					nodeIds.addElement(mtoId);
					nodeIds.addElement(mergedId);
				}
			}
		}
		
		ScriptDefinitionManager result = null;
		int nodeIdsLength = nodeIds.size();
		if (nodeIdsLength > 0) {
			String[] oldIds = new String[nodeIdsLength / 2];
			String[] newIds = new String[nodeIdsLength / 2];

			int next = 0;
			for (int index = 0; index < nodeIdsLength; index += 2) {
				oldIds[next] = (String) nodeIds.get(index);
				newIds[next] = (String) nodeIds.get(index + 1);
				next++;
			}
			
			result = new ScriptDefinitionManager(datastore, mapName);
			result.updateMapIds(oldIds, newIds, updateScriptDefInPlace, false);
		}
			
		if (FtDebug.DEBUG)
			debug.debug("Map: merge: Update scriptDef: complete");
		
		// The merged content replaces toMap's file; this method does not write fromMap's file.
		store(fromObjectMap, toFile);

		if (FtDebug.DEBUG)
			debug.debug("Map: merge: shared map saved");
		
		return result;
	}
	/**
	 * Clears both the persisted user state and the script cache kept for this map.
	 */
	public static void deleteObjectMapCache(String datastore, String mapName) {
		deleteObjectMapState(datastore, mapName);
		ObjectMapScriptCache.delete(datastore, mapName);
	}
}
