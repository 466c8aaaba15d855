package com.bravoria.test.ft.value.managers;

import java.awt.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A color in a VP's JSON diff: "{red, green, blue}", compared attribute by attribute. */
public class ColorValue implements IJsonVpValueClass {
	private static final String[] NAMES = { "red", "green", "blue" };

	private static Object[] values(Object value) {
		if (!(value instanceof Color))
			return new Object[NAMES.length];
		Color v = (Color) value;
		return new Object[] { v.getRed(), v.getGreen(), v.getBlue() };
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
		if (!(value instanceof Color))
			return null;
		Object[] v = values(value);
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < v.length; i++)
			sb.append(i > 0 ? ", " : "").append(v[i]);
		return sb.append('}').toString();
	}
}
