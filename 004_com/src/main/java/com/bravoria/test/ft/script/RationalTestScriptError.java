package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestError;

/** An error a script raised, with where: error class name, message, script, line and stack. */
public class RationalTestScriptError extends RationalTestError {
	private static final long serialVersionUID = 1L;

	private String errorName;
	private String scriptName;
	private int line;
	private String stackTrace;

	public RationalTestScriptError() { super(); }
	public RationalTestScriptError(String message) { super(message); }
	public RationalTestScriptError(String message, Throwable cause) { super(message, cause); }
	public RationalTestScriptError(Throwable cause) { super(cause); }

	public RationalTestScriptError(String errorName, String message, String scriptName, int line, String stackTrace) {
		super(message);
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
