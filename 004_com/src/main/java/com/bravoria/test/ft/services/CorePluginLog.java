/*
 * Writes core plug-in messages to the platform ILog and to an FtDebug trace. Coded entries look up
 * a message key in logMessage by code and format it with Message.fmt. Tagged entries prefix the
 * text with a tag and a colon. processMessage splits a prefixed message into tag and display text
 * and routes it by the tag's last letter. The platform log comes from CoreActivator at class load
 * and can be replaced through setLog.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.application.CoreActivator;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CorePluginLog {
	private static org.eclipse.core.runtime.ILog corePluginLog = null;
	private static final String CORE_PLUGIN_ID = "com.bravoria.test.ft.core";
	private static final String SEVERITY_ERROR = "E";
	private static final String SEVERITY_WARNING = "W";
	private static final String RFT_MESSAGE_PREFIX = "CRF";
	private static FtDebug debug = new FtDebug("CorePluginLog");

	public static final int INITIALIZING_PROPERTIES = 1;
	public static final int UNEXPECTED_PLUGIN_PATH = 2;
	public static final int CANT_GET_PLUGIN_PATH = 3;
	public static final int PLUGIN_JAR_NOT_FOUND = 4;
	public static final int BUNDLE_NOT_FOUND = 5;
	public static final int ERROR_SAVING_PROPERTIES_FILE = 6;
	public static final int CANT_SAVE_PROPERTIES_FILE = 7;

	/**
	 * Indexed by the public code constants, so no constant selects slot 0; a code outside 0 to 7
	 * makes log throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] logMessage = {
		"",
		"corepluginlog.initializing.properties",
		"corepluginlog.unexpected.plugin.path",
		"corepluginlog.cant.get.plugin.path",
		"corepluginlog.plugin.jar.not.found",
		"corepluginlog.bundle.not.found",
		"corepluginlog.error.saving.properties.file",
		"corepluginlog.cant.save.properties.file",
	};

	static {
		corePluginLog = CoreActivator.getCorePluginLog();
	}

	public static void logError(int code, Throwable e) {
		log(IStatus.ERROR, code, e);
	}
	public static void logError(int code, String s) {
		log(IStatus.ERROR, code, s);
	}

	public static void logInfo(int code) {
		log(IStatus.INFO, code, (String) null);
	}

	public static void logWarning(int code, Throwable e) {
		log(IStatus.WARNING, code, e);
	}
	public static void logWarning(int code, String s) {
		log(IStatus.WARNING, code, s);
	}
	public static void logWarning(int code) {
		log(IStatus.WARNING, code, (String) null);
	}

	private static void log(int severity, int code, Throwable e) {
		String msg = Message.fmt(logMessage[code]);
		IStatus m = new Status(severity, CORE_PLUGIN_ID, code, msg, e);
		// When no platform log is set, the entry still reaches the debug trace below.
		if (corePluginLog != null)
			corePluginLog.log(m);
		// INFO entries are only traced; warnings and errors get a stack trace of e.
		if (severity == IStatus.INFO)
			debug.trace(msg);
		else
			debug.stackTrace(msg, e, 0);
	}
	private static void log(int severity, int code, String s) {
		String msg = Message.fmt(logMessage[code], s);
		IStatus m = new Status(severity, CORE_PLUGIN_ID, code, msg, null);
		if (corePluginLog != null)
			corePluginLog.log(m);
		if (severity == IStatus.INFO)
			debug.trace(msg);
		else
			debug.error(msg);
	}

	public static void setLog(org.eclipse.core.runtime.ILog log) {
		corePluginLog = log;
	}
	public static void logError(String tag, String message, Throwable e) {
		log(IStatus.ERROR, IStatus.ERROR, tag, message, e);
	}
	public static void logWarning(String tag, String message, Throwable e) {
		log(IStatus.WARNING, IStatus.WARNING, tag, message, e);
	}
	public static void logInfo(String tag, String message, Throwable e) {
		log(IStatus.INFO, IStatus.INFO, tag, message, e);
	}
	private static void log(int severity, int code, String tag, String message, Throwable e) {
		// Any Throwable raised while building or writing the entry is swallowed, so a failed log
		// call never reaches the caller.
		try {
			IStatus m = new Status(severity, CORE_PLUGIN_ID, IStatus.ERROR, tag + ": " + message, e);
			if (corePluginLog != null)
				corePluginLog.log(m);
			
			// Error, warning and other severities go to the debug log at three distinct levels.
			if (severity == IStatus.ERROR)
				debug.log(5, m.getMessage());
			else if (severity == IStatus.WARNING)
				debug.log(4, m.getMessage());
			else
				debug.log(2, m.getMessage()); //$NON-NLS-1$
		} catch (Throwable ex) {
		}
	}
	
	public static String processMessage(String message, Throwable exc) {
		String tagID;
		String displayMessage = message;
		// Only messages that start with the prefix are logged; others come back unchanged. A
		// prefixed message must be at least 12 characters long or substring throws. The first ten
		// characters form the tag, and characters 10 and 11 are dropped from the returned text. A
		// tag ending in E is logged as an error, one ending in W as a warning, and anything else
		// as info.
		if (message.startsWith(RFT_MESSAGE_PREFIX)) {
			tagID = message.substring(0, 10);
			displayMessage = message.substring(12);
			if (tagID.endsWith(SEVERITY_ERROR)) 
				logError(tagID, displayMessage, exc);
			else if (tagID.endsWith(SEVERITY_WARNING))
				logWarning(tagID, displayMessage, exc);
			else
				logInfo(tagID, displayMessage, exc);
		}
		
		return displayMessage;
	}
}
