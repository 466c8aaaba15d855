package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * -writeconfig <exe> (a Windows command: the JVM is told it runs on Windows) writes the .NET
 * configuration of the executable so that it runs on the framework the testing assembly needs.
 */
class WriteConfigTest {
	@TempDir
	Path work;

	private int run(FtCommandLine ft, String exe) throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dos.name=Windows 10",
				"-Drational.test.ft.installdir=" + ft.installDir, "-Duser.home=" + ft.home,
				"-Drational.test.ft.webserver=false", "-Djava.awt.headless=true",
				RationalFtMain.class.getName(), "-writeconfig", exe)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		return p.exitValue();
	}

	@Test
	void writesTheExecutablesConfiguration() throws Exception {
		FtCommandLine ft = new FtCommandLine(work);
		Path exe = work.resolve("App.exe");
		Files.writeString(exe, "MZ");
		Files.writeString(work.resolve("App.exe.config"),
				"<configuration><startup><supportedRuntime version=\"v4.0\"/></startup><appSettings/></configuration>");

		assertEquals(0, run(ft, exe.toString()));
		String config = Files.readString(work.resolve("App.exe.config"), StandardCharsets.UTF_8);
		assertTrue(config.contains("<supportedRuntime version=\"v1.0.3705\"/>") && config.contains("<appSettings/>")
				&& !config.contains("v4.0"), config);

		assertEquals(1, run(ft, work.resolve("Missing.exe").toString()));
	}
}
