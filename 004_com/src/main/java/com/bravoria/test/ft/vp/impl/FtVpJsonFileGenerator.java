package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the JSON diff of the actual and the expected data of a verification point: picks the diff
 * writer of the kind of test data (text, table, tree, state, properties) and writes what it gives
 * to a file.
 */
public class FtVpJsonFileGenerator {
	private static FtDebug debug = new FtDebug("vp");

	public static final String TEXT = "text";
	public static final String TABLE = "table";
	public static final String TREE = "tree";
	public static final String STATE = "state";
	public static final String PROPERTIES = "properties";
	public static final String IMAGE = "image";

	public FtVpJsonFileGenerator() {}

	/**
	 * Writes the diff of the two (each a {@link FtVerificationPointData} or a {@link TestData}) to
	 * the file and returns the kind of diff written: "text", "table", "tree", "state",
	 * "properties", or "image" (whose diff is the two image files, so no JSON is written). Returns
	 * null and writes nothing for data of another kind.
	 */
	public String generate(Object actData, Object expData, String jsonFileName) {
		String type = getDiffType(actData);
		VPDiffJson writer = null;
		Object act = getTestData(actData);
		Object exp = getTestData(expData);
		if (TEXT.equals(type))
			writer = new TextVPDiffJson();
		else if (TABLE.equals(type))
			writer = new TableVPDiffJson();
		else if (TREE.equals(type))
			writer = new TreeVPDiffJson();
		else if (STATE.equals(type))
			writer = new StateVPDiffJson();
		else if (PROPERTIES.equals(type)) {
			// the properties writer walks the test objects of the VP data itself
			writer = new PropertiesVPDiffJson();
			act = actData;
			exp = expData;
		}
		if (writer == null)
			return type;
		if (exp == null)
			return null;
		String json = writer.generateVPDiffJson(act, exp);
		if (json == null)
			return null;
		try {
			File file = new File(jsonFileName);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			if (FtDebug.DEBUG)
				debug.debug("VP diff json not written: " + e);
			throw new RationalTestException(e.getMessage(), e);
		}
		return type;
	}

	/**
	 * The kind of diff for VP data: from the class of its test data, or, for plain test data, from
	 * what its "data" holds.
	 */
	public String getDiffType(Object vpData) {
		TestData data = getTestData(vpData);
		if (data == null)
			return null;
		if (data instanceof TestDataBufferedImage)
			return IMAGE;
		if (data instanceof TestDataText)
			return TEXT;
		if (data instanceof TestDataTable)
			return TABLE;
		if (data instanceof TestDataTree)
			return TREE;
		Object value = data.getData();
		if (value instanceof State || STATE.equals(data.getDataType()))
			return STATE;
		if (value instanceof MaskedPropertySet)
			return PROPERTIES;
		return null;
	}

	/** The test data of VP data: the first test data of its test objects, or the data itself. */
	public TestData getTestData(Object vpData) {
		if (vpData instanceof FtVerificationPointData)
			return ((FtVerificationPointData) vpData).getTestData();
		if (vpData instanceof TestData)
			return (TestData) vpData;
		return null;
	}
}
