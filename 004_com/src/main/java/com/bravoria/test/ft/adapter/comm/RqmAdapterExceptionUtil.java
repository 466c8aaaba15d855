package com.bravoria.test.ft.adapter.comm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import com.bravoria.test.ft.util.FtDebug;

/**
 * Reports the failures of a process the test-manager adapter started (for example the recorder
 * behind -scriptGen) back to the adapter: exists only once {@link #initialize} was called. While
 * started, each exception posted is appended to the file named by the system property
 * rational.test.ft.adapter.exceptionfile, where the adapter reads it.
 */
public class RqmAdapterExceptionUtil {
	private static RqmAdapterExceptionUtil instance = null;
	private static final FtDebug debug = new FtDebug("adapter");

	private final IAdapterCommon.PROCESS_TYPE processType;
	private boolean started = false;

	private RqmAdapterExceptionUtil(IAdapterCommon.PROCESS_TYPE processType) {
		this.processType = processType;
	}

	public static synchronized void initialize(IAdapterCommon.PROCESS_TYPE processType) {
		instance = new RqmAdapterExceptionUtil(processType);
	}

	/** The reporter, or null when the process was not started by the adapter. */
	public static synchronized RqmAdapterExceptionUtil getInstance() {
		return instance;
	}

	public synchronized void start() {
		started = true;
	}

	public synchronized void stop() {
		started = false;
	}

	/** Reports an exception (a message key or null, and the message) to the adapter. */
	public synchronized void postException(String key, String message) {
		debug.warning("adapter exception (" + processType + "): " + (key != null ? key + ": " : "") + message);
		String file = System.getProperty("rational.test.ft.adapter.exceptionfile");
		if (!started || file == null)
			return;
		try (PrintWriter w = new PrintWriter(new FileWriter(new File(file), true))) {
			w.println(processType + "\t" + (key != null ? key : "") + "\t" + message);
		} catch (IOException e) {
			debug.error("cannot write adapter exception file " + file + ": " + e);
		}
	}
}
