package com.ibm.rational.test.ft.host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Runs the command line in a JVM of its own through FtHost, headless, with its own user home and a
 * copy of 004_com's install folder.
 */
public class FtLauncher {
	final Path home;
	final Path installDir;
	public int exitCode;
	public String out;
	public String err;

	public FtLauncher(Path work) throws Exception {
		home = Files.createDirectories(work.resolve("home"));
		installDir = work.resolve("install");
		Path source = Path.of("../../004_com/install");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, installDir.resolve(source.relativize(p).toString()));
		}
	}

	public FtLauncher run(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Drational.test.ft.installdir=" + installDir, "-Drational.test.ft.webserver=false",
				"-Duser.home=" + home, "-Djava.awt.headless=true",
				"-Dosgi.os=" + (File.separatorChar == '\\' ? "win32" : "linux"), // set by Equinox in the host; the enabler's JVM reads it
				FtHost.class.getName()));
		cmd.addAll(Arrays.asList(args));
		File outFile = home.resolve("out.txt").toFile();
		File errFile = home.resolve("err.txt").toFile();
		Process p = new ProcessBuilder(cmd).redirectOutput(outFile).redirectError(errFile).start();
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("The command line did not end: " + cmd);
		}
		exitCode = p.exitValue();
		out = Files.readString(outFile.toPath(), StandardCharsets.UTF_8);
		err = Files.readString(errFile.toPath(), StandardCharsets.UTF_8);
		return this;
	}
}
