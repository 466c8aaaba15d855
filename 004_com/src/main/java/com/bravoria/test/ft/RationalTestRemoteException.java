package com.bravoria.test.ft;

/** A failure that happened in another process; its message there is the nested message. */
public class RationalTestRemoteException extends RationalTestException {
	private static final long serialVersionUID = 1L;

	public RationalTestRemoteException() { super(); }
	public RationalTestRemoteException(String message) { super(message); }
	public RationalTestRemoteException(String message, Throwable cause) { super(message, cause); }
	public RationalTestRemoteException(Throwable cause) { super(cause); }

	public String getNestedExceptionMessage() {
		return getCause() != null ? getCause().getMessage() : getMessage();
	}
}
