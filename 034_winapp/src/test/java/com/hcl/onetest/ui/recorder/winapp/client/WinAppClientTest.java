package com.hcl.onetest.ui.recorder.winapp.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.ui.recording.models.ApplicationDetails;
import com.ibm.rational.test.lt.recorder.core.config.ClientConfiguration;
import com.ibm.rational.test.lt.recorder.core.extensibility.IClientContext;
import com.ibm.rational.test.lt.recorder.core.message.Message;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiBrowserInstanceMessage;
import com.ibm.rational.test.rtw.webgui.service.impl.BrowserContext;
import com.ibm.rational.test.rtw.webgui.service.impl.BrowserContextManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WinAppClientTest {

	/** The recorder's side of the client. */
	static class Recorder implements IClientContext {
		final ClientConfiguration configuration = new ClientConfiguration();
		final List<Message> messages = new ArrayList<>();
		final List<String> events = new ArrayList<>();

		@Override
		public ClientConfiguration getClientConfiguration() {
			return configuration;
		}

		@Override
		public void dispatchMessage(Message message) {
			messages.add(message);
		}

		@Override
		public void clientStarted() {
			events.add("started");
		}

		@Override
		public void clientStopped(boolean abnormal) {
			events.add(abnormal ? "stopped abnormally" : "stopped");
		}
	}

	/** Stands in for the web app's recording API: answers POST /recordings and DELETE /recordings/{id}. */
	private HttpServer backend;
	private final List<String> requests = new ArrayList<>();
	private final List<String> bodies = new ArrayList<>();
	private String osName;

	@BeforeEach
	void startBackend() throws Exception {
		backend = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		backend.createContext("/recordings", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = "{\"status\":\"started\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 201 : 200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		backend.start();
		System.setProperty("moeskBackendPort", Integer.toString(backend.getAddress().getPort()));
		osName = System.getProperty("os.name");
		// the client launches through the recorder agent on Windows only
		System.setProperty("os.name", "Windows 11");
	}

	@AfterEach
	void stopBackend() {
		System.setProperty("os.name", osName);
		System.clearProperty("moeskBackendPort");
		backend.stop(0);
	}

	@Test
	void startLaunchesTheApplicationThroughTheAgentAndStopClosesTheSession() throws Exception {
		Map<String, String> app = new HashMap<>();
		// as WinAppRecorderClientWizard stores it
		app.put("appUid", "notepad-1");
		app.put("isClassId", "false");
		app.put("executablePath", "C:\\Windows\\notepad.exe");
		app.put("winappArgs", "/A");
		app.put("winappWorkingDir", "C:\\Temp");
		app.put("platformName", "WINDOWS");
		app.put("appiumURL", "http://127.0.0.1:4723");
		Recorder recorder = new Recorder();
		recorder.configuration.setMap("WinAppInstance", app);
		WinAppClient client = new WinAppClient();
		client.init(recorder);

		client.start();

		assertEquals(List.of("POST /recordings"), requests);
		ApplicationDetails caps = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true)
				.readValue(bodies.get(0), ApplicationDetails.class);
		assertEquals("notepad-1", caps.getAppconfigurationid());
		assertEquals("C:\\Windows\\notepad.exe", caps.getExecutablePath());
		assertNull(caps.getUwpClassId());
		assertEquals("/A", caps.getWinappArgs());
		assertEquals("C:\\Temp", caps.getWinappWorkingDir());
		assertEquals("WINDOWS", caps.getPlatformName());
		assertEquals("http://127.0.0.1:4723", caps.getAppiumURL());
		String sessionId = caps.getSessionid();
		assertEquals(36, sessionId.length());
		assertEquals(List.of("started"), recorder.events);
		String instanceId = ((WebGuiBrowserInstanceMessage) recorder.messages.get(0)).getBrowserId();
		assertEquals(BrowserContext.BROWSER_CLIENT_TYPE.CHROME,
				BrowserContextManager.INSTANCE.getBrowserContext(instanceId).getBrowserType());

		client.stop();

		assertEquals(List.of("POST /recordings", "DELETE /recordings/" + sessionId), requests);
		assertEquals(List.of("started", "stopped"), recorder.events);
	}

	@Test
	void aUwpApplicationIsSentByItsClassId() throws Exception {
		Map<String, String> app = new HashMap<>();
		app.put("appUid", "calc-1");
		app.put("isClassId", "TRUE");
		app.put("executablePath", "Microsoft.WindowsCalculator_8wekyb3d8bbwe!App");
		Recorder recorder = new Recorder();
		recorder.configuration.setMap("WinAppInstance", app);
		WinAppClient client = new WinAppClient();
		client.init(recorder);

		client.start();

		ApplicationDetails caps = new ObjectMapper().readValue(bodies.get(0), ApplicationDetails.class);
		assertEquals("Microsoft.WindowsCalculator_8wekyb3d8bbwe!App", caps.getUwpClassId());
		assertNull(caps.getExecutablePath());
		assertTrue(recorder.events.contains("started"));
		client.stop();
	}
}
