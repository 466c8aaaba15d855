package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * A link subitem given by its text, and by an index among the matches when several match
 * (see SubitemFactory.atLink; ScriptLinkValue persists it).
 * An index of zero or less means none was given.
 */
public class Link extends Subitem
{
	private final String text;
	private final int index;

	public Link(String text)
	{
		this(text, 0);
	}

	public Link(String text, int index)
	{
		this.text = text;
		this.index = index;
	}

	public String getText()
	{
		return text;
	}

	public int getIndex()
	{
		return index;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof Link))
			return false;
		Link right = (Link)other;
		return Objects.equals(right.text, text) && right.index == index;
	}

	public int hashCode()
	{
		return Objects.hashCode(text) * 31 + index;
	}

	public String toString()
	{
		if (index <= 0)
			return "atLink(" + arg(text) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		return "atLink(" + arg(text) + ", " + index + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
