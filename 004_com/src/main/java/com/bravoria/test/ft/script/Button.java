package com.bravoria.test.ft.script;

import java.util.Objects;

/**
 * A button of a test object, given by its name or by a nested subitem (see
 * SubitemFactory.atButton).
 */
public class Button extends Subitem
{
	private final Object button;

	public Button(Object button)
	{
		this.button = button;
	}

	public boolean equals(Object other)
	{
		return other instanceof Button && Objects.equals(((Button)other).button, button);
	}

	public int hashCode()
	{
		return Objects.hashCode(button);
	}

	public String toString()
	{
		return "atButton(" + arg(button) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
