package com.bravoria.test.ft.application;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Runs RationalFtMain in a JVM of its own, as "java -jar" does (it ends with System.exit), with an
 * install folder copied from the module's install folder, its own user home, and (unless asked) the web
 * server off.
 */
public class FtCommandLine {
	public final Path installDir;
	final Path home;
	public int exitCode;
	String out;
	public String err;
	/** The install option rational.test.ft.webserver of the JVM. */
	public String webserver = "false";

	public FtCommandLine(Path work) throws IOException {
		installDir = work.resolve("install");
		home = work.resolve("home");
		Files.createDirectories(home);
		Path source = Path.of("install");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = installDir.resolve(source.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target);
			}
		}
	}

	public FtCommandLine run(String... args) throws Exception {
		Process p = start(args);
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("RationalFtMain did not end: " + Arrays.toString(args));
		}
		exitCode = p.exitValue();
		out = Files.readString(home.resolve("out.txt"), StandardCharsets.UTF_8);
		err = Files.readString(home.resolve("err.txt"), StandardCharsets.UTF_8);
		return this;
	}

	/** Starts RationalFtMain without waiting for it. */
	public Process start(String... args) throws IOException {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Drational.test.ft.installdir=" + installDir,
				"-Drational.test.ft.webserver=" + webserver,
				"-Duser.home=" + home,
				"-Djava.awt.headless=true",
				RationalFtMain.class.getName()));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd);
		File outFile = home.resolve("out.txt").toFile();
		File errFile = home.resolve("err.txt").toFile();
		pb.redirectOutput(outFile).redirectError(errFile);
		return pb.start();
	}
}
