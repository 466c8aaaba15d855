package com.bravoria.test.ft.script;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The values of one dataset column that a script has seen or set, by row number.
 */
public class DatsetColumnDetails {
	private final Map<Integer, String> values = new TreeMap<Integer, String>();

	public DatsetColumnDetails(int rowNumber, String value) {
		values.put(rowNumber, value);
	}

	/** The value of the row, null when the row was neither read nor set. */
	public String getDatasetColumnValue(int rowNumber) {
		return values.get(rowNumber);
	}

	public void setDatasetColumnValue(int rowNumber, String value) {
		values.put(rowNumber, value);
	}

	/** The row numbers holding a value, in ascending order. */
	public Set<Integer> getDatasetColumnValueIndex() {
		return values.keySet();
	}
}
