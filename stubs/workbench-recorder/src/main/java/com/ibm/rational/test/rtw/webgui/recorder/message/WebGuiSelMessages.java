// Stand-in for the test workbench's web GUI message WebGuiSelMessages (not served): the recorder selected the browser to record.
package com.ibm.rational.test.rtw.webgui.recorder.message;

import com.ibm.rational.test.lt.recorder.core.message.Message;

public class WebGuiSelMessages extends Message {
	private static final long serialVersionUID = 1L;
}
