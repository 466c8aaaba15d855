package com.bravoria.test.ft.script;

/**
 * The state a test object is expected to be in when a script command acts on it, as the bitmap of
 * RationalTestScriptConstants: DISABLED 1, NOT_SHOWING 2, LOADED 4, LOADING 8, UNINITIALIZED 16,
 * MAY_EXIT 32; 0 is the default state (enabled, showing, ready) and -1 (NO_FLAGS) means no flags
 * were set.
 */
public class ScriptCommandFlags
{
	private static final int[] BITS = {1, 2, 4, 8, 16, 32};
	private static final String[] BIT_NAMES = {
		"DISABLED", "NOT_SHOWING", "LOADED", "LOADING", "UNINITIALIZED", "MAY_EXIT" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	};
	private static final long NO_FLAGS = -1;
	private static final long MAY_EXIT = 32;

	private final long flags;

	public ScriptCommandFlags(long flags)
	{
		this.flags = flags;
	}

	public long getFlags()
	{
		return flags;
	}

	/**
	 * @return true if the flags are set and hold MAY_EXIT: the command may close its test object.
	 */
	public boolean isMayExit()
	{
		return flags != NO_FLAGS && (flags & MAY_EXIT) != 0;
	}

	/**
	 * @return The flags by their constant names joined with "|", "NO_FLAGS" for -1 and
	 * "DEFAULT_FLAGS" for 0; bits with no name are given as a number at the end.
	 */
	public String getFlagsText()
	{
		if (flags == NO_FLAGS)
			return "NO_FLAGS"; //$NON-NLS-1$
		if (flags == 0)
			return "DEFAULT_FLAGS"; //$NON-NLS-1$
		StringBuilder text = new StringBuilder();
		long rest = flags;
		for (int i = 0; i < BITS.length; i++)
		{
			if ((flags & BITS[i]) != 0)
			{
				if (text.length() > 0)
					text.append('|');
				text.append(BIT_NAMES[i]);
				rest &= ~BITS[i];
			}
		}
		if (rest != 0)
		{
			if (text.length() > 0)
				text.append('|');
			text.append(rest);
		}
		return text.toString();
	}

	public String toString()
	{
		return getFlagsText();
	}
}
