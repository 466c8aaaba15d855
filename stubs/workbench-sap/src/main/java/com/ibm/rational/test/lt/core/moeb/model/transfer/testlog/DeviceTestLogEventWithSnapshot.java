// Stand-in for the test workbench's test-log transfer model (not served): a step event with a
// screenshot inside the sent zip.
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

public class DeviceTestLogEventWithSnapshot extends DeviceTestLogEvent {
	public String snapshotPath;
}
