// Stand-in for the test workbench recorder's client context (not served): the client's
// configuration, and where the client sends its messages and reports its start and stop.
package com.ibm.rational.test.lt.recorder.core.extensibility;

import com.ibm.rational.test.lt.recorder.core.config.ClientConfiguration;
import com.ibm.rational.test.lt.recorder.core.message.Message;

public interface IClientContext {

	ClientConfiguration getClientConfiguration();

	void dispatchMessage(Message message);

	void clientStarted();

	void clientStopped(boolean abnormal);
}
