/*
 * Static helpers let configuration subclasses build an IllegalArgumentException, optionally with a
 * cause, whose message is filled in by MessageFormat.
 */
package com.hcl.onetest.results.data.client.factory;

import java.text.MessageFormat;

/**
 * Common code for configuration building blocks.
 */
public abstract class AbstractConfiguration {

	private static String format(String message, Object... arguments) {
		// With no arguments the message is returned as given, so quotes and braces in a plain
		// message are not read as MessageFormat syntax.
		if (arguments.length == 0)
			return message;
		return MessageFormat.format(message, arguments);
	}

	protected static IllegalArgumentException invalid(String message, Object... arguments) {
		return new IllegalArgumentException(format(message, arguments));
	}

	protected static IllegalArgumentException invalid(String message, Throwable exception, Object... arguments) {
		return new IllegalArgumentException(format(message, arguments), exception);
	}

}
