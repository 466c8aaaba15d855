package com.bravoria.test.ft.util;

/** One named section of a customization file and its value. */
public class ConfigFileSection {
	private final String name;
	private final Object value;

	public ConfigFileSection(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return "ConfigFileSection " + name + "=" + value;
	}
}
