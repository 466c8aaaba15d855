package com.bravoria.test.ft.value;

/**
 * A value that comes from a datapool column: the column's name, the value now in use (taken from
 * the current record) and the value first recorded.
 */
public class DatapoolReference {
	private final String column;
	private Object activeValue;
	private Object originalValue;

	public DatapoolReference(String column, Object activeValue, Object originalValue) {
		this.column = column;
		this.activeValue = activeValue;
		this.originalValue = originalValue;
	}

	public String getColumn() {
		return column;
	}

	public Object getActiveValue() {
		return activeValue;
	}

	public void setActiveValue(Object activeValue) {
		this.activeValue = activeValue;
	}

	public Object getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(Object originalValue) {
		this.originalValue = originalValue;
	}

	public String toString() {
		return String.valueOf(activeValue != null ? activeValue : originalValue);
	}
}
