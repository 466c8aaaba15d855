package com.bravoria.test.ft.value.managers;

import java.awt.Rectangle;

/** A rectangle in a VP's JSON diff: "{x, y, width, height}", compared attribute by attribute. */
public class RectangleValue extends AttributesJsonValue {
	public RectangleValue() {
		super(Rectangle.class, "x", "y", "width", "height");
	}

	Object[] attributes(Object value) {
		Rectangle v = (Rectangle) value;
		return new Object[] { v.x, v.y, v.width, v.height };
	}
}
