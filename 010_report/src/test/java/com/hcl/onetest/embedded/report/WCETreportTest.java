package com.hcl.onetest.embedded.report;

import static com.hcl.onetest.embedded.report.Reports.report;
import static com.hcl.onetest.embedded.report.Reports.samples;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WCETreportTest {

	@TempDir
	Path dir;

	@Test
	void worstCaseTimeAddsCalleesTimesTheirCallCounts() throws IOException {
		JsonObject json = report(WCETreport::main, dir, "-f", samples("perf.tsf", "perf.tqf", "perf.tqfe"),
				"-e", "main,helper", "-l", "2");

		JsonObject functions = json.getAsJsonObject("functions");
		// scale 4; compute 8 + 3 x scale (sqrt is external and left out); helper 5 + compute;
		// main 10 + 2 x compute + helper
		assertEquals(4, functions.getAsJsonObject("scale").get("wcet").getAsLong());
		assertEquals(20, functions.getAsJsonObject("compute").get("wcet").getAsLong());
		assertEquals(8, functions.getAsJsonObject("compute").get("averageLocal").getAsLong());
		assertEquals(-10, functions.getAsJsonObject("sqrt").get("wcet").getAsLong());
		assertEquals("[{\"name\":\"main\",\"wcet\":75},{\"name\":\"helper\",\"wcet\":25}]",
				json.getAsJsonArray("entrypoints").toString().replaceAll("\"module\":\"\\w+\",", ""));
		assertEquals("us", json.get("timeunit").getAsString());
		assertEquals(2, json.get("level").getAsInt());
	}
}
