/*
 * Raised for a bad command line; the message constructor hands its text to RationalTestException.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;

public class InvalidCommandLineException extends RationalTestException
{
	private static final long serialVersionUID = 1L;

	public InvalidCommandLineException() {
	}
	
	public InvalidCommandLineException(String msg) {
		super(msg);
	}
}
