package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The test suite file the tool writes beside a script, which marks the script for -compileall. */
class TestSuiteAssetJobsTest {
	@TempDir
	Path work;

	@Test
	void aLoadedScriptDefinitionGetsItsTestSuiteAndCompileAllBuildsTheScript() throws Exception {
		FtCommandLine ft = new FtCommandLine(work);
		Path ds = work.resolve("ds");
		ft.run("-datastore", ds.toString(), "-rt.interactive", "false");
		assertEquals(0, ft.exitCode, ft.err);
		// what the recorder writes: the definition and the sources, then it loads the definition
		ScriptDefinition sd = new ScriptDefinition(ScriptDefinition.getFile(ds.toString(), "Script1"), ds.toString(), "Script1", "java", true);
		ScriptDefinition.store(sd, ScriptDefinition.getFile(ds.toString(), "Script1"));
		Files.writeString(ds.resolve("Script1.java"), "public class Script1 extends resources.Script1Helper\n{\n\tpublic void testMain(Object[] args)\n\t{\n\t}\n}\n");
		Files.writeString(ds.resolve("resources/Script1Helper.java"), "package resources;\n\npublic abstract class Script1Helper extends com.bravoria.test.ft.script.RationalTestScript\n{\n}\n");
		ScriptDefinition.load(ds.toString(), "Script1");

		String suite = Files.readString(ds.resolve("Script1.testsuite"));
		assertTrue(suite.contains("name=\"Script1\"") && suite.contains("resource=\"Script1.java\""), suite);
		ft.run("-datastore", ds.toString(), "-compileall");
		assertEquals(0, ft.exitCode, ft.err);
		assertTrue(Files.exists(ds.resolve("Script1.class")));
	}
}
