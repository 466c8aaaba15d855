package com.bravoria.test.ft.script;

/**
 * A row of a table (see SubitemFactory.atRow), given by one specifier or by up to three key/value pairs
 * of the row's property list.
 */
public class Row extends TableLine
{
	public Row(Object specifier)
	{
		super("atRow", specifier); //$NON-NLS-1$
	}

	public Row(String key, Object value)
	{
		super("atRow", new Property[] {new Property(key, value)}); //$NON-NLS-1$
	}

	public Row(String key1, Object value1, String key2, Object value2)
	{
		super("atRow", new Property[] {new Property(key1, value1), new Property(key2, value2)}); //$NON-NLS-1$
	}

	public Row(String key1, Object value1, String key2, Object value2, String key3, Object value3)
	{
		super("atRow", new Property[] {new Property(key1, value1), new Property(key2, value2), //$NON-NLS-1$
			new Property(key3, value3)});
	}
}
