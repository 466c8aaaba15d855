package com.bravoria.test.ft.application;

import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A datastore made for the map and script tests: a shared map shared.rftmap (a frame holding an
 * OK button and a name field) and two scripts using it, Script1 (frame, button) and Script2 (frame,
 * field), with their helpers and test suite files (a script is a .java file with a .testsuite
 * beside it).
 */
class MapTestDatastore {
	final Path ds;
	String frameId, buttonId, fieldId;

	/** Creates the datastore through the command line, then fills it. */
	MapTestDatastore(FtCommandLine ft, Path ds) throws Exception {
		this.ds = ds;
		ft.run("-datastore", ds.toString(), "-rt.interactive", "false");
		if (ft.exitCode != 0)
			throw new AssertionError(ft.err);
		ObjectMap map = new ObjectMap();
		MappedTestObject frame = new MappedTestObject("javax.swing.JFrame", "Java", "Frame", "GuiTestObject", "Sample");
		frameId = (String) map.addElement(frame);
		map.registerTopLevelObject(frameId);
		MappedTestObject button = new MappedTestObject("javax.swing.JButton", "Java", "PushButton", "GuiTestObject", "OK");
		button.setProperty("text", "OK", 90);
		button.setProperty("name", "ok", 90);
		button.setParent(frame);
		buttonId = (String) map.addElement(button);
		MappedTestObject field = new MappedTestObject("javax.swing.JTextField", "Java", "Text", "GuiTestObject", "name");
		field.setParent(frame);
		fieldId = (String) map.addElement(field);
		ObjectMap.store(map, file("shared.rftmap"));
		script("Script1", "sample_Frame", frameId, "button_OK", buttonId);
		script("Script2", "sample_Frame", frameId, "text_name", fieldId);
	}

	private void script(String name, String object1, String id1, String object2, String id2) throws Exception {
		ScriptDefinition sd = new ScriptDefinition(ScriptDefinition.getFile(ds.toString(), name), ds.toString(), name, "java", true);
		sd.setMapName("shared.rftmap");
		sd.addTestObjectName(object1, id1, null);
		sd.addTestObjectName(object2, id2, null);
		ScriptDefinition.store(sd, ScriptDefinition.getFile(ds.toString(), name));
		Files.writeString(ds.resolve(name + ".java"), "import resources." + name + "Helper;\n\npublic class " + name
				+ " extends " + name + "Helper\n{\n\tpublic void testMain(Object[] args)\n\t{\n\t}\n}\n");
		Files.writeString(ds.resolve(name + ".testsuite"), "");
		Files.writeString(ds.resolve("resources/" + name + "Helper.java"), "package resources;\n\npublic abstract class " + name
				+ "Helper extends com.bravoria.test.ft.script.RationalTestScript\n{\n}\n");
	}

	File file(String name) {
		return ds.resolve(name).toFile();
	}
}
