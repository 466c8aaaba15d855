// Stand-in for the test workbench's test-log transfer model (not served): a keyed entry of an event.
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

public class DeviceTestLogEntry {
	public String key;
}
