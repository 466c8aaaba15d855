package com.bravoria.test.ft.script;

import java.util.Arrays;
import java.util.Objects;

/**
 * A row of a table (see SubitemFactory.atRow). It is given either by one specifier (its header
 * name, its index or a nested subitem) or by up to three key/value pairs of the row's property
 * list.
 */
public class Row extends Subitem
{
	/** The single specifier, or null when the row is given by key/value pairs. */
	private final Object specifier;
	/** The key/value pairs in argument order, or null when the row is given by one specifier. */
	private final Property[] properties;

	public Row(Object specifier)
	{
		this.specifier = specifier;
		this.properties = null;
	}

	public Row(String key, Object value)
	{
		this(new Property[] {new Property(key, value)});
	}

	public Row(String key1, Object value1, String key2, Object value2)
	{
		this(new Property[] {new Property(key1, value1), new Property(key2, value2)});
	}

	public Row(String key1, Object value1, String key2, Object value2, String key3, Object value3)
	{
		this(new Property[] {new Property(key1, value1), new Property(key2, value2),
			new Property(key3, value3)});
	}

	private Row(Property[] properties)
	{
		this.specifier = null;
		this.properties = properties;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof Row))
			return false;
		Row right = (Row)other;
		return Objects.equals(right.specifier, specifier) && Arrays.equals(right.properties, properties);
	}

	public int hashCode()
	{
		return Objects.hashCode(specifier) * 31 + Arrays.hashCode(properties);
	}

	public String toString()
	{
		StringBuilder text = new StringBuilder("atRow("); //$NON-NLS-1$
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
