package com.bravoria.test.ft.object;

import com.bravoria.test.ft.object.interfaces.ITestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/** The reference of a test object found by its mapped test object, within an optional anchor. */
public class TOMappedObjectReference extends TestObjectReference {
	private final ITestObjectReference anchor;

	public TOMappedObjectReference(SpyMappedTestObject mappedTestObject, ITestObjectReference anchor, long scriptCommandFlags) {
		super(mappedTestObject, scriptCommandFlags);
		this.anchor = anchor;
	}

	public SpyMappedTestObject getMappedTestObject() {
		return (SpyMappedTestObject) target;
	}

	public ITestObjectReference getAnchor() {
		return anchor;
	}
}
