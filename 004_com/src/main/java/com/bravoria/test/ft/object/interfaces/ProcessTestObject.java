package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TOProcessReference;
import com.bravoria.test.ft.sys.OSProcessInformation;

/** A process as a test object, e.g. the application a script started. */
public class ProcessTestObject extends TestObject {

	public ProcessTestObject(OSProcessInformation process) {
		super(new TOProcessReference(process));
	}

	public long getProcessId() {
		return ((TOProcessReference) ref).getProcessId();
	}

	/** Ends the process (forcibly); a process that is gone already is left as it is. */
	public void kill() {
		ProcessHandle.of(getProcessId()).ifPresent(ProcessHandle::destroyForcibly);
	}

	public String toString() {
		return "ProcessTestObject(" + getProcessId() + ")";
	}
}
