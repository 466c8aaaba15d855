package com.bravoria.test.ft.script;

/**
 * A day of the week in a month of a calendar control (see SubitemFactory.atWeekDay).
 */
public class WeekDay extends Subitem
{
	private final int month;
	private final int dayOfWeek;
	private final int year;

	public WeekDay(int month, int dayOfWeek, int year)
	{
		this.month = month;
		this.dayOfWeek = dayOfWeek;
		this.year = year;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof WeekDay))
			return false;
		WeekDay right = (WeekDay)other;
		return right.month == month && right.dayOfWeek == dayOfWeek && right.year == year;
	}

	public int hashCode()
	{
		return (year * 31 + dayOfWeek) * 31 + month;
	}

	public String toString()
	{
		return "atWeekDay(" + month + ", " + dayOfWeek + ", " + year + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
