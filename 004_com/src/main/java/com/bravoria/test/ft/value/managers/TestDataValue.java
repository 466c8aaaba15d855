package com.bravoria.test.ft.value.managers;

/** Value manager for plain test data (properties, state, ...): its property set. */
public class TestDataValue extends AbstractTestDataValue {
	private static final String CLASSNAME = "com.bravoria.test.ft.vp.impl.TestData";
	private static final String CANONICALNAME = ".TestData";

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}
}
