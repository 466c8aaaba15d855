package com.hcl.onetest.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts the web app as a servlet container does, through MainFt.configure, on a free loopback
 * port, and calls its routes over HTTP. The Android routes run the adb stand-in of stubs/adb
 * (ANDROID_HOME and its device folder ADB_STANDIN_HOME are set by surefire). The test list file
 * the code keeps (/var/tmp/mobileTestList.json) is put back as it was afterwards.
 */
class MainFtTest {

	private static final Path TEST_LIST = Paths.get("/var/tmp/mobileTestList.json");
	private static final HttpClient HTTP = HttpClient.newHttpClient();
	private static byte[] savedList;
	private static ConfigurableApplicationContext app;
	private static int port;

	@BeforeAll
	static void start() throws Exception {
		savedList = Files.exists(TEST_LIST) ? Files.readAllBytes(TEST_LIST) : null;
		Files.deleteIfExists(TEST_LIST);
		startApp();
	}

	@AfterAll
	static void stop() throws Exception {
		app.close();
		if (savedList != null) {
			Files.write(TEST_LIST, savedList);
		} else {
			Files.deleteIfExists(TEST_LIST);
		}
	}

	private static void startApp() {
		app = new MainFt().configure(new SpringApplicationBuilder()).run("--server.port=0",
				"--server.address=127.0.0.1");
		port = ((ServletWebServerApplicationContext) app).getWebServer().getPort();
	}

	@Test
	void testListRoutesAddReplaceUpdateFilterDeleteAndPersist(@TempDir Path ws) throws Exception {
		assertEquals(201, send("POST", "/test", test("t1", "bob", ws, "a.testsuite", "app1")).statusCode());
		// same creator, workspace and path: replaces t1
		assertEquals(201, send("POST", "/test", test("t2", "bob", ws, "a.testsuite", "app1")).statusCode());
		assertEquals(201, send("POST", "/test", test("t3", "ann", ws, "b.testsuite", "app2")).statusCode());
		assertEquals("", send("GET", "/test/t1", null).body());
		assertTrue(send("GET", "/test/t2", null).body().contains("\"appid\":\"app1\""));

		assertEquals(200, send("PUT", "/test/t2", test("t2", "bob", ws, "a.testsuite", "app9")).statusCode());
		String bob = send("POST", "/tests", "{\"creatorName\":\"bob\",\"appid\":\"ALL\"}").body();
		assertTrue(bob.contains("\"t2\"") && bob.contains("app9") && !bob.contains("\"t3\""), bob);
		String app2 = send("POST", "/tests", "{\"appid\":\"app2\"}").body();
		assertTrue(app2.contains("\"t3\"") && !app2.contains("\"t2\""), app2);

		app.close();
		startApp();
		assertTrue(send("GET", "/test/t3", null).body().contains("\"creatorName\":\"ann\""));
		assertEquals(200, send("DELETE", "/test/t3", null).statusCode());
		assertEquals("", send("GET", "/test/t3", null).body());
		// an unknown uid: the code answers 200 with no body
		HttpResponse<String> unknown = send("GET", "/test/nope", null);
		assertEquals(200, unknown.statusCode());
		assertEquals("", unknown.body());
	}

	@Test
	void checkConsistencyDropsTestsWhoseFileIsGone(@TempDir Path ws) throws Exception {
		Files.createFile(ws.resolve("kept.testsuite"));
		send("POST", "/test", test("k1", "cc", ws, "kept.testsuite", "app1"));
		send("POST", "/test", test("g1", "cc", ws, "gone.testsuite", "app1"));

		assertEquals(200, send("GET", "/checkConsistency/TEST", null).statusCode());
		String left = send("POST", "/tests", "{\"creatorName\":\"cc\"}").body();
		assertTrue(left.contains("\"k1\"") && !left.contains("\"g1\""), left);
	}

	@Test
	void androidRoutesInstallListAndPullApk(@TempDir Path dir) throws Exception {
		String serial = "emulator-5554";
		Path device = Paths.get(System.getenv("ADB_STANDIN_HOME"), serial);
		Files.createDirectories(device);
		Path apk = Files.write(dir.resolve("com.example.shop.apk"), new byte[] { 1, 2, 3 });

		assertEquals(200, send("PUT", "/androidApk?emulator=" + serial + "&apkPath=" + apk, null).statusCode());
		assertEquals(204, send("PUT", "/androidApk?emulator=" + serial + "&apkPath=" + dir.resolve("none.apk"), null)
				.statusCode());
		assertEquals("{\"emulatorId\":\"emulator-5554\",\"packList\":[\"com.example.shop\"]}",
				send("GET", "/androidApps?deviceId=" + serial + "&thirdParty=true", null).body());

		String local = send("GET", "/androidApk/pathname?emulator=" + serial
				+ "&apkPath=/data/app/com.example.shop/base.apk", null).body();
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(Paths.get(local)));
		Files.delete(Paths.get(local));
		HttpResponse<byte[]> pulled = HTTP.send(request("GET",
				"/androidApk/package?emulator=" + serial + "&packName=com.example.shop", null),
				HttpResponse.BodyHandlers.ofByteArray());
		assertArrayEquals(new byte[] { 1, 2, 3 }, pulled.body());
		assertFalse(send("GET", "/androidApps?deviceId=emulator-9999&thirdParty=true", null).statusCode() == 200);
	}

	private static String test(String uid, String creator, Path ws, String path, String appid) {
		return String.format("{\"testuid\":\"%s\",\"creatorName\":\"%s\",\"workspace\":\"%s\",\"testPath\":\"%s\",\"appid\":\"%s\"}",
				uid, creator, ws, path, appid);
	}

	private static HttpResponse<String> send(String method, String path, String json) throws Exception {
		return HTTP.send(request(method, path, json), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpRequest request(String method, String path, String json) {
		return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path))
				.header("Accept", "application/json").header("Content-Type", "application/json")
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
				.build();
	}
}
