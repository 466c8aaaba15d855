package com.bravoria.test.ft.script;

/**
 * A subitem given by its position (see SubitemFactory.atPosition).
 */
public class Position extends Subitem
{
	private final int position;

	public Position(int position)
	{
		this.position = position;
	}

	public boolean equals(Object other)
	{
		return other instanceof Position && ((Position)other).position == position;
	}

	public int hashCode()
	{
		return position;
	}

	public String toString()
	{
		return "atPosition(" + position + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
