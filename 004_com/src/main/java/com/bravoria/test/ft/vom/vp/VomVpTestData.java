package com.bravoria.test.ft.vom.vp;

import com.bravoria.test.ft.vp.ITestData;

/**
 * One test data kept for a node of a visual object map: its type (for example "text"), the
 * type's name as shown to the user, and the data.
 */
public class VomVpTestData {
	private final String testDataType;
	private final String localizedString;
	private final ITestData data;

	public VomVpTestData(String testDataType, String localizedString, ITestData data) {
		this.testDataType = testDataType;
		this.localizedString = localizedString;
		this.data = data;
	}

	public String getTestDataType() {
		return testDataType;
	}

	public String getLocalizedString() {
		return localizedString;
	}

	public ITestData getData() {
		return data;
	}
}
