package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

/**
 * ConfigReadException are generated when there is an error
 * trying to load the tool configuration file into memory.
 */
public class ConfigReadException extends RationalTestException
{

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a new exception with default message.
	 */
	public ConfigReadException()
	{
	}

	/**
	 * Constructs a new exception with message.
	 *
	 * @param message the exception message
	 */
	public ConfigReadException(String message)
	{
		// Thrown by ConfigFile load, and also by store, and when an unexpected element turns up
		// while reading a config file.
		super(message);
	}
}
