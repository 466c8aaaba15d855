// Stand-in for the test workbench's web GUI action message (not served): one recorded action as
// JSON text, with the host and path of the page (or application) it happened in. The JSON may carry
// the action's screenshot as base64 PNG under "image".
package com.ibm.rational.test.rtw.webgui.recorder.message;

import com.ibm.rational.test.lt.recorder.core.message.Message;
import com.ibm.team.json.JSONObject;

import java.io.StringReader;
import java.net.URL;
import java.util.Base64;

public class WebGuiMessage extends Message {
	private static final long serialVersionUID = 1L;

	private final String jsonString;
	private final String host;
	private final String appContext;
	private final long timestamp;

	public WebGuiMessage(String jsonString, String host, String appContext, long timestamp) {
		this.jsonString = jsonString;
		this.host = host;
		this.appContext = appContext;
		this.timestamp = timestamp;
	}

	public String getJSonString() {
		return jsonString;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getHost() {
		return host;
	}

	public String getAppContext() {
		return appContext;
	}

	/** The scheme of the action's "currentUrl", or null. */
	public String getAppProtocol() {
		Object url = property("currentUrl");
		try {
			return url instanceof String ? new URL((String) url).getProtocol() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The decoded "image", or null when the action carries none. */
	public byte[] getImageByte() {
		Object image = property("image");
		try {
			return image instanceof String ? Base64.getDecoder().decode((String) image) : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private Object property(String name) {
		try {
			return JSONObject.parse(new StringReader(jsonString)).get(name);
		} catch (Exception e) {
			return null;
		}
	}
}
