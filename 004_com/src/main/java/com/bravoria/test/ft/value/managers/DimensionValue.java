package com.bravoria.test.ft.value.managers;

import java.awt.Dimension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A dimension in a VP's JSON diff: "{width, height}", compared attribute by attribute. */
public class DimensionValue implements IJsonVpValueClass {
	private static final String[] NAMES = { "width", "height" };

	private static Object[] values(Object value) {
		if (!(value instanceof Dimension))
			return new Object[NAMES.length];
		Dimension v = (Dimension) value;
		return new Object[] { v.width, v.height };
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
		if (!(value instanceof Dimension))
			return null;
		Object[] v = values(value);
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < v.length; i++)
			sb.append(i > 0 ? ", " : "").append(v[i]);
		return sb.append('}').toString();
	}
}
