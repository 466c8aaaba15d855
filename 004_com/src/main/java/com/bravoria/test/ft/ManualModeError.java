package com.bravoria.test.ft;

/** Carries a failure out of a script run in manual mode; the failure itself is the real exception. */
public class ManualModeError extends RationalTestError {
	private static final long serialVersionUID = 1L;

	public ManualModeError() { super(); }
	public ManualModeError(String message) { super(message); }
	public ManualModeError(String message, Throwable cause) { super(message, cause); }
	public ManualModeError(Throwable cause) { super(cause == null ? null : cause.getMessage(), cause); }

	/** The failure this error carries (itself when it carries none). */
	public Throwable getRealException() {
		return getCause() != null ? getCause() : this;
	}

	public String getStackTraceString() {
		return RationalTestException.stackTraceString(getRealException());
	}
}
