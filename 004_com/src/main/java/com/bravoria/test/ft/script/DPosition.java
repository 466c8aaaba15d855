package com.bravoria.test.ft.script;

/**
 * A subitem given by a fractional position (see SubitemFactory.atDPosition).
 */
public class DPosition extends Subitem
{
	private final double position;

	public DPosition(double position)
	{
		this.position = position;
	}

	public boolean equals(Object other)
	{
		return other instanceof DPosition && Double.compare(((DPosition)other).position, position) == 0;
	}

	public int hashCode()
	{
		return Double.hashCode(position);
	}

	public String toString()
	{
		return "atDPosition(" + position + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
