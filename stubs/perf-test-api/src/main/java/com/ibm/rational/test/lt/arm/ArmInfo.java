// Stand-in for the performance-test product's ARM (Application Response Measurement) transaction
// record com.ibm.rational.test.lt.arm.ArmInfo (not served by any registry): a named transaction
// with its parent, start and stop times and status. Stopped transactions are kept in memory, where
// a measuring agent would have received them.
package com.ibm.rational.test.lt.arm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArmInfo {
	public static final int STATUS_GOOD = 0;
	public static final int STATUS_ABORTED = 1;
	public static final int STATUS_FAILED = 2;

	private static final List<ArmInfo> completed = Collections.synchronizedList(new ArrayList<ArmInfo>());

	private final String transName;
	private final ArmInfo parent;
	private String applicationName;
	private String[] names = new String[0];
	private String[] values = new String[0];
	private long startTime = -1;
	private long stopTime = -1;
	private int status = -1;

	public ArmInfo(String transName, ArmInfo parent) {
		this.transName = transName;
		this.parent = parent;
	}

	public String getTransName() { return transName; }
	public ArmInfo getParent() { return parent; }
	public String getApplicationName() { return applicationName; }
	public void setApplicationName(String applicationName) { this.applicationName = applicationName; }
	public String[] getNames() { return names; }
	public String[] getValues() { return values; }

	public void setProperties(String[] names, String[] values) {
		this.names = names == null ? new String[0] : names;
		this.values = values == null ? new String[0] : values;
	}

	public ArmInfo start() {
		startTime = System.currentTimeMillis();
		return this;
	}

	public void stop(int status) {
		stopTime = System.currentTimeMillis();
		this.status = status;
		completed.add(this);
	}

	public boolean isStarted() { return startTime >= 0 && stopTime < 0; }
	public int getStatus() { return status; }
	public long getDurationMillis() { return stopTime < 0 ? -1 : stopTime - startTime; }

	/** The transactions stopped so far, oldest first. */
	public static List<ArmInfo> getCompleted() {
		synchronized (completed) {
			return new ArrayList<ArmInfo>(completed);
		}
	}
}
