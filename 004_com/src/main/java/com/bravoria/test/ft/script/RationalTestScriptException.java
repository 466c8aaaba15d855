package com.bravoria.test.ft.script;

import com.bravoria.test.ft.NestedException;
import com.bravoria.test.ft.util.Message;

/**
 * Records which script and line raised the nested failure, so a report can point back into the
 * script.
 */
public class RationalTestScriptException extends NestedException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new <code>RationalTestScriptException</code> with the specified 
	 * nested exception details, script name, and line number.
	 * @param name Name of the nested exception.
	 * @param message Message of the nested exception.
	 * @param scriptName name of the script that generated this exception
	 * @param line line number that generated this exception.
	 * @param stack Stack trace of the nested exception.
	 */
	public RationalTestScriptException(String name, String message, String scriptName, int line, String stack)
	{
		// The line number is turned into a String before it is passed to the message formatter.
		super(Message.fmt("rationaltestscriptexception.description", String.valueOf(line), scriptName), name, message, stack); //$NON-NLS-1$
		// Field initializers run after super() but before this body, so these assignments are not
		// overwritten by the defaults below.
		this.scriptName = scriptName;
		this.line	=   line;
	}
	
	/**
	 * Creates a new <code>RationalTestScriptException</code> with the specified 
	 * script name, line number, and nested exception.
	 * @param scriptName name of the script that generated this exception
	 * @param line line number that generated this exception.
	 * @param e Exception being nested.
	 */
	public RationalTestScriptException(String scriptName, int line, Throwable e)
	{
		super(Message.fmt("rationaltestscriptexception.description", String.valueOf(line), scriptName), e); //$NON-NLS-1$
		this.scriptName = scriptName;
		this.line	=   line;
	}
	
	/**
	 * Returns the name of the script associated with the exception.
	 * @return Name of the script.
	 */
	public String getScriptName()
	{
		return scriptName;
	}
	
	/**
	 * Returns the line number of the script at which the exception get created.
	 * @return Line number at which the exception get created.
	 */
	public int getlineNumber()
	{
		return line;
	}
	
	/**
	 * Returns the text to display when this error is reported. 
	 * @return Error message. 
	 */
	public String toString()
	{
		// The text always includes the line, the script and the nested exception's name and
		// message. Any of these may be null when the caller passed null.
		return Message.fmt("rationaltestscriptexception.tostring", String.valueOf(line), scriptName, getNestedExceptionName(), getNestedExceptionMessage()); //$NON-NLS-1$ 
	}

	//
	// Private members.
	//
	private String scriptName = null;
	private int line = 0;
}
