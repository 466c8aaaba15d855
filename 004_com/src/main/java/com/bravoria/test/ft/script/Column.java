package com.bravoria.test.ft.script;

/**
 * A column of a table (see SubitemFactory.atColumn), given by one specifier or by up to three key/value pairs
 * of the column's property list.
 */
public class Column extends TableLine
{
	public Column(Object specifier)
	{
		super("atColumn", specifier); //$NON-NLS-1$
	}

	public Column(String key, Object value)
	{
		super("atColumn", new Property[] {new Property(key, value)}); //$NON-NLS-1$
	}

	public Column(String key1, Object value1, String key2, Object value2)
	{
		super("atColumn", new Property[] {new Property(key1, value1), new Property(key2, value2)}); //$NON-NLS-1$
	}

	public Column(String key1, Object value1, String key2, Object value2, String key3, Object value3)
	{
		super("atColumn", new Property[] {new Property(key1, value1), new Property(key2, value2), //$NON-NLS-1$
			new Property(key3, value3)});
	}
}
