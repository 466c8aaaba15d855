package com.hcl.onetest.embedded.report;

import static com.hcl.onetest.embedded.report.Reports.find;
import static com.hcl.onetest.embedded.report.Reports.report;
import static com.hcl.onetest.embedded.report.Reports.samples;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WSSreportTest {

	@TempDir
	Path dir;

	@Test
	void worstStackSizeIsTheLargestSumAlongAFlow() throws IOException {
		JsonObject json = report(WSSreport::main, dir, "-f", samples("perf.tsf", "perf.tzf", "perf.tzfe"),
				"-e", "main", "-m", "100", "-s", "10");

		JsonArray flows = json.getAsJsonArray("controlflows");
		// stack sizes less the ZT offset: main 32, helper 16, compute 24, scale 8; log_msg 40 from the .tzfe
		assertEquals(80, find(flows, "main -> helper -> compute -> scale").get("stacksize").getAsInt());
		assertEquals(72, find(flows, "main -> log_msg").get("stacksize").getAsInt());
		// sqrt has no stack size, so its flows have none
		assertEquals(-1, find(flows, "main -> compute -> sqrt").get("stacksize").getAsInt());
		assertEquals(80, json.get("worstStackSize").getAsInt());
		assertEquals(5, json.get("nbFlows").getAsInt());
		assertEquals(2, json.get("nbIncompleteFlows").getAsInt());
		assertEquals(80, json.getAsJsonObject("perEntryPoints").getAsJsonObject("main").get("worstStackSize").getAsInt());
		assertEquals(80, json.get("sumStackSize").getAsInt());
		assertEquals(90, json.get("securityStackSize").getAsLong());
	}
}
