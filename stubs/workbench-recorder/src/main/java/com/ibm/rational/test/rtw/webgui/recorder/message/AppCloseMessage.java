// Stand-in for the test workbench's web GUI application-close message (not served): the recorded
// application closed; the text holds the close details.
package com.ibm.rational.test.rtw.webgui.recorder.message;

import com.ibm.rational.test.lt.recorder.core.message.Message;

public class AppCloseMessage extends Message {
	private static final long serialVersionUID = 1L;

	private final String name;

	public AppCloseMessage(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
