package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * An image subitem given by its label, and by an index among the matches when several
 * match (see SubitemFactory.atImage; ScriptImageValue persists it).
 * An index of zero or less means none was given.
 */
public class Image extends Subitem
{
	private final String tag;
	private final int index;

	public Image(String tag)
	{
		this(tag, 0);
	}

	public Image(String tag, int index)
	{
		this.tag = tag;
		this.index = index;
	}

	public String getTag()
	{
		return tag;
	}

	public int getIndex()
	{
		return index;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof Image))
			return false;
		Image right = (Image)other;
		return Objects.equals(right.tag, tag) && right.index == index;
	}

	public int hashCode()
	{
		return Objects.hashCode(tag) * 31 + index;
	}

	public String toString()
	{
		if (index <= 0)
			return "atImage(" + arg(tag) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		return "atImage(" + arg(tag) + ", " + index + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
