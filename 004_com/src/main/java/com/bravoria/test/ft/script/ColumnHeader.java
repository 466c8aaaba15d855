package com.bravoria.test.ft.script;

/**
 * The header of a table column, given by a nested subitem (see SubitemFactory.atColumnHeader).
 */
public class ColumnHeader extends Header
{
	public ColumnHeader(Subitem header)
	{
		super(header);
	}

	public String toString()
	{
		return new StringBuilder("atColumnHeader(").append(getValue()).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
