package com.bravoria.test.ft.value.managers;

import java.awt.Rectangle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A rectangle in a VP's JSON diff: "{x, y, width, height}", compared attribute by attribute. */
public class RectangleValue implements IJsonVpValueClass {
	private static final String[] NAMES = { "x", "y", "width", "height" };

	private static Object[] values(Object value) {
		if (!(value instanceof Rectangle))
			return new Object[NAMES.length];
		Rectangle v = (Rectangle) value;
		return new Object[] { v.x, v.y, v.width, v.height };
	}

	public List<List<Object>> generateListOfAttributes(Object actual, Object expected) {
		Object[] act = values(actual);
		Object[] exp = values(expected);
		List<List<Object>> rows = new ArrayList<List<Object>>();
		for (int i = 0; i < NAMES.length; i++)
			rows.add(Arrays.asList(NAMES[i], act[i], exp[i]));
		return rows;
	}

	public String getJsonStringForVP(Object value) {
		if (!(value instanceof Rectangle))
			return null;
		Object[] v = values(value);
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < v.length; i++)
			sb.append(i > 0 ? ", " : "").append(v[i]);
		return sb.append('}').toString();
	}
}
