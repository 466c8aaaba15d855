// Stand-in for the test workbench's web GUI action packet (not served): the recorded packet (data:
// the action JSON texts, serialized; image; hierarchy) that test generation reads.
package com.ibm.rational.test.rtw.webgui.recorder.packet.impl;

import com.ibm.rational.test.lt.models.moeb.packet.impl.MoebPacket;
import com.ibm.rational.test.lt.recorder.core.packet.IRecorderPacket;
import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiPacket;

public class WebGuiPacketImpl extends MoebPacket implements WebGuiPacket, IRecorderPacket {
	private static final long serialVersionUID = 1L;

	private final long startTimestamp;
	private final long endTimestamp;
	private int responseTime;
	private int thinkTime;
	private String jsonString;

	public WebGuiPacketImpl(short recorderId, long startTimestamp, long endTimestamp, String grammar) {
		super(grammar);
		this.startTimestamp = startTimestamp;
		this.endTimestamp = endTimestamp;
	}

	@Override
	public String getPacketType() {
		return "com.ibm.rational.test.rtw.webgui.packet"; //$NON-NLS-1$
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	@Override
	public int getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(int responseTime) {
		this.responseTime = responseTime;
	}

	@Override
	public int getThinkTime() {
		return thinkTime;
	}

	public void setThinkTime(int thinkTime) {
		this.thinkTime = thinkTime;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
}
