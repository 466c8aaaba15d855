package com.hcl.onetest.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.onetest.ui.server.UITestAgent;
import com.hcl.onetest.ui.server.UITestAgentConstants;
import com.hcl.onetest.ui.server.UITestAgentUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the agent as a user does, with a base path holding node and Appium installed by npm
 * (target/agent-base, made here once). Runs headless (java.awt.headless=true, set by surefire), so
 * the agent takes its no-tray path and starts the server silently.
 */
class AgentApplicationTest {

	private static final Path BASE = Paths.get("target", "agent-base").toAbsolutePath();

	@BeforeAll
	static void installAppium() throws Exception {
		Path server = BASE.resolve("node-js/appium-server");
		if (!Files.exists(server.resolve("node_modules/appium/build/lib/main.js"))) {
			Files.createDirectories(server);
			Files.writeString(server.resolve("package.json"), "{}");
			Process npm = new ProcessBuilder("npm", "install", "--no-audit", "--no-fund", "appium@3")
					.directory(server.toFile()).redirectErrorStream(true)
					.redirectOutput(BASE.resolve("npm-install.log").toFile()).start();
			assertTrue(npm.waitFor(5, TimeUnit.MINUTES) && npm.exitValue() == 0, "npm install appium");
		}
		// UITestAgentUtil looks for node at <base>/node-js/bin/node on Unix.
		Path node = BASE.resolve("node-js/bin/node");
		if (!Files.exists(node)) {
			Files.createDirectories(node.getParent());
			Files.createSymbolicLink(node, findOnPath("node"));
		}
	}

	@AfterEach
	void stopServer() {
		UITestAgent.stop(BASE.toString());
	}

	@Test
	void startWithBasePathRunsAppiumOnFirstFreePortAndWritesPortFile() throws Exception {
		int taken = UITestAgentConstants.DEFAULT_PORT;
		while (!isFree(taken)) {
			taken++;
		}
		int expected = taken + 1;
		while (!isFree(expected)) {
			expected++;
		}
		try (ServerSocket blocker = new ServerSocket()) {
			blocker.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), taken));
			AgentApplication.main(new String[] { BASE.toString() });
		}
		assertEquals(expected, UITestAgent.getPort());
		assertEquals(String.valueOf(expected), Files.readString(UITestAgentUtil.getConfigFilePath()));
		assertEquals(200, status(expected));
	}

	@Test
	void stopAndStartAgainRemovesAndRestoresServerAndPortFile() throws Exception {
		AgentApplication.main(new String[] { BASE.toString() });
		int port = UITestAgent.getPort();
		assertEquals(200, status(port));

		UITestAgent.stop(BASE.toString());
		assertFalse(Files.exists(UITestAgentUtil.getConfigFilePath()));
		final int stopped = port;
		assertThrows(IOException.class, () -> status(stopped));

		UITestAgent.start(BASE.toString());
		port = UITestAgent.getPort();
		assertEquals(String.valueOf(port), Files.readString(UITestAgentUtil.getConfigFilePath()));
		assertEquals(200, status(port));
	}

	@Test
	void noArgumentOrBasePathWithoutNodeJsStartsNothing(@TempDir Path empty) {
		AgentApplication.main(new String[0]);
		assertFalse(Files.exists(UITestAgentUtil.getConfigFilePath()));
		AgentApplication.main(new String[] { empty.toString() });
		assertFalse(Files.exists(UITestAgentUtil.getConfigFilePath()));
	}

	private static int status(int port) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/wd/hub/status")
				.openConnection();
		con.setConnectTimeout(3000);
		con.setReadTimeout(3000);
		try {
			return con.getResponseCode();
		} finally {
			con.disconnect();
		}
	}

	private static boolean isFree(int port) {
		try (ServerSocket socket = new ServerSocket()) {
			socket.setReuseAddress(false);
			socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 1);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static Path findOnPath(String exe) {
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			Path candidate = Paths.get(dir, exe);
			if (Files.isExecutable(candidate)) {
				return candidate.toAbsolutePath();
			}
		}
		throw new IllegalStateException(exe + " not found on PATH");
	}
}
