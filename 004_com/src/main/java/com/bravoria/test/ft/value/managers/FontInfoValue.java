package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.FontInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A font in a VP's JSON diff: "{name, size, style}", compared attribute by attribute. */
public class FontInfoValue implements IJsonVpValueClass {
	private static final String[] NAMES = { "name", "size", "style" };

	private static Object[] values(Object value) {
		if (!(value instanceof FontInfo))
			return new Object[NAMES.length];
		FontInfo v = (FontInfo) value;
		return new Object[] { v.getName(), v.getSize(), v.getStyle() };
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
		if (!(value instanceof FontInfo))
			return null;
		Object[] v = values(value);
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < v.length; i++)
			sb.append(i > 0 ? ", " : "").append(v[i]);
		return sb.append('}').toString();
	}
}
