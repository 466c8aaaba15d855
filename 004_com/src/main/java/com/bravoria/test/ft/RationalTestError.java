package com.bravoria.test.ft;

/** The root of the runtime's errors: failures a script is not expected to handle. */
public class RationalTestError extends Error implements IRationalThrowable {
	private static final long serialVersionUID = 1L;

	private String contextDescription;

	public RationalTestError() { super(); }
	public RationalTestError(String message) { super(message); }
	public RationalTestError(String message, Throwable cause) { super(message, cause); }
	public RationalTestError(Throwable cause) { super(cause); }

	public String getClassName() {
		return getClass().getName();
	}

	public String getContextDescription() {
		return contextDescription;
	}

	public void setContextDescription(String description) {
		contextDescription = description;
	}

	public void throwIt() {
		throw this;
	}

	/** The stack trace of this error as text. */
	public String getStackTraceString() {
		return RationalTestException.stackTraceString(this);
	}
}
