package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * An area of a test object, given by a nested subitem (see SubitemFactory.atArea).
 */
public class Area extends Subitem
{
	private final Subitem area;

	public Area(Subitem area)
	{
		this.area = area;
	}

	public boolean equals(Object other)
	{
		return other instanceof Area && Objects.equals(((Area)other).area, area);
	}

	public int hashCode()
	{
		return Objects.hashCode(area);
	}

	public String toString()
	{
		return "atArea(" + arg(area) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
