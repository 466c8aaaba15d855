package com.bravoria.test.ft.script;

/**
 * A date of a calendar control: month, day and year, or month and year only (see
 * SubitemFactory.atDate).
 */
public class Date extends Subitem
{
	private final int month;
	/** -1 when only the month and the year are given. */
	private final int day;
	private final int year;

	public Date(int mm, int dd, int yyyy)
	{
		this.month = mm;
		this.day = dd;
		this.year = yyyy;
	}

	public Date(int mm, int yyyy)
	{
		this(mm, -1, yyyy);
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof Date))
			return false;
		Date right = (Date)other;
		return right.month == month && right.day == day && right.year == year;
	}

	public int hashCode()
	{
		return (year * 13 + month) * 32 + day;
	}

	public String toString()
	{
		if (day == -1)
			return "atDate(" + month + ", " + year + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return "atDate(" + month + ", " + day + ", " + year + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
