package com.bravoria.test.ft.script;

/**
 * A cell given by its row index and its column index (see SubitemFactory.atRowColumnIndex).
 */
public class RowColumnIndex extends Subitem
{
	private final int row;
	private final int column;

	public RowColumnIndex(int row, int column)
	{
		this.row = row;
		this.column = column;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof RowColumnIndex))
			return false;
		RowColumnIndex right = (RowColumnIndex)other;
		return right.row == row && right.column == column;
	}

	public int hashCode()
	{
		return row * 31 + column;
	}

	public String toString()
	{
		return "atRowColumnIndex(" + row + ", " + column + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
