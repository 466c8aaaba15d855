// Stand-in for the test workbench's SAP runtime trace helper (not served): traces to
// java.util.logging at FINE level.
package com.ibm.rational.test.lt.runtime.sap.common;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Util {
	private static final Logger LOG = Logger.getLogger("com.ibm.rational.test.lt.runtime.sap");

	private Util() {
	}

	public static void trace(String message) {
		LOG.fine(message);
	}

	public static void trace(Throwable t) {
		LOG.log(Level.FINE, t.getMessage(), t);
	}
}
