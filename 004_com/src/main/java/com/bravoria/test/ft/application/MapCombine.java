package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.FtDebug;

/**
 * Command-line action that merges several source object maps into one target map by passing its
 * stored arguments to the client map tool's staticCombineMaps.
 */
public class MapCombine implements ICmdLineObject {
	private static final FtDebug debug = new FtDebug("map");
	/**
	 * Set only by the constructor; run reads them and never changes them.
	 */
	String datastore = null;
	String targetMapName = null;
	String[] source = null;
	boolean updateScriptDefs = false;

	public MapCombine(String datastore, String finalMapName,
			String[] sourceMaps, boolean updateScriptDefs) {
		this.datastore = datastore;
		this.targetMapName = finalMapName;
		this.source = sourceMaps;
		this.updateScriptDefs = updateScriptDefs;
	}

	public void run() throws RationalTestException {

		if (FtDebug.DEBUG)
			debug.debug("Map Combine[" + targetMapName + " -> "
					+ image(this.source) + "]");

		FtTools.INSTANCE.getClientMap().staticCombineMaps(this.datastore,
				this.targetMapName, this.source, this.updateScriptDefs);
	}

	/**
	 * Builds a bracketed, comma-joined list for the debug trace: {"a","b"} gives "[a,b]", and a
	 * null or empty array gives "[]".
	 */
	private String image(String[] items) {
		String result = "[";
		for (int i = 0, len = (items != null) ? items.length : 0; i < len; i++) {
			if (i != 0)
				result += ",";
			result += items[i];
		}
		result += "]";
		return result;
	}
}
