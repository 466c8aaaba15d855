package com.bravoria.test.ft.value;

/**
 * A value of an enumeration of the application under test: the enumeration's type name and the
 * name of the value. Its text (toString) is the value name, which is what a VP compares.
 */
public class EnumerationType {
	private final String typeName;
	private final String value;

	public EnumerationType(String typeName, String value) {
		this.typeName = typeName;
		this.value = value;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean equals(Object o) {
		if (!(o instanceof EnumerationType))
			return false;
		EnumerationType e = (EnumerationType) o;
		return String.valueOf(typeName).equals(String.valueOf(e.typeName)) && String.valueOf(value).equals(String.valueOf(e.value));
	}

	public int hashCode() {
		return String.valueOf(value).hashCode();
	}

	public String toString() {
		return value;
	}
}
