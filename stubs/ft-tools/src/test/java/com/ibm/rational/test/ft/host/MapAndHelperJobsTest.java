package com.ibm.rational.test.ft.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The map, display and helper jobs of the command line, run as the program runs them (own JVM). */
class MapAndHelperJobsTest {
	@TempDir
	Path work;
	FtLauncher ft;
	TestDatastore data;

	@BeforeEach
	void setUp() throws Exception {
		ft = new FtLauncher(work);
		data = TestDatastore.create(ft, work.resolve("ds"));
	}

	@Test
	void createMapWritesAnEmptySharedMapAndShowsIt() throws Exception {
		ft.run("-datastore", data.ds.toString(), "-createmap", "other");
		assertEquals(0, ft.exitCode, ft.err);
		assertEquals(0, ObjectMap.load(data.file("other.rftmap")).size());
		assertTrue(ft.out.contains("other.rftmap"), ft.out);
	}

	@Test
	void displayShowsTheMapsTestObjectsAndProperties() throws Exception {
		ft.run("-datastore", data.ds.toString(), "-display", "shared.rftmap");
		assertEquals(0, ft.exitCode, ft.err);
		assertTrue(ft.out.contains("  Sample: Frame [" + data.frameId + "]"), ft.out);
		assertTrue(ft.out.contains("    OK: PushButton [" + data.buttonId + "]"), ft.out);
		assertTrue(ft.out.contains("      text = OK (weight 90)"), ft.out);
		assertTrue(ft.out.contains("    name: Text [" + data.fieldId + "]"), ft.out);
	}

	@Test
	void combineMapsMergesPrivateMapsAndUpdatesTheScriptDefinitions() throws Exception {
		data.privateMaps();
		ft.run("-datastore", data.ds.toString(), "-map", "combined.rftmap", "-updatescriptdefs", "true", "-combinemaps",
				"resources/Script1.rftdef", "resources/Script2.rftdef");
		assertEquals(0, ft.exitCode, ft.err + ft.out);
		ObjectMap combined = ObjectMap.load(data.file("combined.rftmap"));
		assertEquals(3, combined.size());
		IMappedTestObject[] top = combined.getTopLevelObjects();
		assertEquals(1, top.length);
		assertEquals(2, top[0].getChildren().length);
		for (String script : new String[] { "Script1", "Script2" }) {
			ScriptDefinition sd = ScriptDefinition.load(ScriptDefinition.getFile(data.ds.toString(), script));
			assertEquals("combined.rftmap", sd.getMapName());
			assertEquals(top[0].getId(), sd.getMapId("sample_Frame"));
			assertFalse(data.file("resources/" + script + ".rftxmap").exists());
		}
	}

	@Test
	void helperHasAGetterPerTestObjectOfTheScriptAndCompiles() throws Exception {
		ft.run("-datastore", data.ds.toString(), "-helper", "Script1", "-compile", "Script1");
		assertEquals(0, ft.exitCode, ft.err + ft.out);
		assertTrue(Files.exists(data.ds.resolve("resources/Script1Helper.class")));
		String helper = Files.readString(data.ds.resolve("resources/Script1Helper.java"));
		assertTrue(helper.contains("public abstract class Script1Helper extends com.bravoria.test.ft.script.RationalTestScript"), helper);
		assertTrue(helper.contains("protected GuiTestObject button_OK()"), helper);
		assertTrue(helper.contains("return new GuiTestObject(getMappedTestObject(\"sample_Frame\"));"), helper);
		assertFalse(helper.contains("text_name"), helper);
	}

	@Test
	void createWritesScriptAndHelperFromTheDatastoresTemplatesAndCompileAllCompilesThem() throws Exception {
		for (String template : new String[] { "templates/ft_script.java.rfttpl", "templates/ft_scripthelper.java.rfttpl" })
			Files.writeString(data.ds.resolve(template), "// made for %script:class%\n" + Files.readString(data.ds.resolve(template)));
		ft.run("-datastore", data.ds.toString(), "-create", "pkg.Order", "-compileall");
		assertEquals(0, ft.exitCode, ft.err + ft.out);
		assertTrue(Files.readString(data.ds.resolve("pkg/Order.java")).startsWith("// made for pkg.Order\npackage pkg;"));
		assertTrue(Files.readString(data.ds.resolve("resources/pkg/OrderHelper.java")).startsWith("// made for pkg.Order\n"));
		assertTrue(Files.exists(data.ds.resolve("pkg/Order.class")) && Files.exists(data.ds.resolve("resources/pkg/OrderHelper.class")));
	}

	@Test
	void regenHelpersWritesTheHelperOfEveryScript() throws Exception {
		ft.run("-datastore", data.ds.toString(), "-regenhelpers");
		assertEquals(0, ft.exitCode, ft.err + ft.out);
		assertTrue(Files.readString(data.ds.resolve("resources/Script1Helper.java")).contains("button_OK()"));
		assertTrue(Files.readString(data.ds.resolve("resources/Script2Helper.java")).contains("text_name()"));
	}

	@Test
	void createHelperSuperWritesTheSuperclass() throws Exception {
		ft.run("-datastore", data.ds.toString(), "-createhelpersuper", "lib.MyHelperSuper");
		assertEquals(0, ft.exitCode, ft.err + ft.out);
		String java = Files.readString(data.ds.resolve("lib/MyHelperSuper.java"));
		assertTrue(java.startsWith("package lib;"), java);
		assertTrue(java.contains("public abstract class MyHelperSuper extends com.bravoria.test.ft.script.RationalTestScript"), java);
	}
}
