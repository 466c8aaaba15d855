package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.object.map.ClientObjectMap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.IOException;

public class ExternalMapMerge {

	/**
	 * Returns false on any Throwable during merge or when the copy to sOut fails, true otherwise.
	 */
	public static boolean run(String sFromMap, String sToMap, String sOriginalMap,
			String sOut) {
		FtDebug debug = new FtDebug("cm"); //$NON-NLS-1$
		try {
			if (FtDebug.DEBUG) {				
				debug.error("In ExternalMapMerge new"); //$NON-NLS-1$
				debug.error(sFromMap);
				debug.error(sToMap);
				debug.error(sOriginalMap);
				debug.error(sOut);
			}

			// From the sOut, we can derive the Datastore., and from the
			// Datastore we can compute
			// the datastoreRelativename of the map
			// First find the Datastore
			File fOut = new File(sOut);
			String sDatastore = DatastoreDefinition
					.getDatastorePathForFile(fOut);
			// Assumes sToMap starts with the datastore path plus one separator; a null datastore
			// or shorter path throws and yields false.
			String sDatastoreRelativeMapName = sToMap.substring(sDatastore
					.length() + 1, sToMap.length());
			if (FtDebug.DEBUG) {
				debug.error(sDatastore);
				debug.error(sDatastoreRelativeMapName);
			}
			// The test context is created for the datastore before merging the map within it.
			TestContextClient.create(sDatastore);
			ClientObjectMap.merge(sDatastore, sDatastoreRelativeMapName,
					sFromMap, sToMap, sOriginalMap, true);
			FileEx fileToMap = new FileEx(sToMap);
			try {
				// The merged map is copied onto sOut; a failed copy fails the merge.
				fileToMap.copyTo(fOut);
			} catch (IOException e) {
				return false;
			}

		} catch (Throwable e) {
			if (FtDebug.DEBUG) {
				debug.error("merge failed"); //$NON-NLS-1$
			}
			return false;
		}
		return true;
	}

}
