package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.FindPropertySet;

/**
 * A test object found in one domain that hosts objects of another domain (e.g. a browser control
 * in a native window): its reference is a described one, resolved in the other domain, where a
 * find goes on with the container's property set.
 */
public interface CrossDomainContainer {
	public TestObjectReference getObjectReference();

	public FindPropertySet getFindPropertySet();

	public void unregister();
}
