package local.ft.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The IDE commands with the IDE stand-in running in a JVM of its own: -startide finds its mailslot
 * among those published in the temporary folder the two share, and the other commands reach it.
 */
class IdeCommandsInHostTest {
	@TempDir
	Path work;

	@Test
	void commandsReachTheIde() throws Exception {
		Path tmp = Files.createDirectories(work.resolve("tmp"));
		Path ideOut = work.resolve("ide.txt");
		Process ide = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Djava.io.tmpdir=" + tmp, IdeStandIn.class.getName())
				.redirectErrorStream(true).redirectOutput(ideOut.toFile()).start();
		try {
			String ds = work.resolve("ds").toString();
			String[] calls = { "activate []", "openFile [Script1, 7]", "openHelp [topic]", "createNewScript [" + ds + "]" };
			while (!Files.readString(ideOut).contains("mailslot wswplugin_*ide*_e") && ide.isAlive())
				Thread.sleep(100);
			FtHost ft = new FtHost(work);
			ft.properties.add("-Djava.io.tmpdir=" + tmp);
			ft.run("-datastore", ds, "-startide", "wswplugin", "-activate", "-openscript", "Script1", "-line", "7",
					"-openhelp", "topic", "-createscript");
			assertEquals(0, ft.exitCode, ft.out + ft.err);
			for (String call : calls) {
				for (int i = 0; i < 50 && !Files.readString(ideOut).contains("IDE: " + call); i++)
					Thread.sleep(100);
				assertTrue(Files.readString(ideOut).contains("IDE: " + call), Files.readString(ideOut));
			}
		} finally {
			ide.destroy();
		}
	}
}
