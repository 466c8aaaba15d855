package com.hcl.onetest.embedded.report;

import static com.hcl.onetest.embedded.report.Reports.find;
import static com.hcl.onetest.embedded.report.Reports.report;
import static com.hcl.onetest.embedded.report.Reports.samples;
import static com.hcl.onetest.embedded.report.Reports.testcases;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CCFreportTest {

	@TempDir
	Path dir;

	@Test
	void eachCallIsACouplingCoveredByTheTestCasesThatRanIt() throws IOException {
		JsonObject json = report(CCFreport::main, dir, "-f", samples("main.fdc", "calc.fdc", "tests.tio", "tests.tdc"));

		assertEquals(6, json.get("nbcc").getAsInt());
		assertEquals(5, json.get("nbcovered").getAsInt());
		JsonArray ccs = json.getAsJsonArray("controlcouplings");
		assertEquals(List.of("svc_calc/test_add[REQ-ADD, REQ-SVC, REQ-FILE]"),
				testcases(find(ccs, "compute -> scale").getAsJsonArray("testcases")));
		assertEquals(List.of("svc_calc/test_log[REQ-LOG, REQ-SVC, REQ-FILE]"),
				testcases(find(ccs, "helper -> compute").getAsJsonArray("testcases")));
		assertEquals(List.of(), testcases(find(ccs, "compute -> sqrt").getAsJsonArray("testcases")));
	}
}
