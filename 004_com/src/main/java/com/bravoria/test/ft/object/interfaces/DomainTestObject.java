package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContext.Reference;

/**
 * A test domain (Java, Html, Process, ...) loaded in a test context, as a test object: it is
 * registered in the context under the domain's name.
 */
public class DomainTestObject extends TestObject {

	public DomainTestObject(RemoteProxyReference proxy) {
		super(TestObjectReference.create(proxy, -1));
	}

	public DomainTestObject(Reference testContext, String domainName) {
		this(new RemoteProxyReference(testContext, domainName, DomainTestObject.class.getName()));
	}

	public Reference getTestContextReference() {
		return ref.getTestContextReference();
	}

	/** The domain's name. */
	public String getName() {
		return String.valueOf(ref.getRemoteProxyReference().getObjectId());
	}

	/** The class that implements the domain in its context, or null. */
	public String getImplementationName() {
		return TestContext.getHtmlImplNameForTcRef(getTestContextReference(), getName());
	}

	/** Whether the context is still there and still supports the domain. */
	public boolean exists() {
		Reference tc = getTestContextReference();
		return tc != null && tc.isValid() && tc.isDomainSupported(getName());
	}

	/** The process of the domain's test context. */
	public ProcessTestObject getProcess() {
		return new ProcessTestObject(getTestContextReference().getProcess());
	}

	/** The top-level objects of the domain. */
	public TestObject[] getTopObjects() {
		return (TestObject[]) invokeProxy("getTopObjects");
	}

	public String toString() {
		return "DomainTestObject(" + getName() + ")";
	}
}
