package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.test.ft.cm.TypeManagerBase;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Merging two versions of the shared map against their common original: through -mergemap and
 * through the source-control merge command TypeManagerBase (from, to, original, out).
 */
class MapMergeJobsTest {
	@TempDir
	Path work;
	FtCommandLine ft;
	MapTestDatastore data;
	File original, from, to, out;

	@BeforeEach
	void setUp() throws Exception {
		ft = new FtCommandLine(work);
		data = new MapTestDatastore(ft, work.resolve("ds"));
		to = data.file("shared.rftmap");
		original = work.resolve("original.rftmap").toFile();
		from = work.resolve("from.rftmap").toFile();
		out = work.resolve("out.rftmap").toFile();
		ObjectMap.copyMapFile(to, original);
		ObjectMap.copyMapFile(to, from);
	}

	private static IMappedTestObject child(ObjectMap map, String parentId, String descriptiveName) {
		IMappedTestObject[] children = map.find(parentId).getChildren();
		for (int i = 0; children != null && i < children.length; i++)
			if (descriptiveName.equals(children[i].getDescriptiveName()))
				return children[i];
		return null;
	}

	private IMappedTestObject addCancelButton(File mapFile, String id, String cls) {
		ObjectMap map = ObjectMap.load(mapFile);
		MappedTestObject cancel = new MappedTestObject(cls, "Java", "PushButton", "GuiTestObject", "Cancel");
		cancel.setProperty("text", "Cancel", 90);
		cancel.setProperty("name", "cancel", 90);
		cancel.setId(id);
		cancel.setParent(map.find(data.frameId));
		map.addElement(cancel);
		ObjectMap.store(map, mapFile);
		return cancel;
	}

	@Test
	void mergeMapCommandWritesTheMergedMapOverTheTarget() throws Exception {
		addCancelButton(from, null, "javax.swing.JButton");
		ft.run("-datastore", data.ds.toString(), "-from", from.getPath(), "-to",
				"shared.rftmap", "-original", original.getPath(), "-mergemap");
		assertEquals(0, ft.exitCode, ft.err);
		ObjectMap merged = ObjectMap.load(to);
		assertEquals(4, merged.size());
		assertNotNull(child(merged, data.frameId, "Cancel"));
	}

	@Test
	void anObjectAddedOnOneSideIsAdded() throws Exception {
		IMappedTestObject added = addCancelButton(to, null, "javax.swing.JButton");
		TypeManagerBase.main(new String[] { from.getPath(), to.getPath(), original.getPath(), out.getPath() });
		ObjectMap merged = ObjectMap.load(out);
		assertEquals(4, merged.size());
		assertEquals(data.frameId, merged.find(added.getId()).getParent().getId());
	}

	@Test
	void aChangedObjectKeepsTheChange() throws Exception {
		ObjectMap changed = ObjectMap.load(from);
		changed.find(data.buttonId).setProperty("text", "Okay", 90);
		ObjectMap.store(changed, from);
		TypeManagerBase.main(new String[] { from.getPath(), to.getPath(), original.getPath(), out.getPath() });
		ObjectMap merged = ObjectMap.load(out);
		assertEquals(3, merged.size());
		assertEquals("Okay", merged.find(data.buttonId).getProperty("text"));
	}

	@Test
	void aConflictingIdGivesTheTargetsObjectANewIdAndItsScriptsFollow() throws Exception {
		addCancelButton(from, "conflict.1", "javax.swing.JButton");
		addCancelButton(to, "conflict.1", "javax.swing.JCheckBox");
		ScriptDefinition sd = ScriptDefinition.load(data.ds.toString(), "Script1");
		sd.addTestObjectName("checkBox_cancel", "conflict.1", null);
		ScriptDefinition.store(sd, ScriptDefinition.getFile(data.ds.toString(), "Script1"));
		TypeManagerBase.main(new String[] { from.getPath(), to.getPath(), original.getPath(), out.getPath() });
		ObjectMap merged = ObjectMap.load(out);
		assertEquals(5, merged.size());
		assertEquals("javax.swing.JButton", merged.find("conflict.1").getClassName());
		String newId = ScriptDefinition.load(data.ds.toString(), "Script1").getMapId("checkBox_cancel");
		assertNotEquals("conflict.1", newId);
		assertEquals("javax.swing.JCheckBox", merged.find(newId).getClassName());
	}

	@Test
	void scriptDefinitionsMergeTheirTestObjectNames() throws Exception {
		File toDef = ScriptDefinition.getFile(data.ds.toString(), "Script1");
		File fromDef = work.resolve("from.rftdef").toFile();
		File outDef = work.resolve("out.rftdef").toFile();
		ScriptDefinition sd = ScriptDefinition.load(toDef);
		sd.addTestObjectName("text_name", data.fieldId, null);
		ScriptDefinition.store(sd, fromDef);
		TypeManagerBase.main(new String[] { fromDef.getPath(), toDef.getPath(), toDef.getPath(), outDef.getPath() });
		ScriptDefinition merged = ScriptDefinition.load(outDef);
		assertEquals(data.fieldId, merged.getMapId("text_name"));
		assertEquals(data.buttonId, merged.getMapId("button_OK"));
	}

	@Test
	void aMapThatCannotBeCopiedToTheOutputIsLogged() throws Exception {
		File notADir = work.resolve("notADir").toFile();
		notADir.createNewFile();
		File blockedOut = new File(notADir, "out.rftmap");
		TypeManagerBase.main(new String[] { from.getPath(), to.getPath(), original.getPath(), blockedOut.getPath() });
		assertTrue(new File(to.getPath() + ".log").exists());
	}
}
