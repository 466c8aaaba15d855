package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.EnumerationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An enumeration value in a VP's JSON diff: its text, compared as a whole. */
public class EnumerationTypeValue implements IJsonVpValueClass {
	public List<List<Object>> generateListOfAttributes(Object actual, Object expected) {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		rows.add(Arrays.asList("value", getJsonStringForVP(actual), getJsonStringForVP(expected)));
		return rows;
	}

	public String getJsonStringForVP(Object value) {
		return value instanceof EnumerationType ? value.toString() : null;
	}
}
