// Stands in for the native action recorder's settings: whether the recorder ignores its timeout
// (set while a process is being enabled during recording).
package com.bravoria.test.ft.util;

public class NativeActionRecorder {
	private static volatile boolean ignoreTimeout = false;

	public static void setRecorderToIgnoreTimeout(boolean ignore) {
		ignoreTimeout = ignore;
	}
}
