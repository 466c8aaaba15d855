package com.bravoria.test.ft;

/**
 * A failure that carries another one: either the nested throwable itself, or (when it happened
 * elsewhere, for example in another process) its class name, message and stack trace as text.
 */
public class NestedException extends RationalTestException {
	private static final long serialVersionUID = 1L;

	private final Throwable nested;
	private final String nestedName;
	private final String nestedMessage;
	private final String nestedStackTrace;

	public NestedException() {
		this(null, (Throwable) null);
	}

	public NestedException(String message) {
		this(message, (Throwable) null);
	}

	public NestedException(Throwable nested) {
		this(null, nested);
	}

	/** Nests a throwable under a description of where it happened. */
	public NestedException(String contextDescription, Throwable nested) {
		super(contextDescription, nested);
		setContextDescription(contextDescription);
		this.nested = nested;
		this.nestedName = nested == null ? null : nested.getClass().getName();
		this.nestedMessage = nested == null ? null : nested.getMessage();
		this.nestedStackTrace = nested == null ? null : stackTraceString(nested);
	}

	/** Nests a failure known by its class name, message and stack trace. */
	public NestedException(String contextDescription, String name, String message, String stackTrace) {
		super(contextDescription);
		setContextDescription(contextDescription);
		this.nested = null;
		this.nestedName = name;
		this.nestedMessage = message;
		this.nestedStackTrace = stackTrace;
	}

	public Throwable getNestedException() {
		return nested;
	}

	public String getNestedExceptionName() {
		return nestedName;
	}

	public String getNestedExceptionMessage() {
		return nestedMessage;
	}

	public String getNestedExceptionStackTrace() {
		return nestedStackTrace;
	}

	/** The description followed by the nested failure's name and message. */
	public String getMessage() {
		StringBuilder sb = new StringBuilder();
		if (getContextDescription() != null)
			sb.append(getContextDescription());
		if (nestedName != null) {
			if (sb.length() > 0)
				sb.append(": ");
			sb.append(nestedName);
			if (nestedMessage != null)
				sb.append(": ").append(nestedMessage);
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
