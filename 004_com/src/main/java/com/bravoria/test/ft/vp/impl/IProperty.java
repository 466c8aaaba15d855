package com.bravoria.test.ft.vp.impl;

/** A named value of a {@link PropertySet}. */
public interface IProperty {
	/** The name (key) of the property. */
	Object getProperty();

	Object getValue();
}
