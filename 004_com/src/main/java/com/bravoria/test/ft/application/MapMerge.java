/*
 * Command-line action that merges object maps by passing its data store, map name, source, target
 * and third map to ClientObjectMap.merge, always with the final flag set to true.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.map.ClientObjectMap;
import com.bravoria.test.ft.util.FtDebug;

public class MapMerge implements ICmdLineObject {
	private static final FtDebug debug = new FtDebug("map");
	String datastore = null;
	String mapName = null;
	String fromMap = null;
	String toMap = null;
	String originalMap = null;

	public MapMerge(String datastore, String mapName, String fromMap,
                    String toMap, String originalMap) {
		this.datastore = datastore;
		this.mapName = mapName;
		this.fromMap = fromMap;
		this.toMap = toMap;
		this.originalMap = originalMap;
	}

	public void run() throws RationalTestException {

		if (FtDebug.DEBUG)
			debug.debug("Map Merge[" + fromMap + " -> " + toMap + "]");

		// without a map name, derive it from the target map relative to the datastore
		String name = this.mapName;
		if (name == null) {
			// The extra 1 skips the separator after the data store, so data store "ds" and toMap
			// "ds/m" give "m". When mapName is null, toMap must be non-null.
			if (toMap.startsWith(datastore))
				name = toMap.substring(datastore.length() + 1);
			else
				name = toMap;
		}
		ClientObjectMap.merge(this.datastore, name, this.fromMap, this.toMap,
				this.originalMap, true);
	}
}
