package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bravoria.test.ft.script.impl.ScriptDefinition;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * -datapool with -create, and -insertdata, as RationalFtMain runs them with the recorder and GUI
 * plug-ins of its host (DatapoolHost). -insertdata needs a display for its wizard's parent frame
 * (CI runs under xvfb-run).
 */
class DatapoolDriverTest {
	@TempDir
	Path work;

	private String run(FtCommandLine line, Path hostLog, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Drational.test.ft.installdir=" + line.installDir,
				"-Drational.test.ft.webserver=false",
				"-Duser.home=" + line.home,
				"-Ddatapool.host.log=" + hostLog,
				DatapoolHost.class.getName()));
		cmd.addAll(Arrays.asList(args));
		File out = work.resolve("out.txt").toFile();
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("RationalFtMain did not end: " + cmd);
		}
		return "exit " + p.exitValue() + ": " + Files.readString(out.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	void createBindsTheDatapoolAndInsertDataDrivesTheDatapoolWizard() throws Exception {
		FtCommandLine line = new FtCommandLine(work);
		Path datastore = work.resolve("project");
		Path hostLog = work.resolve("host.log");

		String result = run(line, hostLog, "-datastore", datastore.toString(), "-datapool", "orders.csv",
				"-create", "Script1", "-iterationcount", "3");
		assertEquals(List.of("create Script1 datapool=orders.csv iterations=3"), Files.readAllLines(hostLog), result);
		assertEquals("orders.csv", ScriptDefinition.load(datastore.toString(), "Script1").getDatasetName());

		Files.delete(hostLog);
		result = run(line, hostLog, "-datastore", datastore.toString(), "-insertbefore", "5", "-insertdata", "Script1");
		assertEquals(List.of("start Script1 before line 5", "datapool wizard standalone=true", "stop"),
				Files.readAllLines(hostLog), result);
	}
}
