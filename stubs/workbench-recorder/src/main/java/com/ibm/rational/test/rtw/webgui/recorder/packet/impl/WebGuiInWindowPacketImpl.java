// Stand-in for the test workbench's web GUI in-window packet (not served).
package com.ibm.rational.test.rtw.webgui.recorder.packet.impl;

import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiInWindowPacket;

import java.io.Serializable;

public class WebGuiInWindowPacketImpl implements WebGuiInWindowPacket, Serializable {
	private static final long serialVersionUID = 1L;

	private String appTitle;

	/** The recorder id, time and grammar are not read back from this packet. */
	public WebGuiInWindowPacketImpl(short recorderId, long recordedTime, String grammar) {
	}

	@Override
	public String getPacketType() {
		return "com.ibm.rational.test.rtw.webgui.inwindowpacket"; //$NON-NLS-1$
	}

	@Override
	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}
}
