package com.bravoria.test.ft.value.managers;

import java.awt.Dimension;

/** A dimension in a VP's JSON diff: "{width, height}", compared attribute by attribute. */
public class DimensionValue extends AttributesJsonValue {
	public DimensionValue() {
		super(Dimension.class, "width", "height");
	}

	Object[] attributes(Object value) {
		Dimension v = (Dimension) value;
		return new Object[] { v.width, v.height };
	}
}
