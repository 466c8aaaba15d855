package com.bravoria.test.ft.script;

/**
 * A subitem given by its index (see SubitemFactory.atIndex).
 */
public class Index extends Subitem
{
	private final int index;

	public Index(int index)
	{
		this.index = index;
	}

	public boolean equals(Object other)
	{
		return other instanceof Index && ((Index)other).index == index;
	}

	public int hashCode()
	{
		return index;
	}

	public String toString()
	{
		return "atIndex(" + index + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
