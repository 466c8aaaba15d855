package com.bravoria.test.ft.vp.impl;

/**
 * Text test data: the text under "data", with the compare settings ignoreCase and whiteSpaceMode.
 */
public class TestDataText extends TestData {
	public static final String TEXT_TYPE = "text";
	public static final String IGNORE_CASE = "ignoreCase";
	public static final String WHITE_SPACE_MODE = "whiteSpaceMode";

	public TestDataText() {
		this("");
	}

	public TestDataText(String text) {
		setProperty(TYPE, TEXT_TYPE, true);
		setProperty(DESCRIPTION, "", true);
		setProperty(DATA, text, false);
		setProperty(IGNORE_CASE, Boolean.FALSE, true);
		setProperty(WHITE_SPACE_MODE, new TextWhiteSpaceMode(), true);
	}

	public TestDataText(MaskedPropertySet properties) {
		super(properties);
	}

	public String getText() {
		Object text = getData();
		return text != null ? text.toString() : null;
	}

	public void setText(String text) {
		setProperty(DATA, text, false);
	}

	public boolean getIgnoreCase() {
		return Boolean.TRUE.equals(getPropertyOrNull(IGNORE_CASE));
	}

	public void setIgnoreCase(boolean ignoreCase) {
		setProperty(IGNORE_CASE, Boolean.valueOf(ignoreCase));
	}

	public TextWhiteSpaceMode getWhiteSpaceMode() {
		Object m = getPropertyOrNull(WHITE_SPACE_MODE);
		return m instanceof TextWhiteSpaceMode ? (TextWhiteSpaceMode) m : new TextWhiteSpaceMode();
	}

	public void setWhiteSpaceMode(TextWhiteSpaceMode mode) {
		setProperty(WHITE_SPACE_MODE, mode);
	}

	public String toString() {
		return getText();
	}
}
