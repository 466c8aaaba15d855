// Stand-in for the test workbench's recorder data context (not served): one piece of JSON a
// recorded client sent. It is a snapshot when it has "snapshot", a document-ready or
// application-close notice when its "state" is "docReady" or "appClose", and an action when it has
// "actions".
package com.ibm.rational.test.rtw.webgui.service.impl;

import com.ibm.team.json.JSONObject;

import java.io.IOException;
import java.io.StringReader;

public class RecorderDataContext {

	private final String jsonString;
	private JSONObject json;

	public RecorderDataContext(String jsonString) {
		this.jsonString = jsonString;
		try {
			this.json = JSONObject.parse(new StringReader(jsonString));
		} catch (IOException e) {
			this.json = new JSONObject();
		}
	}

	public boolean hasSnapshot() {
		return json.containsKey("snapshot");
	}

	public boolean hasDocReadState() {
		return "docReady".equals(json.get("state"));
	}

	public boolean hasAppCloseState() {
		return "appClose".equals(json.get("state"));
	}

	public boolean hasAction() {
		return json.containsKey("actions");
	}

	public String getJsonString() {
		return jsonString;
	}

	public JSONObject getJsonObject() throws IOException {
		return JSONObject.parse(new StringReader(jsonString));
	}
}
