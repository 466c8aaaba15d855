package com.bravoria.test.ft.vp.impl;

/**
 * How a text verification point treats white space: exactly, with each run of white space taken
 * as one blank, or not at all.
 */
public class TextWhiteSpaceMode {
	public static final int EXACT = 0;
	public static final int NORMALIZE = 1;
	public static final int IGNORE = 2;
	private static final String[] NAMES = { "exact", "normalize", "ignore" };

	private final int mode;

	public TextWhiteSpaceMode() {
		this(EXACT);
	}

	public TextWhiteSpaceMode(int mode) {
		if (mode < EXACT || mode > IGNORE)
			throw new IllegalArgumentException("white space mode " + mode);
		this.mode = mode;
	}

	/** The mode of a name as {@link #toString()} gives it. */
	public static TextWhiteSpaceMode valueOf(String name) {
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(name))
				return new TextWhiteSpaceMode(i);
		throw new IllegalArgumentException("white space mode " + name);
	}

	public boolean equals(Object o) {
		return o instanceof TextWhiteSpaceMode && ((TextWhiteSpaceMode) o).mode == mode;
	}

	public int hashCode() {
		return mode;
	}

	public String toString() {
		return NAMES[mode];
	}
}
