// Stand-in for the test workbench's shared web GUI recorder state (not served): which browser (or
// application) instance is recorded, whether it closed, and the window the last action was in. An
// action JSON names its window under "title".
package com.ibm.rational.test.rtw.webgui.recorder;

import com.ibm.rational.test.lt.recorder.core.message.Message;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiBrowserInstanceMessage;
import com.ibm.team.json.JSONObject;

import java.io.StringReader;
import java.util.HashMap;

public class AbstractRecorderDelegate {

	private String browserId;
	private boolean browserClosed;
	private String windowTitle;

	/** Key 0 holds the title when the action happened in another window than the last one; else null. */
	public HashMap<Integer, String> getNewInWindowInfo(String jsonString) {
		Object title;
		try {
			title = JSONObject.parse(new StringReader(jsonString)).get("title");
		} catch (Exception e) {
			return null;
		}
		if (!(title instanceof String) || title.equals(windowTitle)) {
			return null;
		}
		windowTitle = (String) title;
		HashMap<Integer, String> info = new HashMap<>();
		info.put(0, windowTitle);
		return info;
	}

	/** A browser-instance message names the instance being recorded. */
	public void processWebGuiInitMessage(Message message) {
		if (message instanceof WebGuiBrowserInstanceMessage) {
			browserId = ((WebGuiBrowserInstanceMessage) message).getBrowserId();
			browserClosed = false;
		}
	}

	public String getBrowserId() {
		return browserId;
	}

	public boolean isBrowserClosed() {
		return browserClosed;
	}

	public void setBrowserClosed(boolean browserClosed) {
		this.browserClosed = browserClosed;
	}
}
