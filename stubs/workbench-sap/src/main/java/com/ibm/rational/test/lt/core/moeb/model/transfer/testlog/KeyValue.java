// Stand-in for the test workbench's test-log transfer model (not served): a key/value, and whether
// the report shows it.
package com.ibm.rational.test.lt.core.moeb.model.transfer.testlog;

public class KeyValue {
	public String key;
	public String value;
	public boolean showInUI;

	public KeyValue(String key, String value, boolean showInUI) {
		this.key = key;
		this.value = value;
		this.showInUI = showInUI;
	}
}
