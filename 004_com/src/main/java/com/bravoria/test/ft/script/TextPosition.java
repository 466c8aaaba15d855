package com.bravoria.test.ft.script;

/**
 * A position within the text of a test object (see SubitemFactory.atTextPosition).
 */
public class TextPosition extends Subitem
{
	private final int textPosition;

	public TextPosition(int textPosition)
	{
		this.textPosition = textPosition;
	}

	public boolean equals(Object other)
	{
		return other instanceof TextPosition && ((TextPosition)other).textPosition == textPosition;
	}

	public int hashCode()
	{
		return textPosition;
	}

	public String toString()
	{
		return "atTextPosition(" + textPosition + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
