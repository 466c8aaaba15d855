/*
 * An exception subclass of RationalTestException that can be created with or without a message
 * text.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

public class OptionException extends RationalTestException {
	
	private static final long serialVersionUID = 1L;
	
    public OptionException() {
    }

    public OptionException(String s) {
        super(s);
    }
}
