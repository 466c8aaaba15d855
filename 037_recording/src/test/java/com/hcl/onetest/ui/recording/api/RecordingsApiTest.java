package com.hcl.onetest.ui.recording.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hcl.onetest.ui.recording.repository.RecSessionRepository;
import com.hcl.onetest.ui.recording.services.IOSSession;
import com.hcl.onetest.ui.recording.services.WinAppSession;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import local.testautomation.stubs.device.StandInDevice;
import local.testautomation.stubs.recorderservice.StandInRecorderService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * The recording API through the running web application, against a stand-in device (Appium) and
 * the stand-in device and recorder service of the product server (on 127.0.0.1:7878, where the
 * engine posts its packets).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class RecordingsApiTest {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private static StandInRecorderService service;
	private static StandInDevice android;
	private static StandInDevice ios;
	private static StandInDevice windows;
	private static StandInDevice otherAndroid;

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private RecSessionRepository repository;

	@BeforeAll
	static void startStandIns() throws Exception {
		Path screenshot = Files.createTempFile("screen", ".png");
		ImageIO.write(new BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB), "png", screenshot.toFile());
		service = new StandInRecorderService(7878);
		android = new StandInDevice(0, pageSource("android"), screenshot, 400, 800, "2.0.0");
		ios = new StandInDevice(0, pageSource("ios"), screenshot, 400, 800, "2.0.0");
		windows = new StandInDevice(0, pageSource("windows"), screenshot, 400, 300, "2.0.0");
		Path otherApp = Files.writeString(Files.createTempFile("other", ".xml"), Files.readString(pageSource("android"))
				.replace("android.widget.EditText", "android.widget.CheckBox").replace("com.example.notes", "com.example.todo"));
		otherAndroid = new StandInDevice(0, otherApp, screenshot, 400, 800, "2.0.0");
	}

	@AfterAll
	static void stopStandIns() {
		for (AutoCloseable standIn : new AutoCloseable[] { android, ios, windows, otherAndroid, service }) {
			try {
				standIn.close();
			} catch (Exception e) {
				// already stopped
			}
		}
	}

	private static Path pageSource(String name) throws Exception {
		return Path.of(RecordingsApiTest.class.getResource("/pagesource/" + name + ".xml").toURI());
	}

	@Test
	void launchStartsTheApplicationOnTheDevice() throws Exception {
		int before = android.getSessions().size();
		ResponseEntity<String> response = launch(app("launch-1", "Android", android));
		assertEquals(200, response.getStatusCodeValue());
		JsonNode body = MAPPER.readTree(response.getBody());
		assertEquals("launch-1", body.path("sessionid").asText());
		assertEquals("Pixel stand-in", body.path("devicename").asText());
		assertEquals("started", body.path("status").asText());
		assertEquals("applaunch", body.path("recordedsteps").get(0).path("actiontype").asText());
		assertEquals(before + 1, android.getSessions().size());
		assertTrue(android.getSessions().values().stream()
				.anyMatch(caps -> "com.example.notes".equals(caps.path("appium:appPackage").asText())));

		ObjectNode noSessionId = app("launch-2", "Android", android);
		noSessionId.remove("sessionid");
		assertEquals(400, launch(noSessionId).getStatusCodeValue());
		ObjectNode noPlatform = app("launch-3", "Android", android);
		noPlatform.remove("platformName");
		assertEquals(400, launch(noPlatform).getStatusCodeValue());
		// the same session id again is a conflict
		assertEquals(409, launch(app("launch-1", "Android", android)).getStatusCodeValue());
		close("launch-1");
	}

	@Test
	void statusOfASession() throws Exception {
		launch(app("status-1", "Android", android));
		ResponseEntity<String> response = rest.getForEntity("/recordings/status-1", String.class);
		assertEquals(200, response.getStatusCodeValue());
		assertEquals("running", MAPPER.readTree(response.getBody()).path("status").asText());
		assertEquals(400, rest.getForEntity("/recordings/no-such-session", String.class).getStatusCodeValue());
		close("status-1");
	}

	@Test
	void stepsArePerformedOnTheDeviceAndSentToTheRecorder() throws Exception {
		launch(app("steps-1", "Android", android));

		JsonNode tap = step("steps-1", "ontap", "{\"x\":200,\"y\":140}");
		assertEquals("android.widget.Button", tap.path("class").asText());
		assertEquals("/hierarchy/android.widget.FrameLayout/android.widget.Button", tap.path("xpath").asText());
		assertEquals("Login", tap.path("inputtext").asText());

		JsonNode field = step("steps-1", "ontap", "{\"x\":200,\"y\":240}");
		assertEquals("android.widget.EditText", field.path("class").asText());
		JsonNode typed = step("steps-1", "onkeypress", "{\"value\":\"hello\"}");
		assertEquals(field.path("xpath").asText(), typed.path("xpath").asText());
		assertEquals("hello", typed.path("inputtext").asText());

		// a swipe that leaves the list is recorded as a swipe on the list
		JsonNode swipe = step("steps-1", "ondevswipe", "{\"sx\":200,\"sy\":700,\"dx\":200,\"dy\":150}");
		assertEquals("android.widget.ListView", swipe.path("class").asText());
		assertTrue(swipe.path("steprecorded").asBoolean());

		List<String> journal = android.getJournal();
		assertTrue(journal.contains("tap 200,140"), journal.toString());
		assertTrue(journal.contains("tap 200,240"), journal.toString());
		assertTrue(journal.contains("keys hello"), journal.toString());
		assertTrue(journal.contains("swipe 200,700 -> 200,150"), journal.toString());

		List<JsonNode> actions = actionPackets("steps-1", 4);
		assertEquals(List.of("ontap", "ontap", "oninput", "ondevswipe"),
				actions.stream().map(a -> a.path("eventType").asText()).collect(Collectors.toList()));
		assertEquals("hello", actions.get(2).path("parameters").path("newtext").asText());
		assertEquals(150, actions.get(3).path("parameters").path("endy").asInt());
		close("steps-1");
	}

	@Test
	void recordedStepsAndScreenshot() throws Exception {
		launch(app("shot-1", "Android", android));
		step("shot-1", "ontap", "{\"x\":200,\"y\":140}");

		JsonNode steps = MAPPER.readTree(rest.getForEntity("/recordings/shot-1/steps", String.class).getBody());
		assertEquals(2, steps.path("recordedsteps").size());
		assertEquals("ontap", steps.path("recordedsteps").get(1).path("actiontype").asText());
		assertEquals("Login", MAPPER.readTree(steps.path("recordedsteps").get(1).path("controlDetails").asText())
				.path("content").asText());

		HttpHeaders headers = new HttpHeaders();
		headers.set("If-Modified-Since", "now");
		ResponseEntity<String> response = rest.exchange("/recordings/shot-1/screenshot", HttpMethod.GET,
				new HttpEntity<>(headers), String.class);
		assertEquals(200, response.getStatusCodeValue());
		JsonNode shot = MAPPER.readTree(response.getBody());
		assertEquals("PORTRAIT", shot.path("orientation").asText());
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(
				Base64.getDecoder().decode(shot.path("screenshot").asText())));
		assertNotNull(image);
		assertEquals(40, image.getWidth());
		close("shot-1");
	}

	@Test
	void aSecondRecordingResolvesTapsAgainstItsOwnScreen() throws Exception {
		launch(app("first-1", "Android", android));
		step("first-1", "ontap", "{\"x\":200,\"y\":240}");
		step("first-1", "onkeypress", "{\"value\":\"hi\"}");
		close("first-1");
		launch(app("second-1", "Android", otherAndroid));
		assertEquals("com.example.todo:id/name", step("second-1", "ontap", "{\"x\":200,\"y\":240}").path("id").asText());
		close("second-1");
	}

	@Test
	void aPageOfAnotherSiteIsRefused() throws Exception {
		// java.net.http sends the Origin header, which the rest template's connection drops
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
				URI.create(rest.getRootUri() + "/recordings/no-such-session")).header("Origin", "http://example.com")
				.build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(403, response.statusCode());
		assertTrue(response.headers().firstValue("Access-Control-Allow-Origin").isEmpty());
	}

	@Test
	void closeEndsTheSession() throws Exception {
		int sessionsBefore = android.getSessions().size();
		launch(app("close-1", "Android", android));
		assertEquals(sessionsBefore + 1, android.getSessions().size());

		ResponseEntity<String> response = rest.exchange("/recordings/close-1", HttpMethod.DELETE, null, String.class);
		assertEquals(200, response.getStatusCodeValue());
		assertEquals(sessionsBefore, android.getSessions().size());
		// the session id is unknown from now on
		assertEquals(400, rest.getForEntity("/recordings/close-1", String.class).getStatusCodeValue());
		assertEquals("appclose", actionPackets("close-1", 1).get(0).path("eventType").asText());
	}

	@Test
	void iosAndWindowsApplicationsGetTheirSessions() throws Exception {
		ObjectNode iosApp = app("ios-1", "iOS", ios).put("iOSBundleId", "com.example.Notes");
		assertEquals("started", MAPPER.readTree(launch(iosApp).getBody()).path("status").asText());
		assertTrue(repository.getSession("ios-1") instanceof IOSSession);
		assertTrue(ios.getSessions().values().stream()
				.anyMatch(caps -> "com.example.Notes".equals(caps.path("appium:bundleId").asText())));

		ObjectNode winApp = app("win-1", "WINDOWS", windows).put("executablePath", "C:\\Notes\\notes.exe");
		assertEquals("started", MAPPER.readTree(launch(winApp).getBody()).path("status").asText());
		assertTrue(repository.getSession("win-1") instanceof WinAppSession);
		assertFalse(windows.getSessions().isEmpty());

		close("ios-1");
		close("win-1");
		assertTrue(ios.getSessions().isEmpty());
		assertTrue(windows.getSessions().isEmpty());
	}

	private ObjectNode app(String sessionId, String platform, StandInDevice device) {
		ObjectNode app = MAPPER.createObjectNode();
		app.put("sessionid", sessionId);
		app.put("platformName", platform);
		app.put("deviceName", "Pixel stand-in");
		app.put("appPackage", "com.example.notes");
		app.put("appActivity", ".MainActivity");
		app.put("appconfigurationid", sessionId);
		app.put("appiumURL", device.getUrl());
		return app;
	}

	private ResponseEntity<String> launch(ObjectNode app) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		return rest.postForEntity("/recordings", new HttpEntity<>(app.toString(), headers), String.class);
	}

	private JsonNode step(String sessionId, String action, String args) throws Exception {
		ObjectNode details = MAPPER.createObjectNode();
		details.put("action", action);
		details.put("actiontype", "ui");
		details.put("actionargs", args);
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		ResponseEntity<String> response = rest.postForEntity("/recordings/" + sessionId + "/steps",
				new HttpEntity<>(details.toString(), headers), String.class);
		assertEquals(200, response.getStatusCodeValue(), response.getBody());
		return MAPPER.readTree(response.getBody());
	}

	private void close(String sessionId) {
		assertEquals(200, rest.exchange("/recordings/" + sessionId, HttpMethod.DELETE, null, String.class)
				.getStatusCodeValue());
	}

	/**
	 * The actions the recorder service received for the session (its application url), waiting
	 * until the expected number came in.
	 */
	private static List<JsonNode> actionPackets(String sessionId, int expected) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		List<JsonNode> actions = new ArrayList<>();
		while (actions.size() < expected && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			actions.clear();
			for (String packet : service.getReceived()) {
				JsonNode node = MAPPER.readTree(packet);
				JsonNode payload = MAPPER.readTree(node.path("jsonString").asText());
				if (node.path("requestType").asInt() == 1
						&& ("http://" + sessionId).equals(payload.path("currentUrl").asText())) {
					actions.add(payload);
				}
			}
		}
		assertEquals(expected, actions.size());
		return actions;
	}
}
