// Stand-in for the test workbench's web GUI in-window packet (not served).
package com.ibm.rational.test.rtw.webgui.recorder.packet.impl;

import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiInWindowPacket;

import java.io.Serializable;

public class WebGuiInWindowPacketImpl implements WebGuiInWindowPacket, Serializable {
	private static final long serialVersionUID = 1L;

	private final short recorderId;
	private final long recordedTime;
	private final String grammar;
	private String appTitle;

	public WebGuiInWindowPacketImpl(short recorderId, long recordedTime, String grammar) {
		this.recorderId = recorderId;
		this.recordedTime = recordedTime;
		this.grammar = grammar;
	}

	@Override
	public String getPacketType() {
		return "com.ibm.rational.test.rtw.webgui.inwindowpacket"; //$NON-NLS-1$
	}

	public short getRecorderId() {
		return recorderId;
	}

	public long getRecordedTime() {
		return recordedTime;
	}

	public String getGrammar() {
		return grammar;
	}

	@Override
	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}
}
