package com.hcl.onetest.embedded.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs a report program on the sample files and reads back the JSON of its report. */
final class Reports {

	interface Main {
		void main(String[] args) throws IOException;
	}

	private Reports() {
	}

	/** Absolute path of a file of src/test/resources/samples. */
	static String sample(String name) {
		try {
			return Paths.get(Reports.class.getResource("/samples/" + name).toURI()).toString();
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Comma list of sample files, as given to -f. */
	static String samples(String... names) {
		List<String> paths = new ArrayList<>();
		for (String n : names) {
			paths.add(sample(n));
		}
		return String.join(",", paths);
	}

	/**
	 * Runs the program with -t/-r on a template holding both placeholders and returns the JSON the
	 * report got.
	 */
	static JsonObject report(Main main, Path dir, String... args) throws IOException {
		Path template = dir.resolve("template.txt");
		Files.writeString(template, "{{date}}\n{{json}}\n");
		Path report = dir.resolve("report.txt");
		List<String> all = new ArrayList<>(Arrays.asList(args));
		all.addAll(List.of("-t", template.toString(), "-r", report.toString()));
		main.main(all.toArray(new String[0]));
		String text = Files.readString(report);
		int nl = text.indexOf('\n');
		assertTrue(text.substring(0, nl).matches("\\d{13}"), "{{date}} is epoch millis");
		return JsonParser.parseString(text.substring(nl + 1)).getAsJsonObject();
	}

	/** "a -> b -> c" for a chain of calls a->b, b->c. */
	static String chain(JsonObject cc) {
		JsonArray calls = cc.getAsJsonArray("calls");
		StringBuilder sb = new StringBuilder(calls.get(0).getAsJsonObject().get("calling").getAsString());
		for (JsonElement c : calls) {
			sb.append(" -> ").append(c.getAsJsonObject().get("called").getAsString());
		}
		return sb.toString();
	}

	/** The element of a control coupling or control flow array whose chain is the given one. */
	static JsonObject find(JsonArray array, String chain) {
		for (JsonElement e : array) {
			if (chain(e.getAsJsonObject()).equals(chain)) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no " + chain + " in " + array);
	}

	/** Test case names, each with its requirement names, e.g. "t[R1, R2]". */
	static List<String> testcases(JsonArray testcases) {
		List<String> res = new ArrayList<>();
		for (JsonElement e : testcases) {
			List<String> reqs = new ArrayList<>();
			for (JsonElement r : e.getAsJsonObject().getAsJsonArray("requirements")) {
				reqs.add(r.getAsJsonObject().get("name").getAsString());
			}
			res.add(e.getAsJsonObject().get("name").getAsString() + reqs);
		}
		res.sort(null);
		return res;
	}
}
