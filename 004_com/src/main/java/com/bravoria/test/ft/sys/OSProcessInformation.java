package com.bravoria.test.ft.sys;

/**
 * A process started by {@link OperatingSystem#exec}: its id, and after it ended its exit code; an
 * error message when it could not be started.
 */
public class OSProcessInformation {
	public int processId;
	public int exitCode;
	public String errorMessage;
	/** The started process, null when it could not start. */
	Process process;

	public OSProcessInformation() {}
}
