package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestData;

import java.util.Enumeration;

/**
 * Test data held as a {@link MaskedPropertySet}: the data to verify under "data" (unmasked), its
 * type, description and name (masked), and what else a kind of test data adds.
 */
public class TestData implements ITestData {
	public static final String DATA = "data";
	public static final String TYPE = "type";
	public static final String DESCRIPTION = "description";
	public static final String NAME = "name";

	private MaskedPropertySet properties;

	public TestData() {
		this(null);
	}

	public TestData(MaskedPropertySet properties) {
		this.properties = properties != null ? properties : new MaskedPropertySet();
	}

	public MaskedPropertySet getPropertySet() {
		return properties;
	}

	public String[] getPropertyKeys() {
		String[] keys = new String[properties.getPropertyCount()];
		Enumeration e = properties.getProperties();
		for (int i = 0; e.hasMoreElements(); i++)
			keys[i] = String.valueOf(((IMaskedProperty) e.nextElement()).getProperty());
		return keys;
	}

	public Object getProperty(String key) {
		return getPropertyOrNull(key);
	}

	public Object getPropertyOrNull(String key) {
		IMaskedProperty p = properties.getProperty(key);
		return p != null ? p.getValue() : null;
	}

	public void setProperty(String key, Object value, boolean masked) {
		properties.addProperty(key, value, masked);
	}

	/** Sets a value; a property already there keeps its mask, a new one is masked. */
	public void setProperty(String key, Object value) {
		IMaskedProperty p = properties.getProperty(key);
		setProperty(key, value, p == null || p.getMasked());
	}

	public void updateProperty(String key, Object value) {
		setProperty(key, value);
	}

	public void removeProperty(String key) {
		properties.deleteProperty(properties.getProperty(key));
	}

	public Object getData() {
		return getPropertyOrNull(DATA);
	}

	public void setData(MaskedPropertySet data) {
		setProperty(DATA, data, false);
	}

	public String getDataType() {
		Object type = getPropertyOrNull(TYPE);
		return type != null ? type.toString() : null;
	}

	public void setDataType(String type) {
		setProperty(TYPE, type);
	}

	public String getDescription() {
		Object d = getPropertyOrNull(DESCRIPTION);
		return d != null ? d.toString() : null;
	}

	public void setDescription(String description) {
		setProperty(DESCRIPTION, description);
	}

	public String getName() {
		Object n = getPropertyOrNull(NAME);
		return n != null ? n.toString() : null;
	}

	public void setName(String name) {
		setProperty(NAME, name);
	}

	public String toString() {
		Object data = getData();
		return data != null ? data.toString() : "";
	}
}
