// Stand-in for the test workbench's web GUI in-window packet (not served): a new window opened in
// the recorded application.
package com.ibm.rational.test.rtw.webgui.recorder.packet;

import com.ibm.rational.test.lt.recorder.core.packet.IRecorderPacket;

public interface WebGuiInWindowPacket extends IRecorderPacket {

	String getAppTitle();
}
