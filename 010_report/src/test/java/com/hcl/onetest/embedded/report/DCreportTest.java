package com.hcl.onetest.embedded.report;

import static com.hcl.onetest.embedded.report.Reports.report;
import static com.hcl.onetest.embedded.report.Reports.samples;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DCreportTest {

	@TempDir
	Path dir;

	@Test
	void defUsePairsOfGlobalsGetTheTestCasesCoveringBoth() throws IOException {
		JsonObject json = report(DCreport::main, dir, "-f", samples("main.fdc", "calc.fdc", "tests.tio", "tests.tdc"));

		assertEquals(2, json.get("nbGlobalVariables").getAsInt());
		assertEquals(4, json.get("nbDefUses").getAsInt());
		assertEquals(3, json.get("nbDefUsesCovered").getAsInt());
		assertEquals("[\"unused\"]", json.get("variablesWithoutDefUse").toString());

		JsonObject total = null;
		for (JsonElement v : json.getAsJsonArray("variables")) {
			if (v.getAsJsonObject().get("name").getAsString().equals("total")) {
				total = v.getAsJsonObject();
			}
		}
		assertEquals(List.of("helper:23", "compute:8"), sites(total.getAsJsonArray("defs")));
		assertEquals(List.of("main:15", "compute:6"), sites(total.getAsJsonArray("uses")));
		// testcases[def][use]: the def in helper and the use in the condition of compute are never
		// run by the same test case
		assertEquals("[[[\"svc_calc/test_log\"],[]],[[\"svc_calc/test_add\"],[\"svc_calc/test_add\"]]]",
				names(total.getAsJsonArray("testcases")).toString());
	}

	private static List<String> sites(JsonArray defuses) {
		List<String> res = new ArrayList<>();
		for (JsonElement d : defuses) {
			res.add(d.getAsJsonObject().get("function").getAsString() + ":" + d.getAsJsonObject().get("line").getAsInt());
		}
		return res;
	}

	private static JsonElement names(JsonElement e) {
		if (e.isJsonObject()) {
			return e.getAsJsonObject().get("name");
		}
		JsonArray res = new JsonArray();
		for (JsonElement c : e.getAsJsonArray()) {
			res.add(names(c));
		}
		return res;
	}
}
