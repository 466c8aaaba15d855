package com.bravoria.test.ft.util;

/** Traces the start and end of the runtime's threads (trace component "threads"). */
public class GlobalFtDebugLogging {
	private static final FtDebug debug = new FtDebug("threads");

	public GlobalFtDebugLogging() {}

	public static void logThreadStart(Object thread) {
		debug.debug("thread start: " + describe(thread));
	}

	public static void logThreadEnd(Object thread) {
		debug.debug("thread end: " + describe(thread));
	}

	private static String describe(Object thread) {
		return thread.getClass().getName() + " in " + Thread.currentThread().getName();
	}
}
