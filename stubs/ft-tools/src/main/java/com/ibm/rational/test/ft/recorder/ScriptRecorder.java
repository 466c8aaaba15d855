// Stand-in for the script recorder plug-in (not in the project), contributed to the extension point
// com.ibm.rational.test.ft.clientbase.ScriptRecord as "rftScriptRecord": of the recorder, only what
// the command line calls without recording works here: the helper generation (-helper,
// -regenhelpers, -createhelpersuper) and the creation of an empty script (-create, -datapool, -map).
package com.ibm.rational.test.ft.recorder;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.services.IMonitor;
import com.ibm.rational.test.ft.extensions.IScriptRecord;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;

import java.io.File;

public class ScriptRecorder implements IScriptRecord {
	private ICommandLineParams params;

	public void initParams(ICommandLineParams cmdLineParams) {
		params = cmdLineParams;
	}

	/** Called as (script, datastore) by ScriptHelper. */
	public void createHelper(String helperName, String superClass) throws Exception {
		String datastore = superClass != null ? superClass : params.getProjectPath();
		HelperGenerator.generateHelper(ScriptDefinition.load(datastore, helperName), datastore);
	}

	/** Called as (class name, datastore, language) by ScriptHelperSuper. */
	public void createHelperSuper(String helperName, String subClass, String superClass) throws Exception {
		HelperGenerator.generateHelperSuper(helperName, subClass, superClass);
	}

	public void start(String scriptName, String scriptType) { throw unsupported(); }
	public void stop() { throw unsupported(); }
	public void pause() { throw unsupported(); }
	public void resume() { throw unsupported(); }
	public void run() { throw unsupported(); }

	/**
	 * Called as (script, datastore, shared map, datapool, helper superclass, keyword file, keyword,
	 * keyword steps, not a model) by ScriptCreate: writes the script definition bound to the map
	 * (the shared map named, else a new private map) and the datapool, an empty script from the
	 * template ft_script, its test suite and its helper.
	 */
	public void createScript(String scriptName, String datastore, String map, String datapool, String helperSuper,
			String keywordFile, String keywordName, String[] keywordSteps, boolean isNotModel) throws Exception {
		ScriptDefinition sd = new ScriptDefinition(datastore, scriptName, "java", isNotModel);
		if (map != null) {
			sd.setMapName(FileManager.getFileType(FileManager.getFileSuffix(map)) == FileManager.SHARED_MAP ? map
					: map + "." + FileManager.getFileSuffix(FileManager.SHARED_MAP));
		} else {
			sd.setMapName(ObjectMap.getPrivateMapName(scriptName));
			ObjectMap.store(new ObjectMap(), ObjectMap.getFile(datastore, ObjectMap.getPrivateMapName(scriptName), true));
		}
		sd.setDatasetName(datapool);
		if (helperSuper != null)
			sd.setHelperSuperClass(helperSuper);
		ScriptDefinition.store(sd, ScriptDefinition.getFile(datastore, scriptName));

		TemplateManager templates = new TemplateManager(datastore, "java");
		HelperGenerator.write(templates, templates.getScriptTemplateFile(),
				new File(FileManager.getScriptFile(datastore, scriptName, "java")), new HelperGenerator.Resolver().script(scriptName));
		HyadesAssetManager.get().createTestSuite(datastore, scriptName);
		HelperGenerator.generateHelper(sd, datastore);
	}
	public void createLibrary(String libraryName, String folderName, String type) { throw unsupported(); }
	public IMonitor getMonitor() { return null; }

	private static UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException("Recording is not part of the recorder stand-in");
	}
}
