// Stand-in for the test workbench recorder's context (not served): what a recorder delegate is
// given to stamp and hand on the packets it captures.
package com.ibm.rational.test.lt.recorder.core.extensibility;

import com.ibm.rational.test.lt.recorder.core.packet.IPacketAttachment;
import com.ibm.rational.test.lt.recorder.core.packet.IRecorderPacket;

public interface IRecorderContext {

	short getComponentUniqueId();

	IPacketAttachment createPacketAttachment();

	void packetCaptured(IRecorderPacket packet);

	long currentTime();
}
