package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Compiling the datastore's scripts with the JDK's compiler against the runtime's class path. */
class ScriptCompileJobsTest {
	@TempDir
	Path work;
	FtCommandLine ft;
	MapTestDatastore data;

	@BeforeEach
	void setUp() throws Exception {
		ft = new FtCommandLine(work);
		data = new MapTestDatastore(ft, work.resolve("ds"));
	}

	@Test
	void compileBuildsTheScriptAndItsHelper() throws Exception {
		ft.run("-datastore", data.ds.toString(), "-compile", "Script1");
		assertEquals(0, ft.exitCode, ft.err);
		assertTrue(Files.exists(data.ds.resolve("Script1.class")));
		assertTrue(Files.exists(data.ds.resolve("resources/Script1Helper.class")));
		assertFalse(Files.exists(data.ds.resolve("Script2.class")));
	}

	@Test
	void compileAllBuildsEveryScript() throws Exception {
		ft.run("-datastore", data.ds.toString(), "-compileall");
		assertEquals(0, ft.exitCode, ft.err);
		assertTrue(Files.exists(data.ds.resolve("Script1.class")));
		assertTrue(Files.exists(data.ds.resolve("Script2.class")));
	}

	@Test
	void aScriptWithASyntaxErrorIsRefusedWithTheCompilersMessage() throws Exception {
		Files.writeString(data.ds.resolve("Script2.java"), "public class Script2 extends resources.Script2Helper\n{\n\tpublic void testMain(Object[] args)\n\t{\n\t\tint x = ;\n\t}\n}\n");
		ft.run("-datastore", data.ds.toString(), "-compile", "Script2");
		assertEquals(1, ft.exitCode);
		assertTrue(ft.err.contains("Script2.java:5: error: illegal start of expression"), ft.err);
		assertTrue(ft.err.contains("scriptcompile: Javac exit code:"), ft.err);
	}

	@Test
	void aConfiguredClassPathWithAHyphenIsKeptWhole() throws Exception {
		Files.createDirectories(work.resolve("extra-lib"));
		Files.writeString(work.resolve("extra-lib/Extra.java"), "public class Extra {}\n");
		Files.writeString(data.ds.resolve("Script1.java"), "public class Script1 extends resources.Script1Helper\n{\n\tpublic void testMain(Object[] args)\n\t{\n\t\tnew Extra();\n\t}\n}\n");
		Files.writeString(ft.installDir.resolve("install.properties"),
				"rational.test.ft.javac.options=-cp " + work.resolve("extra-lib") + " -nowarn\n", StandardCharsets.ISO_8859_1);
		ft.run("-datastore", data.ds.toString(), "-compile", "Script1");
		assertEquals(0, ft.exitCode, ft.err);
		assertTrue(Files.exists(data.ds.resolve("Script1.class")));
	}
}
