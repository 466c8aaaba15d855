package com.bravoria.test.ft;

/** Carries a checked exception through code that may only throw unchecked ones. */
public class WrappedException extends RationalTestException {
	private static final long serialVersionUID = 1L;

	public WrappedException() { super(); }
	public WrappedException(String message) { super(message); }
	public WrappedException(String message, Throwable cause) { super(message, cause); }
	public WrappedException(Throwable cause) { super(cause == null ? null : cause.toString(), cause); }

	/** Throws the throwable as it is when unchecked, else wrapped. */
	public static void throwException(Throwable t) {
		if (t instanceof RuntimeException)
			throw (RuntimeException) t;
		if (t instanceof Error)
			throw (Error) t;
		throw new WrappedException(t);
	}
}
