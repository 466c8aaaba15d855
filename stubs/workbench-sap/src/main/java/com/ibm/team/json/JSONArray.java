// Stand-in for the product maker's JSON library class com.ibm.team.json.JSONArray (not served): a
// list written as JSON text; what JSONObject.parse gives for arrays.
package com.ibm.team.json;

import com.google.gson.Gson;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;
	private static final Gson GSON = new Gson();

	@Override
	public String toString() {
		return GSON.toJson(this);
	}
}
