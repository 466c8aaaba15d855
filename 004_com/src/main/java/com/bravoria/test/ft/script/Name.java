package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * A subitem given by its name, and by an index among the matches when several match (see
 * SubitemFactory.atName).
 * An index of zero or less means none was given.
 */
public class Name extends Subitem
{
	private final String name;
	private final int index;

	public Name(String name)
	{
		this(name, 0);
	}

	public Name(String name, int index)
	{
		this.name = name;
		this.index = index;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof Name))
			return false;
		Name right = (Name)other;
		return Objects.equals(right.name, name) && right.index == index;
	}

	public int hashCode()
	{
		return Objects.hashCode(name) * 31 + index;
	}

	public String toString()
	{
		if (index <= 0)
			return "atName(" + arg(name) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		return "atName(" + arg(name) + ", " + index + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
