package com.ibm.rational.test.ft.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
		Path install = Files.createDirectories(work.resolve("install"));
		Path web = Files.createDirectories(work.resolve("WebConfiguration/diagnostic"));
		Files.writeString(web.resolve("check.html"), "<p>diagnostic</p>");
		FtInstallOptions.setInstallDir(install.toString());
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

			System.setProperty("rational.test.ft.webserver", "true");
			server.run();
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/ft/config/diagnostic/check.html").openConnection();
			assertEquals(200, c.getResponseCode());
			assertEquals("text/html", c.getContentType());
			assertEquals("sameorigin", c.getHeaderField("X-Frame-Options"));
			assertEquals("<p>diagnostic</p>", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(server.getServer().isStarted());
		} finally {
			server.disable();
			System.clearProperty("rational.test.ft.webserver");
		}
	}
}
