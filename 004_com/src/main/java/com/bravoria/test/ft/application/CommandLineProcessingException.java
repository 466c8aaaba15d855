/*
 * Exception for a command that failed during command line processing; Message.fmt builds its text
 * from a fixed key, the command and the detail message.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;

public class CommandLineProcessingException extends RationalTestException{

	private static final long serialVersionUID = 1L;
	public CommandLineProcessingException(String command, String message) {
		super(Message.fmt("commandlineprocessingexception",command,message));
	}

}
