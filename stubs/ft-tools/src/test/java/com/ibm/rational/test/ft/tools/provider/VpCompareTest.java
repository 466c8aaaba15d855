package com.ibm.rational.test.ft.tools.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataTable;
import com.bravoria.test.ft.vp.impl.TestDataText;
import com.ibm.team.json.JSONArray;
import com.ibm.team.json.JSONObject;
import com.ibm.rational.test.ft.host.FtLauncher;

/**
 * -baseline &lt;vp&gt; -compare &lt;expected&gt; &lt;actual&gt; run as the command line runs outside Eclipse
 * (FtHost, then RationalFtMain) in a JVM of its own, headless: the JSON diff written per kind of VP
 * on files made for the purpose, then the comparator opened through the client display.
 */
class VpCompareTest {
	@TempDir
	Path work;
	Path vpDir;
	FtLauncher ft;

	@BeforeEach
	void setUp() throws Exception {
		vpDir = work.resolve("ds_logs").resolve("script1");
		Files.createDirectories(vpDir);
		ft = new FtLauncher(work);
	}

	private Path store(String name, Object data) {
		Path file = vpDir.resolve(name);
		new XmlPersist().persistOut(data, file.toString(), null);
		return file;
	}

	private void compare(Path expected, Path actual) throws Exception {
		ft.run("-datastore", work.resolve("ds").toString(), "-baseline", "script1.vp1", "-compare", expected.toString(),
				actual.toString());
	}

	private JSONObject json(String name) throws Exception {
		assertEquals(0, ft.exitCode, ft.out + ft.err);
		assertTrue(ft.out.contains("Verification Point Comparator - script1.vp1"), ft.out);
		return JSONObject.parse(new StringReader(Files.readString(vpDir.resolve(name), StandardCharsets.UTF_8)));
	}

	private static JSONObject at(Object list, int index) {
		return (JSONObject) ((JSONArray) list).get(index);
	}

	@Test
	void textVpDiff() throws Exception {
		compare(store("vp1.exp.rftvp", new TestDataText("keep change removed")),
				store("vp1.act.rftvp", new TestDataText("keep CHANGE added")));
		JSONObject diff = json("TextVP.json");
		JSONObject data = (JSONObject) diff.get("data");
		assertEquals("keep CHANGE added", data.get("actual"));
		assertEquals("keep change removed", data.get("expected"));
		// the expected text in runs: matching, and not matching the actual text
		StringBuilder matching = new StringBuilder();
		List<Object> failing = new ArrayList<Object>();
		for (Object o : (JSONArray) diff.get("diff")) {
			JSONObject run = (JSONObject) o;
			if ("true".equals(run.get("match")))
				matching.append(run.get("expected"));
			else if (!"".equals(run.get("expected")))
				failing.add(run.get("expected"));
		}
		assertEquals(Arrays.asList("change", "remov"), failing);
		assertEquals("keep  ed", matching.toString());
	}

	@Test
	void textVpDiffOfLongerAndShorterActual() throws Exception {
		// the expected text in runs, each marked as matching the actual text (+) or not (-)
		for (String[] c : new String[][] { { "ac", "abcd", "a+ - c+ - " }, { "abcd", "ac", "a+ b- c+ d- " } }) {
			compare(store("vp1.exp.rftvp", new TestDataText(c[0])), store("vp1.act.rftvp", new TestDataText(c[1])));
			StringBuilder runs = new StringBuilder();
			for (Object o : (JSONArray) json("TextVP.json").get("diff"))
				runs.append(((JSONObject) o).get("expected")).append("true".equals(((JSONObject) o).get("match")) ? "+ " : "- ");
			assertEquals(c[2], runs.toString());
		}
	}

