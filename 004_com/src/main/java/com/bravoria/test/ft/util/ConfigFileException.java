package com.bravoria.test.ft.util;

import com.bravoria.test.ft.RationalTestException;

/**
 * ConfigFileException are generated when there is an error
 * trying to get information from the tool configuration file.
 */
public class ConfigFileException extends RationalTestException
{

	private static final long serialVersionUID = 1L;

	/**
     * Constructs a new exception with default message.
     */
    public ConfigFileException()
    {
       // Used when reading a section from the config file fails, as opposed to
       // ConfigReadException.
       super();
    }

    /**
     * Constructs a new exception with message.
     *
     * @param message the exception message
     */
    public ConfigFileException(String message)
    {
       super(message);
    }

}
