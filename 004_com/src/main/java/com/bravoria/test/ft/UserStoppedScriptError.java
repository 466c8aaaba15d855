package com.bravoria.test.ft;

/** Thrown into a running script when the user asked it to stop. */
public class UserStoppedScriptError extends RationalTestError {
	private static final long serialVersionUID = 1L;

	public UserStoppedScriptError() { super(); }
	public UserStoppedScriptError(String message) { super(message); }
	public UserStoppedScriptError(String message, Throwable cause) { super(message, cause); }
	public UserStoppedScriptError(Throwable cause) { super(cause); }
}
