// Stand-in for the test workbench's transfer JSON helper (not served): writes an object's fields
// as JSON (gson).
package com.ibm.rational.test.lt.core.moeb.services.transfer.json;

import com.google.gson.Gson;

public final class JSONUtils {
	private static final Gson GSON = new Gson();

	private JSONUtils() {
	}

	public static String toJson(Object o) {
		return GSON.toJson(o);
	}
}
