package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.sys.TestContext.Reference;

/**
 * A proxy registered in a test context within a transaction, through which its methods are called
 * in that context.
 */
public class RegisteredObjectReference {
	/** The message type of a call to a method of a registered object. */
	private static final int INVOKE_METHOD = 3;

	private Object transactionId = null;
	private Reference testContextReference = null;
	private Object objectId = null;

	public RegisteredObjectReference() {}

	public RegisteredObjectReference(RemoteProxyReference proxy) {
		this(Transaction.getCurrentTransactionId(), proxy.getTestContextReference(), proxy.getObjectId());
	}

	public RegisteredObjectReference(Object transactionId, Reference testContextReference, Object objectId) {
		this.transactionId = transactionId;
		this.testContextReference = testContextReference;
		this.objectId = objectId;
	}

	public Reference getTestContextReference() {
		return testContextReference;
	}

	public Object getObjectId() {
		return objectId;
	}

	/** Calls a method of the registered object in its test context and returns its result. */
	public Object invoke(String method, String signature, Object[] args) {
		return testContextReference.invoke(INVOKE_METHOD, objectId, method, signature, args);
	}

	public String toString() {
		return "RegisteredObjectReference[" + transactionId + "," + testContextReference + "," + objectId + "]";
	}
}
