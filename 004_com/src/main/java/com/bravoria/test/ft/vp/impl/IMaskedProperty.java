package com.bravoria.test.ft.vp.impl;

/**
 * A named value of a {@link MaskedPropertySet}; a masked property is left out of the verification,
 * an unmasked one is verified.
 */
public interface IMaskedProperty extends IProperty {
	boolean getMasked();

	void setMasked(boolean masked);

	void setValue(Object value);
}
