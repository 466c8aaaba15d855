// Stand-in for the test workbench's UI recorder delegate service (not served): the delegate that
// the recorder service hands the data it receives from a recorded client.
package com.ibm.rational.test.rtw.webgui.service;

import com.ibm.rational.test.rtw.webgui.service.impl.RecorderDataContext;

public interface IUIRecorderDelegate {

	IUIRecorderDelegate getInstance();

	void messageReceived(RecorderDataContext context);
}
