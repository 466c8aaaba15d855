package com.bravoria.test.ft;

import com.bravoria.test.ft.script.Subitem;

/** A test object was asked about a subitem (cell, row, list entry...) it does not have. */
public class UnsupportedSubitemException extends RationalTestException {
	private static final long serialVersionUID = 1L;

	public UnsupportedSubitemException() { super(); }
	public UnsupportedSubitemException(String message) { super(message); }
	public UnsupportedSubitemException(String message, Throwable cause) { super(message, cause); }
	public UnsupportedSubitemException(Throwable cause) { super(cause); }

	public UnsupportedSubitemException(Subitem subitem) {
		super(String.valueOf(subitem));
	}
}
