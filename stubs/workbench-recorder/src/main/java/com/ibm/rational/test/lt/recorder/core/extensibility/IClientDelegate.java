// Stand-in for the test workbench recorder's client extension (not served): starts and stops the
// recorded client.
package com.ibm.rational.test.lt.recorder.core.extensibility;

public interface IClientDelegate {

	void start();

	void stop();

	void kill();
}
