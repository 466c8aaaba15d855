/*
 * RationalTestException subtype adding no fields; both constructors just forward to the
 * superclass, optionally with a message.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;

public class InvalidEclipseException extends RationalTestException {
	private static final long serialVersionUID = 1L;
	
	public InvalidEclipseException() {
	    super();
    }

    public InvalidEclipseException(String message) {
        super(message);
    }
}
