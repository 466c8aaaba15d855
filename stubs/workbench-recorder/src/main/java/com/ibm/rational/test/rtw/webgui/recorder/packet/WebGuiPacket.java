// Stand-in for the test workbench's web GUI action packet type (not served): one recorded user
// action, with its think and response times. Packet classes implementing it extend MoebPacket.
package com.ibm.rational.test.rtw.webgui.recorder.packet;

public interface WebGuiPacket {

	int getThinkTime();

	int getResponseTime();
}
