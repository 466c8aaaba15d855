/*
 * A RationalTestException subclass with two constructors, one without a message and one that
 * passes a message to the superclass.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;

public class ScriptPlaybackException extends RationalTestException
{
	private static final long serialVersionUID = 1L;

	public ScriptPlaybackException() {
        super();
    }

    public ScriptPlaybackException(String msg) {
        super(msg);
    }
}
