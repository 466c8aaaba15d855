package com.bravoria.test.ft.script;

import java.util.Arrays;
import java.util.Objects;

/**
 * A column of a table (see SubitemFactory.atColumn). It is given either by one specifier (its header
 * name, its index or a nested subitem) or by up to three key/value pairs of the column's property
 * list.
 */
public class Column extends Subitem
{
	/** The single specifier, or null when the column is given by key/value pairs. */
	private final Object specifier;
	/** The key/value pairs in argument order, or null when the column is given by one specifier. */
	private final Property[] properties;

	public Column(Object specifier)
	{
		this.specifier = specifier;
		this.properties = null;
	}

	public Column(String key, Object value)
	{
		this(new Property[] {new Property(key, value)});
	}

	public Column(String key1, Object value1, String key2, Object value2)
	{
		this(new Property[] {new Property(key1, value1), new Property(key2, value2)});
	}

	public Column(String key1, Object value1, String key2, Object value2, String key3, Object value3)
	{
		this(new Property[] {new Property(key1, value1), new Property(key2, value2),
			new Property(key3, value3)});
	}

	private Column(Property[] properties)
	{
		this.specifier = null;
		this.properties = properties;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof Column))
			return false;
		Column right = (Column)other;
		return Objects.equals(right.specifier, specifier) && Arrays.equals(right.properties, properties);
	}

	public int hashCode()
	{
		return Objects.hashCode(specifier) * 31 + Arrays.hashCode(properties);
	}

	public String toString()
	{
		StringBuilder text = new StringBuilder("atColumn("); //$NON-NLS-1$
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
