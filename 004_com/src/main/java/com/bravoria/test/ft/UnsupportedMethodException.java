package com.bravoria.test.ft;

/** A method is not supported on this system: the class, the method and the reason. */
public class UnsupportedMethodException extends RationalTestException {
	private static final long serialVersionUID = 1L;

	public UnsupportedMethodException() { super(); }
	public UnsupportedMethodException(String message) { super(message); }
	public UnsupportedMethodException(String message, Throwable cause) { super(message, cause); }
	public UnsupportedMethodException(Throwable cause) { super(cause); }

	public UnsupportedMethodException(String className, String method, String reason) {
		super(className + "." + method + (reason != null ? ": " + reason : ""));
	}
}
