package com.ibm.rational.test.ft.internal.object;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.script.Subitem;

/** Finds test objects and calls their methods for the test-object API. */
public interface ITestObjectProvider {
	boolean exists(TestObject testObj);

	TestObject find(TestObject testObj);

	TestObject[] find(TestObject testObj, Subitem properties, boolean mappableOnly);

	Object findAndInvoke(TestObject testObj, Subitem properties, String methodName, String methodSignature, Object[] args, boolean mappableOnly);

	Object findAndInvokeProxy(TestObject testObj, Subitem properties, String methodName, String methodSignature, Object[] args, boolean mappableOnly);

	void waitForExistence(TestObject testObj, double maximumFindObjectTime, double findObjectWaitBetweenRetry);

	void unregister(TestObject testObj);

	Object invoke(TestObject testObj, String method, String methodSignature, Object[] args);

	Object invokeProxy(TestObject testObj, String method, String methodSignature, Object[] args);

	Object invokeProxy(TestObject testObj, String method, String methodSignature, Object[] args, boolean ignoreState);
}
