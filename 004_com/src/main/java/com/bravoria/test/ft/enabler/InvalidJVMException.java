/*
 * RationalTestException subtype with no extra state; its constructors pass an optional message
 * upward.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;

public class InvalidJVMException extends RationalTestException {
	private static final long serialVersionUID = 1L;
	
	public InvalidJVMException() {
	    super();
    }

    public InvalidJVMException(String message) {
        super(message);
    }
}
