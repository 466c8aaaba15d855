package com.bravoria.test.ft.value.managers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A value class in a VP's JSON diff as "{attribute, ...}", compared attribute by attribute; a value
 * of another class has no attributes (nulls).
 */
abstract class AttributesJsonValue implements IJsonVpValueClass {
	private final Class<?> type;
	private final String[] names;

	AttributesJsonValue(Class<?> type, String... names) {
		this.type = type;
		this.names = names;
	}

	/** The attributes of a value of this class, in the order of the names. */
	abstract Object[] attributes(Object value);

	private Object[] values(Object value) {
		return type.isInstance(value) ? attributes(value) : new Object[names.length];
	}

	public List<List<Object>> generateListOfAttributes(Object actual, Object expected) {
		Object[] act = values(actual);
		Object[] exp = values(expected);
		List<List<Object>> rows = new ArrayList<List<Object>>();
		for (int i = 0; i < names.length; i++)
			rows.add(Arrays.asList(names[i], act[i], exp[i]));
		return rows;
	}

	public String getJsonStringForVP(Object value) {
		if (!type.isInstance(value))
			return null;
		Object[] v = attributes(value);
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < v.length; i++)
			sb.append(i > 0 ? ", " : "").append(v[i]);
		return sb.append('}').toString();
	}
}
