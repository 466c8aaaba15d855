// Stand-in for the test workbench's web GUI application packet (not served).
package com.ibm.rational.test.rtw.webgui.recorder.packet.impl;

import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiAppPacket;

import java.io.Serializable;

public class WebGuiAppPacketImpl implements WebGuiAppPacket, Serializable {
	private static final long serialVersionUID = 1L;

	private String hostUrl;
	private String appContext;
	private BROWSER_TYPE browserType;
	private PROTOCOL_TYPE protocolType;
	private ACTION_TYPE actionType;

	/** The recorder id, time and grammar are not read back from this packet. */
	public WebGuiAppPacketImpl(short recorderId, long recordedTime, String grammar) {
	}

	@Override
	public String getPacketType() {
		return "com.ibm.rational.test.rtw.webgui.apppacket"; //$NON-NLS-1$
	}

	@Override
	public String getHostUrl() {
		return hostUrl;
	}

	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}

	@Override
	public String getAppContext() {
		return appContext;
	}

	public void setAppContext(String appContext) {
		this.appContext = appContext;
	}

	@Override
	public BROWSER_TYPE getBrowserType() {
		return browserType;
	}

	public void setBrowserType(BROWSER_TYPE browserType) {
		this.browserType = browserType;
	}

	@Override
	public PROTOCOL_TYPE getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(PROTOCOL_TYPE protocolType) {
		this.protocolType = protocolType;
	}

	@Override
	public ACTION_TYPE getActionType() {
		return actionType;
	}

	public void setActionType(ACTION_TYPE actionType) {
		this.actionType = actionType;
	}
}
