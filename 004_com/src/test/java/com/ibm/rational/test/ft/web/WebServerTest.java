package com.ibm.rational.test.ft.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bravoria.test.ft.application.FtCommandLine;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.TestContext;

/**
 * The command -webServerStart (WebServer.getInstance().run()): with rational.test.ft.webserver=false
 * nothing listens; otherwise WebConfiguration beside the install folder is served on 127.0.0.1 at
 * the port of the option rt.webserverport, /ft/config/diagnostic standing for /diagnostic.
 */
class WebServerTest {
	@TempDir
	Path work;

	@Test
	void servesWebConfigurationAtTheOptionPortUnlessTurnedOff() throws Exception {
		FtCommandLine ft = new FtCommandLine(work);
		Path web = Files.createDirectories(work.resolve("WebConfiguration/diagnostic"));
		Files.writeString(web.resolve("check.html"), "<p>diagnostic</p>");
		FtInstallOptions.setInstallDir(ft.installDir.toString());
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		TestContext.getCurrentClientOptions().put("rt.webserverport", Integer.valueOf(port));

		System.setProperty("rational.test.ft.webserver", "false");
		WebServer server = (WebServer) WebServer.getInstance();
		try {
			server.run();
			assertNull(server.getServer());
			assertThrows(IOException.class, () -> new Socket("127.0.0.1", port).close());
		} finally {
			System.clearProperty("rational.test.ft.webserver");
		}

		// From the command line: the port is set as the datastore's option, which the next start
		// reads; "-execmode rtw" keeps the JVM after the commands, the server with it.
		String ds = work.resolve("ds").toString();
		ft.run("-datastore", ds, "-rt.webserverport", String.valueOf(port));
		assertEquals(0, ft.exitCode, ft.err);
		ft.webserver = "true";
		Process p = ft.start("-datastore", ds, "-webServerStart", "-execmode", "rtw");
		try {
			URL url = new URL("http://127.0.0.1:" + port + "/ft/config/diagnostic/check.html");
			HttpURLConnection c = null;
			for (int i = 0; c == null; i++) {
				try {
					c = (HttpURLConnection) url.openConnection();
					c.getResponseCode();
				} catch (IOException e) {
					if (i == 600 || !p.isAlive())
						throw e;
					c = null;
					Thread.sleep(100);
				}
			}
			assertEquals(200, c.getResponseCode());
			assertEquals("text/html", c.getContentType());
			assertEquals("sameorigin", c.getHeaderField("X-Frame-Options"));
			assertEquals("<p>diagnostic</p>", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			p.destroy();
			p.waitFor();
		}
	}
}
