package com.bravoria.test.ft;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The root of the functional-test runtime's exceptions. Unchecked, so any runtime call may report
 * a failure without declaring it.
 */
public class RationalTestException extends RuntimeException implements IRationalThrowable {
	private static final long serialVersionUID = 1L;

	private String contextDescription;

	public RationalTestException() { super(); }
	public RationalTestException(String message) { super(message); }
	public RationalTestException(String message, Throwable cause) { super(message, cause); }
	public RationalTestException(Throwable cause) { super(cause); }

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

	/** The stack trace of a throwable as text. */
	public static String stackTraceString(Throwable t) {
		if (t == null)
			return "";
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** The class name of a throwable. */
	public static String className(Throwable t) {
		return t == null ? null : t.getClass().getName();
	}
}
