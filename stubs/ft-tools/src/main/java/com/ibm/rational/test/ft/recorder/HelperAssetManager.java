// Stand-in for the script recorder plug-in's asset manager (not in the project): regenerates a
// helper when the source-control merge (cm.TypeManagerHelper) asks for it.
package com.ibm.rational.test.ft.recorder;

import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.ibm.rational.test.ft.extensions.IScriptRecordAssetManager;

public class HelperAssetManager implements IScriptRecordAssetManager {
	/** Called as (script definition, datastore). */
	public void regenerateHelper(IScriptDefinition sDefinition, String superClass) throws Exception {
		HelperGenerator.generateHelper((ScriptDefinition) sDefinition, superClass);
	}
}
