// Stand-in for the test workbench's test-log transfer model (not served): one step event; only the
// fields 043 sets.
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

public class DeviceTestLogEvent {
	public enum TestLogStatus {
		SUCCESS, FAILURE, ERROR
	}

	public TestLogStatus status;
	public String description;
	public long timestamp;
	public String teststep_uid;
	public String objectName;
	public String actionName;
	public long endTimestamp;
	public String verdictMessage;
	public String application_uid;
	public AdditionalProperty[] property;
	public DeviceTestLogEntry[] entries;
}
