/*
 * Subclass of DialogBoxReadyException with a no-argument constructor and a message constructor,
 * both passed straight to the superclass.
 */
package com.bravoria.test.ft.cm;

public class RationalCMInterruptedException extends DialogBoxReadyException {
	private static final long serialVersionUID = 1L;

	public RationalCMInterruptedException() {
		super();
	}

	public RationalCMInterruptedException(String msg)
	{
        super(msg);
	}
}
