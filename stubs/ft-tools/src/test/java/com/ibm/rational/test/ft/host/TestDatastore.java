package com.ibm.rational.test.ft.host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A datastore made for the tests: a shared map shared.rftmap (a frame holding an OK button and a
 * name field) and two scripts using it, Script1 (frame, button) and Script2 (frame, field).
 */
class TestDatastore {
	final Path ds;
	String frameId, buttonId, fieldId;

	TestDatastore(Path ds) {
		this.ds = ds;
	}

	/** Creates the datastore and its shared map through the command line, then fills it. */
	static TestDatastore create(FtLauncher ft, Path ds) throws Exception {
		ft.run("-datastore", ds.toString(), "-rt.interactive", "false", "-createmap", "shared.rftmap");
		assertEquals(0, ft.exitCode, ft.err);
		return new TestDatastore(ds).fill();
	}

	/** Fills the datastore the command line created with -datastore. */
	TestDatastore fill() throws Exception {
		ObjectMap map = new ObjectMap();
		MappedTestObject frame = mto("javax.swing.JFrame", "Frame", "GuiTestObject", "Sample");
		frameId = (String) map.addElement(frame);
		map.registerTopLevelObject(frameId);
		MappedTestObject button = mto("javax.swing.JButton", "PushButton", "GuiTestObject", "OK");
		button.setProperty("text", "OK", 90);
		button.setParent(frame);
		buttonId = (String) map.addElement(button);
		MappedTestObject field = mto("javax.swing.JTextField", "Text", "GuiTestObject", "name");
		field.setParent(frame);
		fieldId = (String) map.addElement(field);
		ObjectMap.store(map, ds.resolve("shared.rftmap").toFile());
		script("Script1", "sample_Frame", frameId, "button_OK", buttonId);
		script("Script2", "sample_Frame", frameId, "text_name", fieldId);
		return this;
	}

	static MappedTestObject mto(String cls, String role, String testObjectClass, String name) {
		return new MappedTestObject(cls, "Java", role, testObjectClass, name);
	}

	void script(String name, String object1, String id1, String object2, String id2) throws Exception {
		script(name, object1, id1, object2, id2, "shared.rftmap");
	}

	void script(String name, String object1, String id1, String object2, String id2, String map) throws Exception {
		ScriptDefinition sd = new ScriptDefinition(ScriptDefinition.getFile(ds.toString(), name), ds.toString(), name, "java", true);
		sd.setMapName(map);
		sd.addTestObjectName(object1, id1, null);
		sd.addTestObjectName(object2, id2, null);
		ScriptDefinition.store(sd, ScriptDefinition.getFile(ds.toString(), name));
		Files.writeString(ds.resolve(name + ".java"), "import resources." + name + "Helper;\n\npublic class " + name
				+ " extends " + name + "Helper\n{\n\tpublic void testMain(Object[] args)\n\t{\n\t\t" + object2 + "();\n\t}\n}\n");
	}

	File file(String name) {
		return ds.resolve(name).toFile();
	}

	/**
	 * Gives each script a private map with what it uses of the shared map: Script1 the frame and
	 * the button, Script2 a frame of its own (same recognition properties, another id) and the field.
	 */
	void privateMaps() throws Exception {
		ObjectMap shared = ObjectMap.load(file("shared.rftmap"));
		ObjectMap map1 = new ObjectMap();
		MappedTestObject frame1 = new MappedTestObject(shared.find(frameId));
		frame1.setId(frameId);
		map1.addElement(frame1);
		MappedTestObject button = new MappedTestObject(shared.find(buttonId));
		button.setId(buttonId);
		button.setParent(frame1);
		map1.addElement(button);
		ObjectMap.store(map1, file("resources/Script1.rftxmap"));
		ObjectMap map2 = new ObjectMap();
		MappedTestObject frame2 = new MappedTestObject(shared.find(frameId));
		String frame2Id = (String) map2.addElement(frame2);
		MappedTestObject field = new MappedTestObject(shared.find(fieldId));
		field.setId(fieldId);
		field.setParent(frame2);
		map2.addElement(field);
		ObjectMap.store(map2, file("resources/Script2.rftxmap"));
		script("Script1", "sample_Frame", frameId, "button_OK", buttonId, "resources/Script1.rftxmap");
		script("Script2", "sample_Frame", frame2Id, "text_name", fieldId, "resources/Script2.rftxmap");
	}
}
