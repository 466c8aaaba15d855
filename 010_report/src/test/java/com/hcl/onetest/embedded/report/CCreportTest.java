package com.hcl.onetest.embedded.report;

import static com.hcl.onetest.embedded.report.Reports.find;
import static com.hcl.onetest.embedded.report.Reports.report;
import static com.hcl.onetest.embedded.report.Reports.sample;
import static com.hcl.onetest.embedded.report.Reports.samples;
import static com.hcl.onetest.embedded.report.Reports.testcases;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CCreportTest {

	private static final String FILES = samples("app.tsf", "tests.tgf", "tests.tdc", "calc.test_harness");

	@TempDir
	Path dir;

	@Test
	void couplingsGetTheTestCasesThatCoverThem() throws IOException {
		JsonObject json = report(CCreport::main, dir, "-f", FILES);

		// the chain starting in the static helper is impossible and left out
		assertEquals(5, json.get("nbcc").getAsInt());
		assertEquals(3, json.get("nbcovered").getAsInt());
		JsonArray ccs = json.getAsJsonArray("controlcouplings");
		assertEquals(List.of("svc_calc/test_add[REQ-ADD, REQ-SVC, REQ-FILE]"),
				testcases(find(ccs, "main -> helper -> compute").getAsJsonArray("testcases")));
		// tc_scale is named by the test case file the test harness links to
		assertEquals(List.of("svc_calc/test_add[REQ-ADD, REQ-SVC, REQ-FILE]", "tc_scale[REQ-SCALE, REQ-TH]"),
				testcases(find(ccs, "compute -> scale").getAsJsonArray("testcases")));
		assertEquals(0, find(ccs, "compute -> sqrt").getAsJsonArray("testcases").size());
	}

	@Test
	void filtersKeepLongestShortestOrInternalCouplings() throws IOException {
		assertEquals(5, report(CCreport::main, dir, "-l", "-f", FILES).get("nbcc").getAsInt());
		// main -> helper -> compute is the only chain that is not shortest
		assertEquals(4, report(CCreport::main, dir, "-s", "-f", FILES).get("nbcc").getAsInt());
		// drops main -> log_msg and compute -> sqrt, whose callee is in no module
		JsonObject noext = report(CCreport::main, dir, "-n", "-f", FILES);
		assertEquals(3, noext.get("nbcc").getAsInt());
		assertEquals(2, noext.get("nbcovered").getAsInt());
	}

	@Test
	void componentsFoldTheCouplingsInsideThem() throws IOException {
		// module paths must be real files, so the TSF is copied with paths into the temp folder
		Path src = Files.createDirectories(dir.resolve("src"));
		Path main = Files.createFile(src.resolve("main.c"));
		Path calc = Files.createFile(src.resolve("calc.c"));
		Path tsf = dir.resolve("app.tsf");
		Files.writeString(tsf, Files.readString(Path.of(sample("app.tsf"))).replace("/src/app/", src + "/"));
		Path components = dir.resolve("components.json");
		Files.writeString(components, "{\"app\": [\"" + main + "\", \"" + calc + "\"]}");

		JsonObject json = report(CCreport::main, dir, "-c", components.toString(), "-f",
				tsf + "," + samples("tests.tgf", "tests.tdc"));

		List<String> modules = new ArrayList<>();
		for (String uuid : json.getAsJsonObject("modules").keySet()) {
			modules.add(json.getAsJsonObject("modules").getAsJsonObject(uuid).get("name").getAsString());
		}
		assertEquals(List.of("app", "<i>Unknown Modules</i>"), modules);
		List<String> chains = new ArrayList<>();
		for (JsonElement cc : json.getAsJsonArray("controlcouplings")) {
			chains.add(Reports.chain(cc.getAsJsonObject()));
		}
		assertEquals(List.of("main -> log_msg", "main -> helper -> compute -> sqrt", "main -> compute -> sqrt"), chains);
	}

	@Test
	void outputsAreMergedIntoOneReport() throws IOException {
		Path app = dir.resolve("app.out");
		Path lib = dir.resolve("lib.out");
		CCreport.main(new String[] { "-f", FILES, "-o", app.toString() });
		CCreport.main(new String[] { "-f", sample("lib.tsf"), "-o", lib.toString() });

		JsonObject json = report(CCreport::main, dir, "-m", "-f", app + "," + lib);

		assertEquals(6, json.get("nbcc").getAsInt());
		assertEquals(3, json.get("nbcovered").getAsInt());
		JsonArray ccs = json.getAsJsonArray("controlcouplings");
		assertEquals(List.of("svc_calc/test_log[REQ-LOG, REQ-SVC, REQ-FILE]"),
				testcases(find(ccs, "main -> log_msg").getAsJsonArray("testcases")));
		find(ccs, "util_init -> memset");
	}

	@Test
	void mergeKeepsRealDefinitionsAndEntryPointsInEitherOrder() throws IOException {
		// log.c defines log_msg, which app.tsf calls but does not define
		Path tsf = dir.resolve("log.tsf");
		Files.writeString(tsf, "DB\nSO \"/src/lib/log.c\"\nID 4 400\nIN \"ATUB\"\nLK 3\nCA 1 5 5 \"printf\"\nMS 1 \"log_msg\"\nCC 1 1\nED\n");
		Path app = dir.resolve("app.out");
		Path log = dir.resolve("log.out");
		CCreport.main(new String[] { "-f", FILES, "-o", app.toString() });
		CCreport.main(new String[] { "-f", tsf.toString(), "-o", log.toString() });

		for (String files : List.of(app + "," + log, log + "," + app)) {
			JsonObject json = report(CCreport::main, dir, "-m", "-f", files);
			assertEquals(3, json.getAsJsonObject("functions").getAsJsonObject("log_msg").get("line").getAsInt(), files);
			List<String> eps = new ArrayList<>();
			for (JsonElement ep : json.getAsJsonArray("entrypoints")) {
				eps.add(ep.getAsJsonObject().get("name").getAsString());
			}
			eps.sort(null);
			assertEquals(List.of("log_msg", "main"), eps, files);
		}
	}

	@Test
	void missingFileIsRefusedWithTheUsage() throws IOException {
		String missing = dir.resolve("missing.tgf").toString();
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			CCreport.main(new String[] { "-f", sample("app.tsf") + "," + missing, "-o", dir.resolve("x.out").toString() });
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString();
		assertTrue(printed.contains("Error: file '" + missing + "' does not exist"), printed);
		assertTrue(printed.contains("usage: ccreporter"), printed);
		assertFalse(Files.exists(dir.resolve("x.out")));
	}
}
