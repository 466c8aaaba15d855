// Stand-in for the test workbench's web GUI application packet (not served): the application (or
// browser) a recording runs in, and its close.
package com.ibm.rational.test.rtw.webgui.recorder.packet;

import com.ibm.rational.test.lt.recorder.core.packet.IRecorderPacket;

public interface WebGuiAppPacket extends IRecorderPacket {

	enum BROWSER_TYPE {
		FIREFOX, CHROME, INTERNET_EXPLORER, SAFARI, EDGE
	}

	enum ACTION_TYPE {
		CLOSE
	}

	enum PROTOCOL_TYPE {
		HTTP, HTTPS;

		/** The type of a URL scheme, ignoring case; null for any other scheme. */
		public static PROTOCOL_TYPE getProtocolType(String protocol) {
			for (PROTOCOL_TYPE t : values()) {
				if (t.name().equalsIgnoreCase(protocol)) {
					return t;
				}
			}
			return null;
		}
	}

	String getHostUrl();

	String getAppContext();

	BROWSER_TYPE getBrowserType();

	PROTOCOL_TYPE getProtocolType();

	/** CLOSE for a close packet, null for the packet that opens the application. */
	ACTION_TYPE getActionType();
}
