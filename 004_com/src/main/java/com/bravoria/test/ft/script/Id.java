package com.bravoria.test.ft.script;

/**
 * A subitem given by its id (see SubitemFactory.atId).
 */
public class Id extends Subitem
{
	private final long id;

	public Id(long id)
	{
		this.id = id;
	}

	public boolean equals(Object other)
	{
		return other instanceof Id && ((Id)other).id == id;
	}

	public int hashCode()
	{
		return Long.hashCode(id);
	}

	public String toString()
	{
		return "atId(" + id + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
