// Stand-in for the test workbench's web GUI message WebGuiSnapshotMessage (not served): a snapshot arrived, so actions waiting for their image can go on.
package com.ibm.rational.test.rtw.webgui.recorder.message;

import com.ibm.rational.test.lt.recorder.core.message.Message;

public class WebGuiSnapshotMessage extends Message {
	private static final long serialVersionUID = 1L;
}
