// Stand-in for the test workbench recorder's packet type (not served): what a recorder captures.
package com.ibm.rational.test.lt.recorder.core.packet;

public interface IRecorderPacket {

	String getPacketType();
}
