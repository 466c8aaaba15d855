package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.sys.TestContext.Reference;

/**
 * The address of a proxy registered in a test context: the context and the id the object is
 * registered under there, with the class of the test object that stands for it.
 */
public class RemoteProxyReference {
	private final Reference testContextReference;
	private final Object objectId;
	private final String testObjectClassName;

	public RemoteProxyReference(Reference testContextReference, Object objectId, String testObjectClassName) {
		this.testContextReference = testContextReference;
		this.objectId = objectId;
		this.testObjectClassName = testObjectClassName;
	}

	public Reference getTestContextReference() {
		return testContextReference;
	}

	public Object getObjectId() {
		return objectId;
	}

	public String toString() {
		return "RemoteProxyReference[" + testContextReference + "," + objectId + "," + testObjectClassName + "]";
	}
}
