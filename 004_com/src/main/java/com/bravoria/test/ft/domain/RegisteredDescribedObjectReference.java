package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.TestContext.Reference;

/**
 * A registered proxy that stands for a described object of another domain: besides the proxy, it
 * carries the properties that describe the object (see {@link DescribedObjectReference}).
 */
public class RegisteredDescribedObjectReference extends RegisteredObjectReference {
	private final HashtableEx map;

	public RegisteredDescribedObjectReference(Object transactionId, Reference testContextReference, Object objectId, HashtableEx map) {
		super(transactionId, testContextReference, objectId);
		this.map = map;
	}

	public HashtableEx getMap() {
		return map;
	}
}
