// Stand-in for the test workbench's recorded action parameter (not served): a type and a value.
package com.ibm.rational.test.mobile.android.runtime.recorder.eventclone;

public class ActionParameter {
	public String type;
	public Object value;

	public ActionParameter(String type, Object value) {
		this.type = type;
		this.value = value;
	}
}
