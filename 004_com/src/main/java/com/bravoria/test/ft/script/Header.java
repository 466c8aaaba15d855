package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * A header of a test object, given by a nested subitem (see SubitemFactory.atHeader). RowHeader,
 * ColumnHeader and TopLeftHeader are the headers of a table.
 */
public class Header extends Subitem
{
	private final Object value;

	public Header(Subitem header)
	{
		this.value = header;
	}

	/**
	 * @return The subitem that gives the header.
	 */
	public Object getValue()
	{
		return value;
	}

	/**
	 * A header equals another header of the same class with an equal value.
	 */
	public boolean equals(Object other)
	{
		return other != null && other.getClass() == getClass()
			&& Objects.equals(((Header)other).value, value);
	}

	public int hashCode()
	{
		return Objects.hashCode(value);
	}

	public String toString()
	{
		return new StringBuilder("atHeader(").append(value).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
