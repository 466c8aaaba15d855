// Stand-in for the product maker's JSON library class com.ibm.team.json.JSONObject (not served): a
// map that reads and writes JSON text (gson underneath). Nested objects read as JSONObject, arrays
// as JSONArray, integers as Long, other numbers as Double.
package com.ibm.team.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class JSONObject extends HashMap<Object, Object> {
	private static final long serialVersionUID = 1L;
	private static final Gson GSON = new Gson();

	public static JSONObject parse(Reader reader) throws IOException {
		try {
			JsonElement e = JsonParser.parseReader(reader);
			Object o = convert(e);
			if (!(o instanceof JSONObject)) {
				throw new IOException("Not a JSON object: " + e);
			}
			return (JSONObject) o;
		} catch (JsonParseException e) {
			throw new IOException(e);
		}
	}

	static Object convert(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonObject()) {
			JSONObject o = new JSONObject();
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				o.put(m.getKey(), convert(m.getValue()));
			}
			return o;
		}
		if (e.isJsonArray()) {
			JSONArray a = new JSONArray();
			e.getAsJsonArray().forEach(x -> a.add(convert(x)));
			return a;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		if (p.isNumber()) {
			BigDecimal d = p.getAsBigDecimal();
			try {
				return d.longValueExact();
			} catch (ArithmeticException notIntegral) {
				return d.doubleValue();
			}
		}
		return p.getAsString();
	}

	@Override
	public String toString() {
		return GSON.toJson(this);
	}
}
