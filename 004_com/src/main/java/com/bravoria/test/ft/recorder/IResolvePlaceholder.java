package com.bravoria.test.ft.recorder;

/**
 * Supplies values for placeholders found by Placeholders and the delimiter that marks them.
 */
public interface IResolvePlaceholder {

	// String that when returned causes the line containing the placeholder, including
	// its EOL, to be suppressed.
	public static final String DELETE_LINE = "*** DELETE LINE CONTAINING THIS PLACEHOLDER ***";
		
	// String that when returned removes all text from the current location up to the EOL. 
	public static final String IGNORE_LINE = "*** IGNORE ANYTHING FOLLOWING THIS PLACEHOLDER ***";
	
	// The method that is called to resolve an individual placeholder.  In well formed text,
	// the text input to Placeholders.process() has its placeholder fields identified and then
	// the method is called and the returned value appended for each occurence.
	// placeholderType is the type of placeholder with the text being an optional argument
	// (for example %SYSTEM:user.dir%, where "SYSTEM" is the placeholderType and "user.dir" is
	// the argument).
	// The line number containing the placeholder is sent, should it be useful.
	public String resolve(String placeholderType, String argument, int lineNumber);
	/**
	 * The delimiter is read once when a Placeholders is constructed, so it must not change
	 * afterwards.
	 */
	public char placeholderDelimiter();
}
