package com.bravoria.test.ft.script;

/**
 * Base of the values that name a part of a test object (a cell, a row, a list entry, a location,
 * ...) or a find specification. The SubitemFactory at* methods create them; each prints itself in
 * the form of the factory call that creates it.
 */
public abstract class Subitem
{
	/**
	 * Gives the script form of a subitem argument: a String in double quotes, anything else as
	 * its own string form.
	 */
	static String arg(Object value)
	{
		if (value instanceof String)
			return new StringBuilder("\"").append(value).append("\"").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		return String.valueOf(value);
	}
}
