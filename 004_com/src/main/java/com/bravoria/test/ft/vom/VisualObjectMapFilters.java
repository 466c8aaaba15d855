package com.bravoria.test.ft.vom;

import java.util.Hashtable;

/**
 * Which of an object's test data may be the default data verification point of a visual object
 * map node: for the roles below only the data that role is checked by; for other roles any data.
 */
public class VisualObjectMapFilters {
	private static final Hashtable<String, String[]> defaultTestData = new Hashtable<String, String[]>();

	static {
		String[] text = { "text" };
		String[] list = { "list", "selected" };
		String[] state = { "state" };
		defaultTestData.put("text", text);
		defaultTestData.put("label", text);
		defaultTestData.put("list", list);
		defaultTestData.put("combobox", list);
		defaultTestData.put("combolistbox", list);
		defaultTestData.put("table", new String[] { "table" });
		defaultTestData.put("tree", new String[] { "tree" });
		defaultTestData.put("checkbox", state);
		defaultTestData.put("radiobutton", state);
		defaultTestData.put("togglebutton", state);
	}

	public static boolean isValidDefaultTestData(String role, String testDataType) {
		if (testDataType == null)
			return false;
		String[] types = role == null ? null : defaultTestData.get(role.toLowerCase());
		if (types == null)
			return true;
		for (int i = 0; i < types.length; i++)
			if (types[i].equalsIgnoreCase(testDataType))
				return true;
		return false;
	}
}
