// Stand-in for the test workbench's test model action element (not served); only the member 042
// calls.
package com.ibm.rational.test.common.models.behavior;

public class CBActionElement {
	private boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
