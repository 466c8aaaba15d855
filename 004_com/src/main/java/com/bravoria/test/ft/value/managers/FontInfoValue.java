package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.FontInfo;

/** A font in a VP's JSON diff: "{name, size, style}", compared attribute by attribute. */
public class FontInfoValue extends AttributesJsonValue {
	public FontInfoValue() {
		super(FontInfo.class, "name", "size", "style");
	}

	Object[] attributes(Object value) {
		FontInfo v = (FontInfo) value;
		return new Object[] { v.getName(), v.getSize(), v.getStyle() };
	}
}
