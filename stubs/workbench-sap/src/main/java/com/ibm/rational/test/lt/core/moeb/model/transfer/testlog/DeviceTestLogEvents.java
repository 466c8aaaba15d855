// Stand-in for the test workbench's test-log transfer model (not served): the events of one test
// sent to the execution service as JSON; only the fields 043 sets.
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

public class DeviceTestLogEvents {
	public String test_uid;
	public String testUUID;
	public String device_uid;
	public boolean isSchedule;
	public String executionId;
	public String parentId;
	public String parentName;
	public String parentType;
	public DeviceTestLogEvent[] events;
}
