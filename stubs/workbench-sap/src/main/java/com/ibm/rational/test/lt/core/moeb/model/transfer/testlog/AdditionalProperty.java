// Stand-in for the test workbench's test-log transfer model (not served): a named group of
// key/values attached to an event.
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

public class AdditionalProperty {
	public String propertyName;
	public KeyValue[] keyValues;
}