	@Test
	void propertiesVpDiff() throws Exception {
		compare(store("vp1.exp.rftvp", properties("label", "OK", "enabled", Boolean.TRUE)),
				store("vp1.act.rftvp", properties("label", "Okay", "width", Integer.valueOf(80))));
		JSONObject okButton = at(json("PropertiesVP.json").get("diff"), 0);
		assertEquals("okButton", okButton.get("expected"));
		assertEquals(Boolean.FALSE, okButton.get("match"));
		JSONArray attributes = (JSONArray) okButton.get("attributes");
		// the properties of the expected data are verified: a changed one and a removed one; a
		// property only the actual data has is not verified
		assertEquals(2, attributes.size());
		assertEquals("label", at(attributes, 0).get("name"));
		assertEquals("Okay", at(attributes, 0).get("actual"));
		assertEquals("OK", at(attributes, 0).get("expected"));
		assertEquals(Boolean.FALSE, at(attributes, 0).get("match"));
		assertEquals("enabled", at(attributes, 1).get("name"));
		assertNull(at(attributes, 1).get("actual"));
		assertEquals(Boolean.FALSE, at(attributes, 1).get("match"));
	}

	@Test
	void tableVpDiff() throws Exception {
		Object[] headers = { "fruit", "count" };
		Path exp = store("vp1.exp.rftvp", new TestDataTable(new Object[][] { { "apple", "1" }, { "banana", "2" } }, headers));
		Path act = store("vp1.act.rftvp", new TestDataTable(new Object[][] { { "apple", "1" }, { "banana", "5" }, { "cherry", "3" } }, headers));
		compare(exp, act);
		JSONArray rows = (JSONArray) at(json("TableVP.json").get("diff"), 0).get("data");
		assertEquals(3, rows.size());
		assertEquals(Boolean.TRUE, at(rows.get(0), 1).get("match"));
		JSONObject changed = at(rows.get(1), 1);
		assertEquals("5", changed.get("actual"));
		assertEquals("2", changed.get("expected"));
		assertEquals(Boolean.FALSE, changed.get("match"));
		JSONObject added = at(rows.get(2), 0);
		assertEquals("cherry", added.get("actual"));
		assertNull(added.get("expected"));

		// the other way round the row is removed
		compare(act, exp);
		JSONObject removed = at(((JSONArray) at(json("TableVP.json").get("diff"), 0).get("data")).get(2), 0);
		assertNull(removed.get("actual"));
		assertEquals("cherry", removed.get("expected"));
		assertEquals(Boolean.FALSE, removed.get("match"));
	}

	@Test
	void equalFilesGiveNoDifferences() throws Exception {
		Object[][] cells = { { "apple", "1" }, { "banana", "2" } };
		compare(store("vp1.exp.rftvp", new TestDataTable(cells, new Object[] { "fruit", "count" })),
				store("vp1.act.rftvp", new TestDataTable(cells, new Object[] { "fruit", "count" })));
		String table = json("TableVP.json").toString();
		assertTrue(table.contains("\"match\":true") && !table.contains("\"match\":false"), table);

		compare(store("vp2.exp.rftvp", new TestDataText("same text")), store("vp2.act.rftvp", new TestDataText("same text")));
		for (Object o : (JSONArray) json("TextVP.json").get("diff")) {
			JSONObject run = (JSONObject) o;
			assertTrue("true".equals(run.get("match")) || "".equals(run.get("expected")), run.toString());
		}
	}

	@Test
	void missingVpFileIsRefused() throws Exception {
		Path missing = vpDir.resolve("vp1.act.rftvp");
		compare(store("vp1.exp.rftvp", new TestDataText("text")), missing);
		assertEquals(1, ft.exitCode);
		assertTrue(ft.err.contains("vp: Does not exist: " + missing), ft.err);
		assertFalse(ft.out.contains("Verification Point Comparator"), ft.out);
	}

	private static TestData properties(Object... nameValues) {
		MaskedPropertySet set = new MaskedPropertySet();
		for (int i = 0; i < nameValues.length; i += 2)
			set.addProperty(nameValues[i], nameValues[i + 1], false);
		TestData data = new TestData();
		data.setDataType("properties");
		data.setDescription("");
		data.setName("okButton");
		data.setData(set);
		return data;
	}
}
