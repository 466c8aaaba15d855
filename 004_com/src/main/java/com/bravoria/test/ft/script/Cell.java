package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * A cell of a table, given by its column and its row (see SubitemFactory.atCell, which takes the
 * two in either order).
 */
public class Cell extends Subitem
{
	private final Column column;
	private final Row row;

	public Cell(Column column, Row row)
	{
		this.column = column;
		this.row = row;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof Cell))
			return false;
		Cell right = (Cell)other;
		return Objects.equals(right.column, column) && Objects.equals(right.row, row);
	}

	public int hashCode()
	{
		return Objects.hashCode(column) * 31 + Objects.hashCode(row);
	}

	public String toString()
	{
		return "atCell(" + column + ", " + row + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
