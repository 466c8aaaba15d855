package com.bravoria.test.ft.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The options the runtime knows. The product's own options are defined in the resource
 * FtOptions.properties beside this class, one per line:
 * name = type|default|legal values separated by commas, or min..max|category|readonly;
 * customization files add more through {@link #addOptions(Vector)}.
 */
public class OptionDefinitions {
	private static final Hashtable<String, OptionDefinition> options = new Hashtable<String, OptionDefinition>();
	private static boolean loaded = false;

	public OptionDefinitions() {}

	public static boolean isLoaded() {
		return loaded;
	}

	/** Loads the product's option definitions. */
	public static synchronized void init() {
		if (loaded)
			return;
		Properties defs = new Properties();
		try (InputStream in = OptionDefinitions.class.getResourceAsStream("FtOptions.properties")) {
			if (in != null)
				defs.load(in);
		} catch (IOException e) {
			throw new RuntimeException("Option definitions unavailable", e);
		}
		Vector<OptionDefinitionJava> list = new Vector<OptionDefinitionJava>();
		for (Enumeration<?> names = defs.propertyNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			list.add(parse(name, defs.getProperty(name)));
		}
		addOptions(list);
		loaded = true;
	}

	private static OptionDefinitionJava parse(String name, String spec) {
		String[] parts = (spec + "|||||").split("\\|", -1);
		OptionDefinitionJava def = new OptionDefinitionJava(name);
		def.setType(typeCode(parts[0].trim()));
		def.setDefaultValue(parts[1].trim().length() == 0 && def.getOptionType() != OptionDefinition.STRING ? null : parts[1].trim());
		String values = parts[2].trim();
		if (values.contains("..")) {
			def.setMinimumValue(values.substring(0, values.indexOf("..")).trim());
			def.setMaximumValue(values.substring(values.indexOf("..") + 2).trim());
		} else if (values.length() > 0) {
			Vector<String> legal = new Vector<String>();
			for (StringTokenizer st = new StringTokenizer(values, ","); st.hasMoreTokens();)
				legal.add(st.nextToken().trim());
			def.setLegalValues(legal);
		}
		def.setCategory(parts[3].trim());
		def.setReadOnly(Boolean.valueOf(parts[4].trim()));
		return def;
	}

	private static int typeCode(String type) {
		String[] names = { "string", "boolean", "integer", "long", "float", "double" };
		for (int i = 0; i < names.length; i++)
			if (names[i].equalsIgnoreCase(type))
				return i + 1;
		return OptionDefinition.STRING;
	}

	/** Adds (or replaces) definitions. */
	public static synchronized void addOptions(Vector<OptionDefinitionJava> definitions) {
		if (definitions == null)
			return;
		for (OptionDefinitionJava def : definitions)
			if (def != null && def.getName() != null)
				options.put(def.getName(), new OptionDefinition(def));
		OptionDefaults.definitionsChanged();
	}

	/** The definition of an option, or null when there is no such option. */
	public static OptionDefinition getOption(String name) {
		if (!loaded)
			init();
		return name == null ? null : options.get(name);
	}

	/** The names of all known options. */
	public static synchronized Enumeration<String> getOptionNames() {
		if (!loaded)
			init();
		return options.keys();
	}
}
