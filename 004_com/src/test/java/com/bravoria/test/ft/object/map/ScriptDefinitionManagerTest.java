package com.bravoria.test.ft.object.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scripts that use an object map follow the changes of its ids. */
class ScriptDefinitionManagerTest {

	@Test
	void temporaryStoreThenUpdateWritesTheDefinitionFile(@TempDir Path ds) {
		File file = ScriptDefinition.getFile(ds.toString(), "Script1");
		ScriptDefinition sd = new ScriptDefinition(file, ds.toString(), "Script1", "java", true);
		sd.addTestObjectName("button_OK", "id1", null);
		ScriptDefinition.store(sd, file);
		sd.updateMapId("button_OK", "id2");
		ScriptDefinitionManager mgr = new ScriptDefinitionManager(new ScriptDefinition[] { sd });
		mgr.updateModifiedScriptDefinitions(mgr.storeModifiedScriptDefinitionsTemporarily());
		assertEquals("button_OK", ScriptDefinition.load(file).getTestObjectName("id2"));
	}
}
