// Stand-in for the test workbench's web GUI message WebGuiUnloadMessages (not served): the recorded page (or application) was unloaded.
package com.ibm.rational.test.rtw.webgui.recorder.message;

import com.ibm.rational.test.lt.recorder.core.message.Message;

public class WebGuiUnloadMessages extends Message {
	private static final long serialVersionUID = 1L;
}
