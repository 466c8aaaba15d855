package com.hcl.onetest.ui.sap.rtw.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.test.lt.execution.core.impl.LTTestScript;
import com.ibm.rational.test.lt.kernel.action.impl.Container;
import com.ibm.rational.test.lt.kernel.action.impl.Schedule;
import com.ibm.rational.test.lt.kernel.action.impl.VirtualUser;
import com.ibm.rational.test.lt.runtime.sap.ILoggingContext;
import com.ibm.team.json.JSONArray;
import com.ibm.team.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import local.testautomation.stubs.sap.ExecutionServiceReplacement;
import local.testautomation.stubs.sap.ExecutionServiceReplacement.Playback;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report registers once with the execution service on 127.0.0.1:7878 (the replacement) and
 * sends each step as a zip holding logevents.json and the screenshot.
 */
class SapUnifiedReportTest {

	private static ExecutionServiceReplacement service;

	@BeforeAll
	static void startService() throws Exception {
		service = new ExecutionServiceReplacement(7878);
	}

	@AfterAll
	static void stopService() {
		service.close();
	}

	@Test
	void stepOfSingleRunReachesTheServiceWithItsScreenshot() throws Exception {
		LTTestScript script = new LTTestScript("script1", "hist1", new Container("exec1", null));
		SapUnifiedReport report = SapUnifiedReport.getInstance(script, "/Proj/Tests/t1", "app-1");
		Playback playback = service.getPlayback(report.sapExecutionServiceClient.getPlaybackUid());
		assertNotNull(playback);
		assertTrue(playback.deviceUids.get(playback.deviceUids.size() - 1).startsWith("SAP GUI for Windows,"));

		File shot = File.createTempFile("shot", ".png");
		Files.write(shot.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff });
		report.sendStep(ILoggingContext.kAction(script), "Click \"OK\"", "button1", "press", "step-1", shot, 0,
				"passed", 1000L, true, false);

		Map<String, byte[]> zip = unzip(last(playback.testLogZips));
		assertEquals(6, zip.get("screenshot.png").length);
		assertFalse(shot.exists());
		JSONObject events = JSONObject.parse(new InputStreamReader(
				new ByteArrayInputStream(zip.get("logevents.json")), StandardCharsets.UTF_8));
		assertEquals("/Proj/Tests/t1", events.get("test_uid"));
		assertEquals("script1_hist1", events.get("testUUID"));
		assertEquals("exec1", events.get("executionId"));
		assertEquals("singleTest", events.get("parentType"));
		JSONObject event = (JSONObject) ((JSONArray) events.get("events")).get(0);
		assertEquals("SUCCESS", event.get("status"));
		assertEquals("Click <b>OK</b>", event.get("description"));
		assertEquals("screenshot.png", event.get("snapshotPath"));
		assertEquals("app-1", event.get("application_uid"));
		JSONObject project = (JSONObject) ((JSONArray) ((JSONObject) ((JSONArray) event.get("property")).get(0))
				.get("keyValues")).get(0);
		assertEquals("Proj", project.get("value"));
	}

	@Test
	void scheduleRunNamesTheUserOnceAndMapsVerdicts() throws Exception {
		Schedule schedule = new Schedule("sch1", "Nightly", new Container("exec2", null));
		LTTestScript script = new LTTestScript("script2", "hist2", new Container("vu1", schedule));
		script.setVirtualUser(new VirtualUser("User1"));
		SapUnifiedReport report = SapUnifiedReport.getInstance(script, "/Proj/Tests/t2", "app-1");
		Playback playback = service.getPlayback(report.sapExecutionServiceClient.getPlaybackUid());
		ILoggingContext ctx = ILoggingContext.kAction(script);

		report.sendStep(ctx, "Open \"odd", "o", "m", "s1", null, 2, "bad", 1L, false, true);
		JSONObject first = sentEvent(playback);
		assertEquals("Open \"oddUser1", first.get("description"));
		assertEquals("FAILURE", first.get("status"));
		assertEquals("CTL_VP_RESULT", ((JSONObject) ((JSONArray) first.get("entries")).get(0)).get("key"));

		report.sendStep(ctx, "Next", "o", "m", "s2", null, 7, null, 2L, false, false);
		JSONObject second = sentEvent(playback);
		assertEquals("Next", second.get("description"));
		assertEquals("ERROR", second.get("status"));

		int sent = playback.testLogZips.size();
		script.setUnifiedReportParticipant(false);
		report.sendStep(ctx, "Dropped", "o", "m", "s3", null, 0, null, 3L, false, false);
		assertEquals(sent, playback.testLogZips.size());
	}

	private static JSONObject sentEvent(Playback playback) throws Exception {
		Map<String, byte[]> zip = unzip(last(playback.testLogZips));
		JSONObject events = JSONObject.parse(new InputStreamReader(
				new ByteArrayInputStream(zip.get("logevents.json")), StandardCharsets.UTF_8));
		assertEquals("sch1_0.a1", events.get("parentId"));
		assertEquals("Nightly", events.get("parentName"));
		return (JSONObject) ((JSONArray) events.get("events")).get(0);
	}

	private static byte[] last(List<byte[]> zips) {
		return zips.get(zips.size() - 1);
	}

	private static Map<String, byte[]> unzip(byte[] zip) throws Exception {
		Map<String, byte[]> entries = new HashMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				entries.put(e.getName(), in.readAllBytes());
			}
		}
		return entries;
	}
}
