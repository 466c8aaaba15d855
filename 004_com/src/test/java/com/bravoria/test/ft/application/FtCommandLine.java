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
 * install folder copied from the module's install folder, its own user home, and the web server off.
 */
class FtCommandLine {
	final Path installDir;
	final Path home;
	int exitCode;
	String out;
	String err;

	FtCommandLine(Path work) throws IOException {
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

	FtCommandLine run(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Drational.test.ft.installdir=" + installDir,
				"-Drational.test.ft.webserver=false",
				"-Duser.home=" + home,
				"-Djava.awt.headless=true",
				RationalFtMain.class.getName()));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd);
		File outFile = home.resolve("out.txt").toFile();
		File errFile = home.resolve("err.txt").toFile();
		pb.redirectOutput(outFile).redirectError(errFile);
		Process p = pb.start();
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("RationalFtMain did not end: " + cmd);
		}
		exitCode = p.exitValue();
		out = Files.readString(outFile.toPath(), StandardCharsets.UTF_8);
		err = Files.readString(errFile.toPath(), StandardCharsets.UTF_8);
		return this;
	}
}
