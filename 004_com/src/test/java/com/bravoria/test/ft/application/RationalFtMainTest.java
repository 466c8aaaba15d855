package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command line's jobs, each run as the program runs: in its own JVM through RationalFtMain. */
class RationalFtMainTest {
	@TempDir
	Path work;
	FtCommandLine ft;

	@BeforeEach
	void setUp() throws Exception {
		ft = new FtCommandLine(work);
	}

	private Properties datastoreOptions(Path datastore) throws Exception {
		Properties p = new Properties();
		Path file = datastore.resolve("resources").resolve("ftoptions.properties");
		if (Files.exists(file))
			try (var in = Files.newInputStream(file)) {
				p.load(in);
			}
		return p;
	}

	@Test
	void helpAndNoArgumentsPrintTheUsage() throws Exception {
		for (String[] args : new String[][] { { "-help" }, { "-?" }, {} }) {
			ft.run(args);
			assertTrue(ft.out.startsWith("Usage:"), ft.out + ft.err);
			assertTrue(ft.out.contains("-datastore <directory> [options] -compile <scriptname>"));
			assertEquals(1, ft.exitCode);
		}
	}

	@Test
	void unknownOptionIsRefused() throws Exception {
		ft.run("-nosuchoption");
		assertEquals(1, ft.exitCode);
		assertTrue(ft.err.contains("rational_ft: Invalid command line:") && ft.err.contains("-nosuchoption"), ft.err);
	}

	@Test
	void datastoreIsCreatedAndItsVersionCheckedOnTheNextStart() throws Exception {
		Path ds = work.resolve("ds");
		ft.run("-datastore", ds.toString(), "-rt.interactive", "false");
		assertEquals(0, ft.exitCode, ft.err);
		Path definition = ds.resolve("resources").resolve("DatastoreDefinition.rftdsd");
		String xml = Files.readString(definition, StandardCharsets.UTF_8);
		assertTrue(xml.contains("<Name>ds</Name>") && xml.contains("<MajorVersion L=\"Integer\">"), xml);
		assertTrue(Files.isDirectory(work.resolve("ds_logs")));

		ft.run("-datastore", ds.toString(), "-rt.interactive", "true");
		assertEquals(0, ft.exitCode, ft.err);

		// A project of a later major version is not used: the run ends with 1 before the command.
		Files.writeString(definition, xml.replaceFirst("<MajorVersion L=\"Integer\">\\d+<", "<MajorVersion L=\"Integer\">99<"));
		ft.run("-datastore", ds.toString(), "-rt.interactive", "false");
		assertEquals(1, ft.exitCode);
		assertEquals("true", datastoreOptions(ds).getProperty("rt.interactive"));
	}

	@Test
	void optionsAreSetResetAndResetAll() throws Exception {
		Path ds = work.resolve("opts");
		ft.run("-datastore", ds.toString(), "-rt.time_multiplier", "2.5", "-rt.trim_stacktrace", "false");
		assertEquals(0, ft.exitCode, ft.err);
		assertEquals("2.5", datastoreOptions(ds).getProperty("rt.time_multiplier"));
		assertEquals("false", datastoreOptions(ds).getProperty("rt.trim_stacktrace"));

		ft.run("-datastore", ds.toString(), "-reset", "rt.time_multiplier");
		assertEquals(0, ft.exitCode, ft.err);
		assertFalse(datastoreOptions(ds).containsKey("rt.time_multiplier"));
		assertEquals("false", datastoreOptions(ds).getProperty("rt.trim_stacktrace"));

		ft.run("-datastore", ds.toString(), "-resetall");
		assertEquals(0, ft.exitCode, ft.err);
		assertTrue(datastoreOptions(ds).isEmpty());
	}

	@Test
	void badOptionNamesAndValuesAreRefused() throws Exception {
		Path ds = work.resolve("bad");
		ft.run("-datastore", ds.toString(), "-rt.no_such_option", "1");
		assertEquals(1, ft.exitCode);
		assertTrue(ft.err.contains("The option rt.no_such_option does not exist."), ft.err);

		ft.run("-datastore", ds.toString(), "-rt.webserverport", "abc");
		assertEquals(1, ft.exitCode);
		assertTrue(ft.err.contains("is not a valid number"), ft.err);

		ft.run("-datastore", ds.toString(), "-rt.webserverport", "70000");
		assertEquals(1, ft.exitCode);
		assertTrue(ft.err.contains("out of range"), ft.err);

		ft.run("-datastore", ds.toString(), "-reset", "rt.no_such_option");
		assertEquals(1, ft.exitCode);
		assertTrue(ft.err.contains("The option rt.no_such_option does not exist."), ft.err);
		assertTrue(datastoreOptions(ds).isEmpty());
	}

	@Test
	void systemReportIsWritten() throws Exception {
		ft.run("-systemReport");
		assertEquals(0, ft.exitCode, ft.err);
		Path report = ft.home.resolve("SystemCheckReport.zip");
		assertTrue(Files.exists(report), ft.out + ft.err);
		try (ZipFile zip = new ZipFile(report.toFile())) {
			assertTrue(zip.stream().anyMatch(e -> e.getName().contains("SystemInfo")));
		}
		assertTrue(ft.out.contains("System report created"), ft.out);
	}

	@Test
	void armEnableIsWrittenToTheInstallFolder() throws Exception {
		ft.run("-armenable", "true");
		Path config = ft.installDir.resolve("RFTArmEnable.config");
		assertEquals("Arm Enable :true", Files.readString(config, StandardCharsets.UTF_8).trim());
		ft.run("-armenable", "false");
		assertEquals("Arm Enable :false", Files.readString(config, StandardCharsets.UTF_8).trim());
		ft.run("-armenable", "maybe");
		assertEquals(1, ft.exitCode);
	}
}
