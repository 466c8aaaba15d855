package com.bravoria.test.ft.script;

import java.util.Arrays;
import java.util.Objects;

/**
 * A row or a column of a table. It is given either by one specifier (its header name, its index or
 * a nested subitem) or by up to three key/value pairs of its property list.
 */
abstract class TableLine extends Subitem
{
	/** The factory method that creates it (atRow, atColumn). */
	private final String factoryMethod;
	/** The single specifier, or null when it is given by key/value pairs. */
	private final Object specifier;
	/** The key/value pairs in argument order, or null when it is given by one specifier. */
	private final Property[] properties;

	TableLine(String factoryMethod, Object specifier)
	{
		this.factoryMethod = factoryMethod;
		this.specifier = specifier;
		this.properties = null;
	}

	TableLine(String factoryMethod, Property[] properties)
	{
		this.factoryMethod = factoryMethod;
		this.specifier = null;
		this.properties = properties;
	}

	public boolean equals(Object other)
	{
		if (other == null || other.getClass() != getClass())
			return false;
		TableLine right = (TableLine)other;
		return Objects.equals(right.specifier, specifier) && Arrays.equals(right.properties, properties);
	}

	public int hashCode()
	{
		return Objects.hashCode(specifier) * 31 + Arrays.hashCode(properties);
	}

	public String toString()
	{
		StringBuilder text = new StringBuilder(factoryMethod).append("("); //$NON-NLS-1$
		if (properties == null)
			text.append(arg(specifier));
		else
			for (int i = 0; i < properties.length; i++)
			{
				if (i > 0)
					text.append(", "); //$NON-NLS-1$
				text.append(arg(properties[i].getPropertyName())).append(", ") //$NON-NLS-1$
					.append(arg(properties[i].getPropertyValue()));
			}
		return text.append(")").toString(); //$NON-NLS-1$
	}
}
