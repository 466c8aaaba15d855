package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.vp.impl.MaskedPropertySet;

/**
 * The data a verification point verifies: named properties, among them the data itself ("data"),
 * its type ("type"), a description and a name.
 */
public interface ITestData {
	String[] getPropertyKeys();

	Object getProperty(String key);

	void setProperty(String key, Object value);

	String getDataType();

	void setDataType(String type);

	String getDescription();

	void setDescription(String description);

	String getName();

	void setName(String name);

	/** Sets the data to verify as a set of properties. */
	void setData(MaskedPropertySet data);
}
