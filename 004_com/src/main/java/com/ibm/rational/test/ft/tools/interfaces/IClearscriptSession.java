/*
 * Answers whether a cached test object, or a value for it, supports test data.
 */
package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.recorder.CachedTestObject;

public interface IClearscriptSession {
	public boolean isSupportTestData(CachedTestObject to);
	public boolean isSupportTestDataType(CachedTestObject to,Object obj);
	public boolean imageCaptureSelected();
	
}
