package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;

/**
 * A RationalTestException thrown to indicate that the user aborted
 * the operation in the GUI.
 */

public class UserAbortedActionException extends RationalTestException
{
    /**
     * Fixed so serialized instances stay compatible across builds of this class.
     */
    private static final long serialVersionUID = 1L;  // DO NOT CHANGE THIS !!

    public UserAbortedActionException() {
	super();
    }

    public UserAbortedActionException(String msg) {
	super(msg);
    }
}
