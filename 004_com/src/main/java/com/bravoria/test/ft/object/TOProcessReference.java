package com.bravoria.test.ft.object;

import com.bravoria.test.ft.sys.OSProcessInformation;

/** The reference of a process test object: the process, by its id. */
public class TOProcessReference extends TestObjectReference {

	public TOProcessReference(OSProcessInformation process) {
		super(process, -1);
	}

	public boolean isProcess() {
		return true;
	}

	public OSProcessInformation getProcess() {
		return (OSProcessInformation) target;
	}

	public long getProcessId() {
		return getProcess().processId;
	}
}
