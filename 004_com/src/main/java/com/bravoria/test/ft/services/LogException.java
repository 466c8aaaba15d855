package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;

/**
 * A runtime exception class for Log class in the test script.
*/
public class LogException extends RationalTestException {
    /**
     * Fixed so that serialized instances stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a LogException with no specified detail message.
     */
    public LogException() {
    }

    /**
     * Constructs an exception with the specified detail
     * message.
     *
     * @param   s   the detail message.
     */
    public LogException( String s ) {
        super( s );
    }

}
