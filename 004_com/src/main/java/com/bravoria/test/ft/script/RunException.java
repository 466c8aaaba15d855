package com.bravoria.test.ft.script;

import com.bravoria.test.ft.RationalTestException;

/**
 * Both constructors pass straight to the base exception.
 */
public class RunException extends RationalTestException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new RunException. 
	 */
	public RunException()
	{
		super();
	}

	/**
	 * Creates a new RunException with the specified message. 
	 */
	public RunException(String msg)
	{
		super(msg);
	}
}
