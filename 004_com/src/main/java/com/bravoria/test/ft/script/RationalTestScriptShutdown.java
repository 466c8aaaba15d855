package com.bravoria.test.ft.script;

/**
 * Being a subclass, this is caught by any handler written for RationalTestScriptError.
 */
public class RationalTestScriptShutdown extends RationalTestScriptError
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new <code>RationalTestScriptShutdown</code> with the
	 * specified details.
	 * @param name Exception name.
	 * @param message Description of the exception. 
	 * @param scriptName Name of the script that generated the exception.
	 * @param line Line number that generated the exception. 
	 * @param stack Stack trace for the exception.
	 */
	public RationalTestScriptShutdown(String name, String message, String scriptName, int line, String stack)
	{
		// All details are passed through unchanged.
		super(name, message, scriptName, line, stack);
	}
}
