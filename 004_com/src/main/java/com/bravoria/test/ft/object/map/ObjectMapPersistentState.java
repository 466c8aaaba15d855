/*
 * Persists, for each object map, which element ids the user removed or modified, in a small side
 * file under the datastore, and reads them back into an ObjectMap. A map file is resolved to its
 * datastore by walking up parent folders, and its datastore-relative name picks the state file.
 * Each entry is plain text: a 'd' or 'm' prefix, the id, then '\r'. Storing happens only for
 * datastores under CM and rewrites the file from scratch.
 */
package com.bravoria.test.ft.object.map;

import com.ibm.rational.test.ft.client.IObjectMapPersistentState;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class ObjectMapPersistentState implements IObjectMapPersistentState {
	private static final FtDebug debug = new FtDebug("map");
	private static final String OBJECT_MAP_STATE_FILE_SUFFIX = ".rftdmap";
	/**
	 * Relative folder, inside each datastore, that holds the state files.
	 */
	private static final String DATASTORE_LOCATION = FileManager.getFileDataStoreLocation(FileManager.PRIVATE_MAP) + File.separatorChar + ".MapStateCache";
	/**
	 * Finds the nearest ancestor that is a valid datastore; if there is none, nothing is loaded.
	 * Example: map /w/ds/sub/m.map in datastore /w/ds gives map name sub/m.map, the +1 dropping
	 * the separator.
	 */
	public static void staticLoad(File mapFile, ObjectMap objectMap) {
		File parent = mapFile.getParentFile();
		while (parent != null) {
			if (DatastoreDefinition.isValidDatastore(parent.getPath()))
				break;
			parent = parent.getParentFile();
		}
		if (parent != null) {
			String datastore = parent.getPath();
			String mapName = mapFile.getPath().substring(datastore.length() + 1);
			if (FtDebug.DEBUG)
				debug.debug("OM: state: "+datastore+" : " + mapName);
			load(datastore, mapName, objectMap);
		}
	}
	public static void load(String datastore, String mapName, ObjectMap objectMap) {
		File file = getFile(datastore, mapName);
		if (file.exists()) {
			try {
				final int LOAD_SIZE = 4096;
				char[] cache = new char[LOAD_SIZE];
				FileReader reader = new FileReader(file);
				int next = 0;
				int readCount = 0;
				boolean done = false;
				while (!done) {
					// Reads into the space after any partial entry carried over from the previous
					// chunk.
					readCount = reader.read(cache, next, LOAD_SIZE - next);
					if (readCount == -1) {
						reader.close();
						return;
					}
					// readCount now counts all valid chars in cache, carried-over ones included.
					readCount += next;
					int first = 0;
					// Entries end with '\r'; the first character marks removed ('d') or modified ids
					for (int i = 0; i < readCount; i++) {
						if (cache[i] == '\r') {
							String entry = new String(cache, first, i-first);
							// Any prefix other than 'd' is read as modified.
							if (entry.charAt(0) == 'd')
								objectMap.setUserRemoved(entry.substring(1));
							else
								objectMap.setUserModified(entry.substring(1));
							first = i + 1;
						}
					}
					// A trailing entry without '\r' is moved to the front and completed by the
					// next read; if the reader reports nothing ready, that fragment is dropped.
					if (reader.ready()) {
						int leftover = readCount - first;
						for (int i = 0; i < leftover; i++)
							cache[i] = cache[first++];
						next = leftover;
						continue;
					}
					break;
				}
				reader.close();
			} catch (Exception e) {
				debug.stackTrace("Error in ObjectMapScriptCache.store", e, 1);
				throw new RationalTestException(Message.fmtInternalError("Datastore script cache load failure: map[{0}]: datastore [{1}]: {2}", mapName, datastore, e));
			}
		}
	}
	public static void staticStore(ObjectMap objectMap, File mapFile) {
		File parent = mapFile.getParentFile();
		while (parent != null) {
			if (DatastoreDefinition.isValidDatastore(parent.getPath()))
				break;
			parent = parent.getParentFile();
		}
		if (parent != null) {
			String datastore = parent.getPath();
			String mapName = mapFile.getPath().substring(datastore.length() + 1);
			if (FtDebug.DEBUG)
				debug.debug("OM: state: "+datastore+" : " + mapName);
			staticStore(objectMap, datastore, mapName);
		}
	}
	/**
	 * Does nothing unless the datastore is under CM. The old state file is deleted first, so when
	 * the map has no removed or modified ids, no file remains.
	 */
	public static void staticStore(ObjectMap objectMap, String datastore, String mapName) {
		if (!DatastoreDefinition.get(datastore).isUnderCM())
			return;
		File file = getFile(datastore, mapName);
		if (!file.exists())
			FileManager.ensurePath(file);
		try {
			file.delete();
			Hashtable removedIds = objectMap.getUserRemovedIds();
			Hashtable modifiedIds = objectMap.getUserModifiedIds();
			if (removedIds == null && modifiedIds == null)
				return;
			FileWriter writer = new FileWriter(file);
			if (removedIds != null) {
				Enumeration enumeration = removedIds.keys();
				if (enumeration != null) {
					while (enumeration.hasMoreElements()) {
						writer.write("d");
						writer.write((String) enumeration.nextElement());
						writer.write('\r');
					}
				}
			}
			if (modifiedIds != null) {
				Enumeration enumeration = modifiedIds.keys();
				while (enumeration.hasMoreElements()) {
					String id = (String) enumeration.nextElement();
					// An id that is both removed and modified is written only once, as removed.
					if (removedIds != null && removedIds.get(id) != null)
						continue;
					writer.write("m");
					writer.write(id);
					writer.write('\r');
				}
			}
			writer.flush();
			writer.close();
		} catch (Exception e) {
			debug.stackTrace("Error in ObjectMapScriptCache.store", e, 1);
			throw new RationalTestException(Message.fmtInternalError("Datastore object map state store failure: map[{0}]: datastore [{1}]: {2}", mapName, datastore, e));
		}
	}
	public static void staticDelete(String datastore, String mapName) {
		File file = getFile(datastore, mapName);
		if (file.exists())
			file.delete();
	}
	/**
	 * Example: map name sub/m.map becomes sub/m.rftdmap inside the state folder.
	 */
	private static File getFile(String datastore, String mapName) {
		File root = new File(datastore, DATASTORE_LOCATION);
		String name = FileManager.stripFileSuffix(mapName) + ObjectMapPersistentState.OBJECT_MAP_STATE_FILE_SUFFIX;
		return new File(root, name);
	}
	public static void deleteAll(String datastore) {
		File root = new File(datastore, DATASTORE_LOCATION);
		if (root.exists())
			deleteContents(root);
	}
	/**
	 * Deletes files recursively but keeps the directories themselves.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		int length = files != null ? files.length : 0;
		for (int i = 0; i < length; i++) {
			File file = files[i];
			if (files[i].isDirectory())
				deleteContents(file);
			else
				file.delete();
		}
	}
	public void delete(String datastore, String mapName) {
		staticDelete(datastore, mapName);
	}
	public void load(File mapFile, ObjectMap objectMap) {
		staticLoad(mapFile, objectMap);
	}
	/**
	 * Refreshes the IDE, if one is attached, for the map file itself or for its parent folder,
	 * then writes the state.
	 */
	public void store(ObjectMap objectMap, File mapFile, boolean refreshIDE) {
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if (ide != null) {
			if (refreshIDE)
				ide.refresh(new String[] {mapFile != null ? mapFile.getPath() : ""});
			else
				ide.refreshFolder(mapFile.getParent());
		}
		staticStore(objectMap, mapFile);
	}
}
