package com.bravoria.test.ft.script;

/**
 * A separator, given by its character code (see SubitemFactory.atSeparator).
 */
public class Separator extends Subitem
{
	private final int separator;

	public Separator(int separator)
	{
		this.separator = separator;
	}

	public boolean equals(Object other)
	{
		return other instanceof Separator && ((Separator)other).separator == separator;
	}

	public int hashCode()
	{
		return separator;
	}

	public String toString()
	{
		return "atSeparator(" + separator + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
