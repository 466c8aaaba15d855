package com.bravoria.test.ft.util;

import java.text.MessageFormat;

import com.bravoria.test.ft.client.util.ClientLocaleMessage;
import com.bravoria.test.util.ServiceBroker;

/**
 * Formats the product's messages: a message key is looked up in the localized message bundle
 * (FtMessages) through the ILocaleMessage service and its {n} placeholders filled with the
 * arguments. Internal errors are English text that is formatted but not looked up.
 */
public class Message {
	private static ILocaleMessage localeMessage = null;
	private static boolean initialized = false;

	public Message() {}

	private static synchronized ILocaleMessage getLocaleMessage() {
		if (localeMessage == null) {
			Object service = ServiceBroker.getServiceBroker().findService(ILocaleMessage.class.getName());
			localeMessage = service instanceof ILocaleMessage ? (ILocaleMessage) service : new ClientLocaleMessage();
		}
		return localeMessage;
	}

	private static String format(String key, Object[] args) {
		if (key == null)
			return null;
		// A single Object[] argument is the argument list itself.
		if (args != null && args.length == 1 && args[0] instanceof Object[])
			args = (Object[]) args[0];
		try {
			return args == null ? getLocaleMessage().getLocalizedString(key)
					: getLocaleMessage().getLocalizedString(key, args);
		} catch (RuntimeException e) {
			// The bundle is unavailable: show the key and its arguments.
			resetLocaleMessage();
			StringBuilder sb = new StringBuilder(key);
			if (args != null)
				for (Object arg : args)
					sb.append(' ').append(arg);
			return sb.toString();
		}
	}

	public static String fmt(String key) {
		return format(key, null);
	}

	public static String fmt(String key, Object a1) {
		return format(key, new Object[] { a1 });
	}

	public static String fmt(String key, Object a1, Object a2) {
		return format(key, new Object[] { a1, a2 });
	}

	public static String fmt(String key, Object a1, Object a2, Object a3) {
		return format(key, new Object[] { a1, a2, a3 });
	}

	public static String fmt(String key, Object a1, Object a2, Object a3, Object a4) {
		return format(key, new Object[] { a1, a2, a3, a4 });
	}

	/** Internal errors are not translated: the English text is formatted with its arguments. */
	private static String formatInternal(String text, Object[] args) {
		if (text == null)
			return null;
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}

	public static String fmtInternalError(String text) {
		return formatInternal(text, new Object[0]);
	}

	public static String fmtInternalError(String text, Object a1) {
		return formatInternal(text, new Object[] { a1 });
	}

	public static String fmtInternalError(String text, Object a1, Object a2) {
		return formatInternal(text, new Object[] { a1, a2 });
	}

	public static String fmtInternalError(String text, Object a1, Object a2, Object a3) {
		return formatInternal(text, new Object[] { a1, a2, a3 });
	}

	/** The tag ID of a message, or defaultID when the ID table has none for it. */
	public static String GetMessageID(String msgKey, String defaultID) {
		if (!initialized)
			return defaultID;
		try {
			return getLocaleMessage().getMessageID(msgKey, defaultID);
		} catch (RuntimeException e) {
			return defaultID;
		}
	}

	/** Forgets the locale message service, so the next message looks it up again. */
	public static synchronized void resetLocaleMessage() {
		localeMessage = null;
	}

	/** Set once the message ID table is loaded. */
	public static void setInitialized(boolean value) {
		initialized = value;
	}
}
