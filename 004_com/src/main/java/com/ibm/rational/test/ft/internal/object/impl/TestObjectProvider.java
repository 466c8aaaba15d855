/*
 * Forwards each test-object operation to ObjectManager or TestObjectFinder and holds no state of
 * its own. When the object is null, each operation returns null or does nothing, except exists,
 * which returns false. The find variants first look up the IPlaybackMonitor service through
 * ServiceBroker. If a monitor is present, they label it with the object's script name plus the
 * operation, then reset the label in a finally block. Because of that, the label is cleared even
 * when the lookup throws, and the exception still reaches the caller.
 */
package com.ibm.rational.test.ft.internal.object.impl;

import com.ibm.rational.test.ft.internal.object.ITestObjectProvider;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.TestObjectFinder;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.util.ServiceBroker;

public class TestObjectProvider implements ITestObjectProvider
{
	public TestObjectProvider()
	{
	}

	public boolean exists(TestObject testObj)
	{
		if(testObj != null)
			return ObjectManager.exists(testObj);

		return false;
	}

	public TestObject find(TestObject testObj)
	{
		if(testObj == null)
		{
			return null;
		}

		IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());

		if(pbmon != null)
		{
			// The label is built from getMonitorName plus the operation. For a script name
			// "okButton" it reads "okButton().find"; with no name it is just "find".
			pbmon.setDescription(0, getMonitorName(testObj) + "find");
		}

		TestObject obj = null;

		try
		{
			// A single find resolves the object by invoking "getProxy" on its proxy with no
			// signature or arguments. The result is cast to TestObject, so the call must return
			// one or null.
			obj = (TestObject) invokeProxy(testObj, "getProxy", null, null);
		}
		finally
		{
			if(pbmon != null)
			{
				pbmon.resetDescription();
			}
		}

		return obj;
	}

	public TestObject[] find(TestObject testObj, Subitem properties, boolean mappableOnly)
	{
		if(testObj == null)
		{
			return null;
		}

		IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());

		if(pbmon != null)
		{
			pbmon.setDescription(0, getMonitorName(testObj) + "find");
		}

		// Starts as an empty array so the method still returns an array, not null, when the finder
		// yields nothing.
		TestObject[] result = new TestObject[0];

		try
		{
			FindPropertySet propSet = FindPropertySet.generatePropertySet(properties);
			result = TestObjectFinder.findByPropertySet(testObj, propSet, mappableOnly);
		}
		finally
		{
			if(pbmon != null)
			{
				pbmon.resetDescription();
			}
		}

		// The finder may return null; it is replaced with an empty array so callers with a
		// non-null object never get null.
		if(result == null)
		{
			result = new TestObject[0];
		}

		return result;
	}

	/*
	 * This method hooks IPlaybackMonitor.
	 */
	public Object findAndInvoke(TestObject testObj, Subitem properties, String methodName, String methodSignature, Object[] args, boolean mappableOnly)
	{
		if(testObj == null)
		{
			return null;
		}

		IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());

		if(pbmon != null)
		{
			pbmon.setDescription(0, getMonitorName(testObj) + "findAndInvoke");
		}

		Object result = null;

		try
		{
			FindPropertySet propSet = FindPropertySet.generatePropertySet(properties);
			// The final argument false is the only difference from findAndInvokeProxy, which
			// passes true.
			result = TestObjectFinder.findByPropertySetAndInvoke(testObj, propSet, methodName, methodSignature, args, mappableOnly, false);
		}
		finally
		{
			if(pbmon != null)
			{
				pbmon.resetDescription();
			}
		}

		return result;
	}

	public Object findAndInvokeProxy(TestObject testObj, Subitem properties, String methodName, String methodSignature, Object[] args, boolean mappableOnly)
	{
		if(testObj == null)
		{
			return null;
		}

		IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());

		if(pbmon != null)
		{
			pbmon.setDescription(0, getMonitorName(testObj) + "findAndInvokeProxy");
		}

		Object result = null;

		try
		{
			FindPropertySet propSet = FindPropertySet.generatePropertySet(properties);
			result = TestObjectFinder.findByPropertySetAndInvoke(testObj, propSet, methodName, methodSignature, args, mappableOnly, true);
		}
		finally
		{
			if(pbmon != null)
			{
				pbmon.resetDescription();
			}
		}

		return result;
	}

	public void waitForExistence(TestObject testObj, double maximum_find_object_time, double find_object_wait_between_retry)
	{
		if(testObj == null)
		{
			return;
		}
		ObjectManager.waitForExistence(testObj, maximum_find_object_time, find_object_wait_between_retry);
	}

	public void unregister(TestObject testObj)
	{
		if(testObj == null)
		{
			return;
		}

		// An object whose reference has no remote proxy reference has not been resolved, so there
		// is nothing to unregister and ObjectManager is never called.
		RemoteProxyReference rpr = testObj.getObjectReference().getRemoteProxyReference();
		if(rpr == null)
		{
			// not resolved. ignore.
			return;
		}

		try
		{
			// Any RationalTestException from unregistering is discarded, so this method returns
			// normally whether or not the unregister succeeded.
			ObjectManager.unregister(new TestObject[] { testObj });
		}
		catch(RationalTestException e)
		{
		}
	}

	public Object invoke(TestObject testObj, String method, String methodSignature, Object[] args)
	{
		if(testObj == null)
		{
			return null;
		}
		// The leading false selects the plain invoke path of findObjectAndInvoke; invokeProxy
		// passes true to the same call.
		return ObjectManager.findObjectAndInvoke(false, testObj, method, methodSignature, args);
	}

	public Object invokeProxy(TestObject testObj, String method, String methodSignature, Object[] args)
	{
		if(testObj == null)
		{
			return null;
		}
		return ObjectManager.findObjectAndInvoke(true, testObj, method, methodSignature, args);
	}
	
	public Object invokeProxy(TestObject testObj, String method, String methodSignature, Object []args, boolean ignoreState)
	{
		if(testObj == null)
		{
			return null;
		}
		// Unlike the four-argument invokeProxy, this one calls findObjectAndInvokeEx and passes
		// ignoreState through.
		return ObjectManager.findObjectAndInvokeEx(true, testObj, method, methodSignature, args, ignoreState);
	}

	/**
	 * Returns the script name followed by "()." for use as a monitor label prefix. A null object,
	 * or a null or empty name, gives "", so the label falls back to the bare operation name.
	 */
	private String getMonitorName(TestObject testObj)
	{
		if(testObj == null)
		{
			return "";
		}

		String name = testObj.getNameInScript();
		if(name != null && !name.equals(""))
		{
			return name + "().";
		}

		return "";
	}
}
