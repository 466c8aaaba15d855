package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * A subitem given by its value (see SubitemFactory.atValue).
 */
public class Value extends Subitem
{
	private final Object value;

	public Value(Object value)
	{
		this.value = value;
	}

	public boolean equals(Object other)
	{
		return other instanceof Value && Objects.equals(((Value)other).value, value);
	}

	public int hashCode()
	{
		return Objects.hashCode(value);
	}

	public String toString()
	{
		return "atValue(" + arg(value) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
