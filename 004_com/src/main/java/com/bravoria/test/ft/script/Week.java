package com.bravoria.test.ft.script;

/**
 * A week of a month of a calendar control (see SubitemFactory.atWeek).
 */
public class Week extends Subitem
{
	private final int week;
	private final int month;
	private final int year;

	public Week(int week, int month, int year)
	{
		this.week = week;
		this.month = month;
		this.year = year;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof Week))
			return false;
		Week right = (Week)other;
		return right.week == week && right.month == month && right.year == year;
	}

	public int hashCode()
	{
		return (year * 31 + month) * 31 + week;
	}

	public String toString()
	{
		return "atWeek(" + week + ", " + month + ", " + year + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
