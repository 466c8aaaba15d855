// Stand-in for the performance-test product's server plug-in (not served by any registry). That
// plug-in runs only inside the product's host, which this machine does not have: getDefault()
// answers null, as for a plug-in that is not started.
package com.ibm.rational.test.lt.server;

public abstract class RPTServerBundlePlugin {
	public static RPTServerBundlePlugin getDefault() {
		return null;
	}

	public abstract ServerPreferences getPreferences();
}
