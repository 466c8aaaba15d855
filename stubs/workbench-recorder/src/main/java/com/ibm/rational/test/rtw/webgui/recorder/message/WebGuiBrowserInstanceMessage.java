// Stand-in for the test workbench's web GUI browser-instance message (not served): names the
// browser (or application) instance a recorder client started.
package com.ibm.rational.test.rtw.webgui.recorder.message;

import com.ibm.rational.test.lt.recorder.core.message.Message;

public class WebGuiBrowserInstanceMessage extends Message {
	private static final long serialVersionUID = 1L;

	private final String browserId;

	public WebGuiBrowserInstanceMessage(String browserId) {
		this.browserId = browserId;
	}

	public String getBrowserId() {
		return browserId;
	}
}
