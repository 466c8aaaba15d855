// Stand-in for the test workbench's recorded web action (not served): the action id, its index in
// the recorded hierarchy, the target element and the parameters; only the members 045 uses.
package com.ibm.rational.test.mobile.android.runtime.recorder.eventclone;

import java.util.Map;

public class WebkitAction {
	public String id;
	public int index;
	public String tagName;
	public String eventName;
	public String path;
	public Map<String, ActionParameter> parameters;

	public WebkitAction(String id, int index) {
		this.id = id;
		this.index = index;
	}
}
