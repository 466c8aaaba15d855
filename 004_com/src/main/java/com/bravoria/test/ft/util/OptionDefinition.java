package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.SpyVector;

/**
 * A known option: its type, its default value (of that type), whether it may be changed, and the
 * values it accepts (a list of legal values, or a minimum and maximum for numbers).
 */
public class OptionDefinition {
	public static final int STRING = 1;
	public static final int BOOLEAN = 2;
	public static final int INTEGER = 3;
	public static final int LONG = 4;
	public static final int FLOAT = 5;
	public static final int DOUBLE = 6;

	private final OptionDefinitionJava definition;
	private final SpyVector legalValues;

	public OptionDefinition(OptionDefinitionJava definition) {
		this.definition = definition;
		this.legalValues = definition.getLegalValues() == null ? null : new SpyVector(definition.getLegalValues());
	}

	public String getName() {
		return definition.getName();
	}

	public int getOptionType() {
		return definition.getOptionType();
	}

	public boolean isReadOnly() {
		return definition.isReadOnly();
	}

	public String getLabel() {
		return definition.getRawLabel();
	}

	public String getCategory() {
		return definition.getCategory();
	}

	/** The legal values (strings), or null when any value of the type is accepted. */
	public SpyVector getLegalValues() {
		return legalValues;
	}

	public Object getDefaultValue() {
		return definition.getDefaultValue() == null ? null : convert(definition.getDefaultValue());
	}

	public Object getMinimumValue() {
		return definition.getMinimumValue() == null ? null : convert(definition.getMinimumValue());
	}

	public Object getMaximumValue() {
		return definition.getMaximumValue() == null ? null : convert(definition.getMaximumValue());
	}

	/** The text as a value of this option's type; NumberFormatException when it is no number. */
	public Object convert(String text) {
		switch (getOptionType()) {
		case BOOLEAN:
			return Boolean.valueOf(text.trim());
		case INTEGER:
			return Integer.valueOf(text.trim());
		case LONG:
			return Long.valueOf(text.trim());
		case FLOAT:
			return Float.valueOf(text.trim());
		case DOUBLE:
			return Double.valueOf(text.trim());
		default:
			return text;
		}
	}

	/** Whether the value has this option's type. */
	public boolean isOfType(Object value) {
		switch (getOptionType()) {
		case BOOLEAN: return value instanceof Boolean;
		case INTEGER: return value instanceof Integer;
		case LONG: return value instanceof Long;
		case FLOAT: return value instanceof Float;
		case DOUBLE: return value instanceof Double;
		default: return value instanceof String;
		}
	}
}
