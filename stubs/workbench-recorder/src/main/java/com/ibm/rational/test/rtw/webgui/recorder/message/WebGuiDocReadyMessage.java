// Stand-in for the test workbench's web GUI document-ready message (not served): the recorded
// page (or application window) finished loading.
package com.ibm.rational.test.rtw.webgui.recorder.message;

import com.ibm.rational.test.lt.recorder.core.message.Message;

public class WebGuiDocReadyMessage extends Message {
	private static final long serialVersionUID = 1L;

	private final String jsonString;

	public WebGuiDocReadyMessage(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getJSonString() {
		return jsonString;
	}
}
