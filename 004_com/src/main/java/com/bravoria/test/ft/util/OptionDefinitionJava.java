package com.bravoria.test.ft.util;

import java.util.Vector;

/**
 * The definition of an option as a customization file declares it: name, type code (1 String,
 * 2 Boolean, 3 Integer, 4 Long, 5 Float, 6 Double), default value as text, label, description,
 * category, and either legal values or a minimum and maximum.
 */
public class OptionDefinitionJava {
	private String name;
	private int type = 1;
	private boolean readOnly = false;
	private String defaultValue;
	private String description;
	private String label;
	private String category;
	private Vector<String> legalValues;
	private String minimumValue;
	private String maximumValue;

	public OptionDefinitionJava() {}

	public OptionDefinitionJava(String name) {
		this.name = name;
	}

	public String getName() { return name; }
	public int getOptionType() { return type; }
	public void setType(int type) { this.type = type; }
	public boolean isReadOnly() { return readOnly; }
	public void setReadOnly(Boolean readOnly) { this.readOnly = readOnly != null && readOnly.booleanValue(); }
	public String getDefaultValue() { return defaultValue; }
	public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
	public String getRawDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getRawLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public Vector<String> getLegalValues() { return legalValues; }
	@SuppressWarnings("unchecked")
	public void setLegalValues(Vector legalValues) { this.legalValues = legalValues; }
	public String getMinimumValue() { return minimumValue; }
	public void setMinimumValue(String minimumValue) { this.minimumValue = minimumValue; }
	public String getMaximumValue() { return maximumValue; }
	public void setMaximumValue(String maximumValue) { this.maximumValue = maximumValue; }

	public String toString() {
		return "OptionDefinitionJava name=" + name + " type=" + type + " default=" + defaultValue;
	}
}
