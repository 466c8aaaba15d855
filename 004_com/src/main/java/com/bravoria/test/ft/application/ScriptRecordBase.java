/*
 * Shared helpers for recording commands: reading a script definition's map name, checking that map
 * out through CMFileTransaction under the datastore directory, and a TestObjectManager created
 * lazily once per instance.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;

public class ScriptRecordBase extends ScriptBase {

	private TestObjectManager testObjectManager = null; 
	
	/**
	 * A null map name does nothing; otherwise the map name is resolved against the datastore
	 * directory before the checkout.
	 */
	void checkoutMap(String mapName) throws ClearCaseException {
		if (mapName != null) {
			String sPath = new File(rational_ft_impl.getDatastore(), mapName).getPath();
			CMFileTransaction fileCM = new CMFileTransaction(sPath);
			fileCM.checkoutIfNecessary("", true, false);
		}
	}

	String getMapName(ScriptDefinition scriptDef) {
		return (scriptDef != null) ? scriptDef.getMapName() : null;
	}

	TestObjectManager getTestObjectManager() {
		if (testObjectManager == null) {
			testObjectManager = new TestObjectManager();
		}
		return testObjectManager;
	}
	
}
