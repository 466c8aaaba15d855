// Stand-in for the test workbench recorder's packet attachment (not served): bytes stored beside a
// packet, written through an output stream.
package com.ibm.rational.test.lt.recorder.core.packet;

import java.io.OutputStream;

public interface IPacketAttachment {

	OutputStream getOutputStream();
}
