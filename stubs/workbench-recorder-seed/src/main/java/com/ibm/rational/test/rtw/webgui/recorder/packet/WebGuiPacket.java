// Stand-in for the test workbench's web GUI recorder packet type (not served): a recorded user
// action packet; only the members 045 calls. Packet classes implementing it extend MoebPacket.
package com.ibm.rational.test.rtw.webgui.recorder.packet;

public interface WebGuiPacket {
	int getThinkTime();

	int getResponseTime();
}
