package com.bravoria.test.ft.value.managers;

import java.awt.Color;

/** A color in a VP's JSON diff: "{red, green, blue}", compared attribute by attribute. */
public class ColorValue extends AttributesJsonValue {
	public ColorValue() {
		super(Color.class, "red", "green", "blue");
	}

	Object[] attributes(Object value) {
		Color v = (Color) value;
		return new Object[] { v.getRed(), v.getGreen(), v.getBlue() };
	}
}
