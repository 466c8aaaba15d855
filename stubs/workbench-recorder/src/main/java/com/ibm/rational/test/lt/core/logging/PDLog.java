// Stand-in for the test workbench's problem-determination log (not served): writes the message id,
// or its text from the plug-in's bundles, to java.util.logging. Levels are the workbench's numbers:
// 69 and above are errors, 49 and above warnings, 19 and above information, below that detail.
package com.ibm.rational.test.lt.core.logging;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PDLog {

	public static final PDLog INSTANCE = new PDLog();

	private PDLog() {
	}

	public boolean wouldLog(ILTPlugin plugin, int level) {
		return logger(plugin).isLoggable(toLevel(level));
	}

	public void log(ILTPlugin plugin, String messageId, int level) {
		log(plugin, messageId, level, null);
	}

	public void log(ILTPlugin plugin, String messageId, int level, Throwable t) {
		logger(plugin).log(toLevel(level), text(plugin, messageId), t);
	}

	private static Logger logger(ILTPlugin plugin) {
		return Logger.getLogger(plugin == null ? PDLog.class.getName() : plugin.getClass().getName());
	}

	private static String text(ILTPlugin plugin, String messageId) {
		ResourceBundle bundle = plugin == null ? null : plugin.getTranslatableResourceBundle();
		if (bundle != null) {
			try {
				return messageId + ": " + bundle.getString(messageId);
			} catch (MissingResourceException e) {
				// the id alone is logged
			}
		}
		return messageId;
	}

	private static Level toLevel(int level) {
		if (level >= 69) {
			return Level.SEVERE;
		}
		if (level >= 49) {
			return Level.WARNING;
		}
		if (level >= 19) {
			return Level.INFO;
		}
		return Level.FINE;
	}
}
