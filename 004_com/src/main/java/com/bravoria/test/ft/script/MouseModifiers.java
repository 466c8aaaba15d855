package com.bravoria.test.ft.script;

/**
 * The mouse button and the modifier keys held during a mouse action, as an int bitmap: 1 left,
 * 2 middle, 4 right button, plus 32 SHIFT, 64 CTRL, 128 ALT (see RationalTestScriptConstants,
 * where CTRL_LEFT is 65).
 */
public class MouseModifiers
{
	private final int modifiers;

	public MouseModifiers(int modifiers)
	{
		this.modifiers = modifiers;
	}

	public boolean equals(Object other)
	{
		return other instanceof MouseModifiers && ((MouseModifiers)other).modifiers == modifiers;
	}

	public int hashCode()
	{
		return modifiers;
	}

	public String toString()
	{
		return "atModifiers(" + modifiers + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
