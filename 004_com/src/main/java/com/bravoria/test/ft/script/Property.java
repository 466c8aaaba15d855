package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * A property name with its value, one of the properties an Anchor (SubitemFactory.atChild,
 * atDescendant, atXpath) or an unexpected-window configuration matches on.
 */
public class Property
{
	private final String name;
	private final Object value;

	public Property(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getPropertyName()
	{
		return name;
	}

	public Object getPropertyValue()
	{
		return value;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof Property))
			return false;
		Property right = (Property)other;
		return Objects.equals(right.name, name) && Objects.equals(right.value, value);
	}

	public int hashCode()
	{
		return Objects.hashCode(name) * 31 + Objects.hashCode(value);
	}

	public String toString()
	{
		return "atProperty(" + Subitem.arg(name) + ", " + Subitem.arg(value) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
