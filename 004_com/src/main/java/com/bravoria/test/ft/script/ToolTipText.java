package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * A subitem given by its tooltip text, and by an index among the matches when several
 * match (see SubitemFactory.atToolTipText).
 * An index of zero or less means none was given.
 */
public class ToolTipText extends Subitem
{
	private final String text;
	private final int index;

	public ToolTipText(String text)
	{
		this(text, 0);
	}

	public ToolTipText(String text, int index)
	{
		this.text = text;
		this.index = index;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof ToolTipText))
			return false;
		ToolTipText right = (ToolTipText)other;
		return Objects.equals(right.text, text) && right.index == index;
	}

	public int hashCode()
	{
		return Objects.hashCode(text) * 31 + index;
	}

	public String toString()
	{
		if (index <= 0)
			return "atToolTipText(" + arg(text) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		return "atToolTipText(" + arg(text) + ", " + index + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
