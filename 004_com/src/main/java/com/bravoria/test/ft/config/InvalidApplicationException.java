/*
 * Raised for an invalid application or archive entry, with or without a message.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.RationalTestException;

public class InvalidApplicationException extends RationalTestException {

	private static final long serialVersionUID = 1L;
	  
	public InvalidApplicationException() {	
		super();
	}

	public InvalidApplicationException(String message) {
		super(message);
	}
}
