/*
 * RationalTestException subtype with no state of its own; the message, if any, goes to the
 * superclass.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;

public class InvalidBrowserException extends RationalTestException {
	private static final long serialVersionUID = 1L;
	
	public InvalidBrowserException() {
	    super();
    }

    public InvalidBrowserException(String message) {
        super(message);
    }
}
