// Stand-in for the test workbench's JSON helper (not served): parses JSON text into a JSONObject.
package com.ibm.rational.test.lt.models.behavior.moeb.utils;

import com.ibm.team.json.JSONObject;

import java.io.IOException;
import java.io.StringReader;

public final class JSONEncodingUtils {

	private JSONEncodingUtils() {
	}

	public static JSONObject getJsonObject(String json) throws IOException {
		return JSONObject.parse(new StringReader(json));
	}
}
