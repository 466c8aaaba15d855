package com.bravoria.test.ft.util;

import java.awt.Rectangle;

/** Rectangle arithmetic that copes with missing rectangles. */
public class RectangleUtilities {
	public RectangleUtilities() {}

	/** The common part of two rectangles; null when either is null or they do not overlap. */
	public static Rectangle intersection(Rectangle a, Rectangle b) {
		if (a == null || b == null)
			return null;
		Rectangle r = a.intersection(b);
		return r.isEmpty() ? null : r;
	}
}
