package com.bravoria.test.ft.vp.impl;

/** A name, its value and whether it is masked (left out of the verification). */
public class MaskedProperty extends Property implements IMaskedProperty {
	private boolean masked;

	public MaskedProperty(Object property, Object value, boolean masked) {
		super(property, value);
		this.masked = masked;
	}

	public boolean getMasked() {
		return masked;
	}

	public void setMasked(boolean masked) {
		this.masked = masked;
	}

	public String toString() {
		return super.toString() + (masked ? " (masked)" : "");
	}
}
