package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.RationalTestException;

/**
 * An Enabler exception.  Provides no functionality of it's own,
 * it is simply a subclass of <code>RationalTestException</code> used to identify
 * Enabler exceptions.
 *
 * This exception is immutable.
 */
public class EnablerException extends RationalTestException {

    /**
     * Creates a new <code>EnablerException</code>.
     */
    public EnablerException() {
    }

    /**
     * Creates a new <code>EnablerException</code> with a detailed message.
     *
     * @param message the detail message.
     */
    public EnablerException(String message) {
        // Carries only the message; no cause is kept.
        super(message);
    }
    private static final long serialVersionUID = 1L;
}
