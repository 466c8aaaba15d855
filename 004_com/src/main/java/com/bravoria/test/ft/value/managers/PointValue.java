package com.bravoria.test.ft.value.managers;

import java.awt.Point;

/** A point in a VP's JSON diff: "{x, y}", compared attribute by attribute. */
public class PointValue extends AttributesJsonValue {
	public PointValue() {
		super(Point.class, "x", "y");
	}

	Object[] attributes(Object value) {
		Point v = (Point) value;
		return new Object[] { v.x, v.y };
	}
}
