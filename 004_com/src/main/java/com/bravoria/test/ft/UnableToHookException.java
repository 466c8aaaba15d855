package com.bravoria.test.ft;

/**
 * The runtime could not hook into a process under test (enable it for testing). The error type
 * tells why (10: the process was not found); the attempt is retried automatically.
 */
public class UnableToHookException extends RationalTestException implements IAutomaticRetry {
	private static final long serialVersionUID = 1L;
	public static final int PROCESS_NOT_FOUND = 10;

	private int errorType = 0;

	public UnableToHookException() { super(); }
	public UnableToHookException(String message) { super(message); }
	public UnableToHookException(String message, Throwable cause) { super(message, cause); }
	public UnableToHookException(Throwable cause) { super(cause); }

	public UnableToHookException(String message, int errorType) {
		super(message);
		this.errorType = errorType;
	}

	public int getErrorType() {
		return errorType;
	}
}
