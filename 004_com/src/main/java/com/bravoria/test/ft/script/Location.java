package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * A named place on a test object, such as "SCROLL_UP" or "CLOSE_BUTTON" (see
 * SubitemFactory.atLocation and the constants of RationalTestScriptConstants).
 */
public class Location extends Subitem
{
	private final String location;

	public Location(String location)
	{
		this.location = location;
	}

	public boolean equals(Object other)
	{
		return other instanceof Location && Objects.equals(((Location)other).location, location);
	}

	public int hashCode()
	{
		return Objects.hashCode(location);
	}

	public String toString()
	{
		return "atLocation(" + arg(location) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
