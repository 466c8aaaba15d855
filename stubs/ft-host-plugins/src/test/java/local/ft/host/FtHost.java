package local.ft.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Starts the tool as its host does: a JVM of its own running FtEclipse (Equinox, the Eclipse
 * runtime, the plug-in com.bravoria.test.ft.core and the stand-in plug-ins), or another main class,
 * with the command line, an install folder copied from 004_com/install, its own user home, the given
 * system properties and environment.
 */
class FtHost {
	final Path installDir;
	final Path home;
	final List<String> properties = new ArrayList<String>();
	final Map<String, String> environment = new HashMap<String, String>();
	String mainClass = FtEclipse.class.getName();
	int exitCode;
	String out;
	String err;

	FtHost(Path work) throws IOException {
		installDir = work.resolve("install");
		home = work.resolve("home");
		Files.createDirectories(home);
		Path source = Path.of("../../004_com/install");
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

	FtHost run(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Drational.test.ft.installdir=" + installDir,
				"-Duser.home=" + home,
				"-Djava.awt.headless=true"));
		if (properties.stream().noneMatch(p -> p.startsWith("-Drational.test.ft.webserver=")))
			cmd.add("-Drational.test.ft.webserver=false");
		cmd.addAll(properties);
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.environment().putAll(environment);
		File outFile = home.resolve("out.txt").toFile();
		File errFile = home.resolve("err.txt").toFile();
		pb.redirectOutput(outFile).redirectError(errFile);
		Process p = pb.start();
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("the tool did not end: " + cmd);
		}
		exitCode = p.exitValue();
		out = Files.readString(outFile.toPath(), StandardCharsets.UTF_8);
		err = Files.readString(errFile.toPath(), StandardCharsets.UTF_8);
		return this;
	}
}
