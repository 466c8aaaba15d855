package com.bravoria.test.ft.vp.impl;

/** The test data of one menu item (a node of a menu hierarchy): its properties. */
public class TestDataMenu extends TestData {
	public TestDataMenu() {}

	public TestDataMenu(MaskedPropertySet properties) {
		super(properties);
	}

	public MaskedPropertySet getProperties() {
		return getPropertySet();
	}

	public String toString() {
		Object text = getPropertyOrNull("text");
		return text != null ? text.toString() : super.toString();
	}
}
