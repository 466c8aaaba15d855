package com.bravoria.test.ft.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Trace output of one component. The trace level comes from the system property
 * rational.test.ft.trace.&lt;component&gt;, else rational.test.ft.trace (0 = off, 1 = errors and
 * warnings, 2 = debug, 3 = verbose); trace lines go to standard error.
 */
public class FtDebug {
	/** True when any tracing is turned on; callers test it before building trace text. */
	public static boolean DEBUG = Integer.getInteger("rational.test.ft.trace", 0) > 0;

	private static PrintStream out = System.err;

	private final String component;
	private final int traceLevel;

	public FtDebug() {
		this("ft");
	}

	public FtDebug(String component) {
		this.component = component;
		this.traceLevel = Integer.getInteger("rational.test.ft.trace." + component,
				Integer.getInteger("rational.test.ft.trace", 0));
		if (traceLevel > 0)
			DEBUG = true;
	}

	public int getTraceLevel() {
		return traceLevel;
	}

	private void print(int level, String kind, Object message) {
		if (traceLevel >= level)
			out.println("[" + component + "] " + kind + ": " + message);
	}

	public void error(String message) { print(1, "ERROR", message); }
	public void error(String message, Object args) { error(withArgs(message, args)); }
	public void warning(String message) { print(1, "WARNING", message); }
	public void warning(String message, Object args) { warning(withArgs(message, args)); }
	public void audit(String message) { print(1, "AUDIT", message); }
	public void info(String message) { print(2, "INFO", message); }
	public void info(String message, Object args) { info(withArgs(message, args)); }
	public void debug(String message) { print(2, "DEBUG", message); }
	public void debug(String message, Object args) { debug(withArgs(message, args)); }
	public void detail(String message) { print(3, "DETAIL", message); }
	public void detail(String message, Object args) { detail(withArgs(message, args)); }
	public void verbose(String message) { print(3, "VERBOSE", message); }
	public void verbose(String message, Object args) { verbose(withArgs(message, args)); }
	public void trace(String message) { print(3, "TRACE", message); }

	public void exception(String message, Throwable t) {
		error(message);
		stackTrace(message, t, 1);
	}

	/** Writes the stack trace of t when the trace level is at least level. */
	public void stackTrace(String message, Throwable t, int level) {
		if (traceLevel >= level && traceLevel > 0 && t != null)
			print(level, "STACK", message + "\n" + describe(t));
	}

	/** Writes a titled trace entry with its message lines at the given level; returns the text. */
	public String log(int level, String title, Object[] messages) {
		StringBuilder sb = new StringBuilder(String.valueOf(title));
		if (messages != null)
			for (Object m : messages)
				sb.append("\n  ").append(m);
		print(level, "LOG", sb);
		return sb.toString();
	}

	public String log(int level, String message) {
		return log(level, message, null);
	}

	/** A pattern filled with an Object[] of arguments, or a message followed by an exception. */
	private static String withArgs(String message, Object args) {
		if (args instanceof Object[])
			return java.text.MessageFormat.format(message, (Object[]) args);
		if (args instanceof Throwable)
			return message + " " + describe((Throwable) args);
		return message + " " + args;
	}

	private static String describe(Throwable t) {
		if (t == null)
			return "";
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
