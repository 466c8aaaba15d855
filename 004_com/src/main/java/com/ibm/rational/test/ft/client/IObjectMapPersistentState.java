package com.ibm.rational.test.ft.client;

import java.io.File;

import com.bravoria.test.ft.object.map.ObjectMap;

/** Keeps the state of object maps (what the IDE shows of them) beside the map files. */
public interface IObjectMapPersistentState {
	void delete(String datastore, String mapName);

	void load(File mapFile, ObjectMap objectMap);

	void store(ObjectMap objectMap, File mapFile, boolean refreshIDE);
}
