package com.bravoria.test.ft.sys;

/** A running process of the system: id and name. */
public class OSProcess {
	public int processId;
	public String processName;

	public OSProcess() {}

	OSProcess(int processId, String processName) {
		this.processId = processId;
		this.processName = processName;
	}

	public String toString() {
		return String.valueOf(processId);
	}
}
