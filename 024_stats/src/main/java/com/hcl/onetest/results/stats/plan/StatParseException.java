package com.hcl.onetest.results.stats.plan;

import java.text.MessageFormat;

/**
 * Exception reporting errors during stat definition and query parsing.
 */
public class StatParseException extends RuntimeException {

	private static final long serialVersionUID = -5268110982259743926L;

	/**
	 * Default constructor
	 */
	public StatParseException() {
		super();
	}

	/**
	 * Simple constructor
	 */
	public StatParseException(String message) {
		super(message);
	}

	/**
	 * The message is a MessageFormat pattern, so apostrophes must be doubled and "{0}"-style
	 * placeholders take args.
	 */
	public StatParseException(String message, Object...args) {
		super(MessageFormat.format(message, args));
	}

	/**
	 * Constructor with cause
	 */
	public StatParseException(String message, Exception cause, Object...args) {
		super(MessageFormat.format(message, args), cause);
	}
}
