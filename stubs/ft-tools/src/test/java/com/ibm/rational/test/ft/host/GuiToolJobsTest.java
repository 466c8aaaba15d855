package com.ibm.rational.test.ft.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command line's options that open a GUI tool, run as the program runs them (own JVM, headless). */
class GuiToolJobsTest {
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
	void createVpAndCreateTestObjectOpenTheirDialogs() throws Exception {
		ft.run("-datastore", data.ds.toString(), "-createvp", "Script1", "-createtestobject", "Script2");
		assertEquals(0, ft.exitCode, ft.err);
		assertTrue(ft.out.contains("GUI tools stand-in: CreateVP Script1 map shared.rftmap"), ft.out);
		assertTrue(ft.out.contains("GUI tools stand-in: CreateTestObject map shared.rftmap"), ft.out);
	}

	/** -enable on a Java 8 style JRE made for the purpose: it is added to the configuration and enabled. */
	@Test
	void toolOptionsReachTheirToolsAndEnableEnablesAJreFolder() throws Exception {
		Path jre = work.resolve("jre");
		Files.createDirectories(jre.resolve("lib"));
		Files.writeString(jre.resolve("lib/rt.jar"), "");
		Files.createDirectories(jre.resolve("bin"));
		Files.writeString(Files.createFile(jre.resolve("bin/java"), PosixFilePermissions.asFileAttribute(
				PosixFilePermissions.fromString("rwxr-xr-x"))), "#!/bin/sh\necho 'java.specification.version = 1.8' >&2\n");
		Path enabler = Files.createDirectories(work.resolve("EclipseEnabler/plugins/com.bravoria.test.ft.enabler.wsw_1.0.0"));
		Files.writeString(enabler.resolve("rational_ft_bootstrap.jar"), "bootstrap");
		Path config = Files.createDirectories(ft.home.resolve(".functionaltest/configuration")).resolve("configurations.rftcfg");
		Files.writeString(config, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Obj L=\".ConfigFile\"><Section L=\".ConfigFileSection\">"
				+ "<Name>configurations</Name><Val L=\".ConfigurationList\"><Configuration L=\".Configuration\"><Name>configuration</Name>"
				+ "<ApplicationList L=\".ApplicationList\"/><JVMList L=\".JVMList\"/><BrowserList L=\".BrowserList\"/>"
				+ "<EclipseShellList L=\".EclipseShellList\"/><Defaults L=\".Defaults\"><DefaultJVM L=\".Null\"/>"
				+ "<DefaultJavac L=\".Null\"/><DefaultBrowser L=\".Null\"/></Defaults></Configuration></Val></Section></Obj>\n");

		ft.run("-datastore", data.ds.toString(), "-enable", jre.toString(), "-objectlibrary", "-appconfig", "App1", "-inspector",
				"-insertbefore", "3", "-insertvp", "Script1", "-insertscriptcommand", "Script1");
		assertEquals(0, ft.exitCode, ft.err);
		assertEquals("bootstrap", Files.readString(jre.resolve("lib/ext/rational_ft_bootstrap.jar")));
		assertTrue(Files.readString(jre.resolve("lib/accessibility.properties"))
				.contains("assistive_technologies=com.bravoria.test.ft.bootstrap.Bootstrap"));
		String cfg = Files.readString(config);
		assertTrue(cfg.contains("<Path>" + jre.resolve("lib") + "</Path>") && cfg.contains("<enabled L=\"Boolean\">true</enabled>"), cfg);
		for (String call : Set.of("ObjectLibTool", "AppConfigTool App1", "test object inspector", "recorder start Script1 before line 3",
				"ScriptInsertVP", "ScriptInsertCommand"))
			assertTrue(ft.out.contains("GUI tools stand-in: " + call + "\n"), ft.out);
	}
}
