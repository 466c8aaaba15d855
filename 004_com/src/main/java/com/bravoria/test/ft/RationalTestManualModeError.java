package com.bravoria.test.ft;

/** A failure of a script run in manual mode, with where it happened: script, line, stack. */
public class RationalTestManualModeError extends RationalTestError {
	private static final long serialVersionUID = 1L;

	private String errorName;
	private String scriptName;
	private int line;
	private String stackTrace;

	public RationalTestManualModeError() { super(); }
	public RationalTestManualModeError(String message) { super(message); }
	public RationalTestManualModeError(String message, Throwable cause) { super(message, cause); }
	public RationalTestManualModeError(Throwable cause) { super(cause); }

	public RationalTestManualModeError(Throwable cause, String errorName, String message, String scriptName, int line, String stackTrace) {
		super(message, cause);
		this.errorName = errorName;
		this.scriptName = scriptName;
		this.line = line;
		this.stackTrace = stackTrace;
	}

	public String getErrorName() {
		return errorName != null ? errorName : getClass().getName();
	}

	public String getScriptName() {
		return scriptName;
	}

	public int getLine() {
		return line;
	}

	public String getStackTraceString() {
		return stackTrace != null ? stackTrace : super.getStackTraceString();
	}
}
