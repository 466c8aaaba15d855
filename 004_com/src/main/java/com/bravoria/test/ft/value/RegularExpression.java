package com.bravoria.test.ft.value;

/**
 * A regular expression standing for a recognition or verification value: the pattern that must
 * match the whole actual value, and the value first recorded before it was turned into a pattern.
 */
public class RegularExpression {
	private final String pattern;
	private final Object originalValue;

	public RegularExpression(String pattern) {
		this(pattern, pattern);
	}

	public RegularExpression(String pattern, Object originalValue) {
		this.pattern = pattern;
		this.originalValue = originalValue != null ? originalValue : pattern;
	}

	public String getPattern() {
		return pattern;
	}

	public Object getOriginalValue() {
		return originalValue;
	}

	public boolean equals(Object o) {
		return o instanceof RegularExpression && String.valueOf(pattern).equals(String.valueOf(((RegularExpression) o).pattern));
	}

	public int hashCode() {
		return String.valueOf(pattern).hashCode();
	}

	public String toString() {
		return pattern;
	}
}
