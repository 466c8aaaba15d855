package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;

/**
 * Stands in a path of test objects for an object whose test context did not answer in time; such
 * a path is handed back as it is.
 */
public class TimeoutTestObject extends TestObject {
	public TimeoutTestObject(TestObjectReference ref) {
		super(ref);
	}
}
