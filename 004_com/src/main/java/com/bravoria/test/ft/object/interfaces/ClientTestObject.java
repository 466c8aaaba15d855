/*
 * Wraps a test object's reference with existence checks, searches, method calls and property
 * reads, handing the work to ObjectManager and TestObjectFinder. Each search method announces a
 * description to an IPlaybackMonitor service when one is registered, and resets it in a finally
 * block so it is cleared even when the search throws. The same call to
 * ObjectManager.findObjectAndInvoke serves both proxy and non-proxy calls, told apart by a boolean
 * flag. getProperty brackets its proxy read with optional simplified pre and post actions and,
 * when enhanced logging is enabled, writes an assign-action entry to the log.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ClientTestObject extends TestObject
{
	public ClientTestObject()
	{
	}

	public ClientTestObject(RegisteredObjectReference ror)
	{
		super(ror);
	}

	public ClientTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
	{
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public ClientTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
	{
		super(mappedObject, anchor);
	}

	public ClientTestObject(SpyMappedTestObject mappedObject)
	{
		super(mappedObject);
	}

	public ClientTestObject(TestObject obj)
	{
		super(obj);
	}

	public ClientTestObject(TestObjectReference ref)
	{
		super(ref);
	}

	public boolean exists()  
	{
		if (this.isHtmlWebui()) {
			// HTML web UI objects are checked with controlExists; every other object goes through
			// the general exists lookup.
			return ObjectManager.controlExists((TestObject) this);
		} else {
			return ObjectManager.exists((TestObject) this);
		}
	}	

	public boolean exists(double maximum_find_object_time)
	{
		// A negative time is rejected with a warning and the plain exists overload is used
		// instead; otherwise the retry delay is fixed at 2.0.
		if (maximum_find_object_time < 0.0) {
			RationalTestScript.logWarning(Message.fmt("invalid_exists_argument"));
			return ObjectManager.exists((TestObject) this);
		}
		return ObjectManager.exists((TestObject) this, maximum_find_object_time, 2.0);
	}

	public boolean exists(double maximum_find_object_time, double find_object_delay_between_retries)
	{
		// Both values must be non-negative; if either is negative, both are ignored and the
		// default exists check runs.
		if ((maximum_find_object_time < 0.0) || (find_object_delay_between_retries < 0.0)) {
			RationalTestScript.logWarning(Message.fmt("invalid_exists_argument"));
			return ObjectManager.exists((TestObject) this);
		}
		return ObjectManager.exists((TestObject) this, maximum_find_object_time, find_object_delay_between_retries);
	}
	
	/** Returns a copy of the Hashtable with each value replaced by its
	 *  localized message text.
	 */
	private java.util.Hashtable getLocalizedTestDataType(Hashtable oldTable) {
		// Keys are copied unchanged, and each value's toString is used as a message key for
		// Message.fmt, so a value "k" becomes the localized text for "k".
		Set entrySet = oldTable.entrySet();
		Iterator iterator = entrySet.iterator();
		Hashtable newTable = new Hashtable();
		while (iterator.hasNext()) {
			Map.Entry keyObject = (Map.Entry)iterator.next();
			Object key = keyObject.getKey();
			Object value = Message.fmt(keyObject.getValue().toString());
			newTable.put(key, value);
		}
		
		return newTable;
	}
	
	public Hashtable getTestDataTypes() {
		java.util.Hashtable keyHashTable = (java.util.Hashtable) invokeProxy("getTestDataTypes", null, null, true);
		// A null table from the proxy is passed on as null, not as an empty table.
		if (keyHashTable != null) {
			Hashtable valueHashTable = getLocalizedTestDataType(keyHashTable);
			return valueHashTable;
		} else {
			return null;
		}
	}	
	
	public TestObject find()
	{
		// The monitor is looked up by interface name and may be absent, so every use below is
		// guarded by a null check.
		com.bravoria.test.ft.services.IPlaybackMonitor pbmon =
			(com.bravoria.test.ft.services.IPlaybackMonitor)
			com.bravoria.test.util.ServiceBroker.getServiceBroker().findService(com.bravoria.test.ft.services.IPlaybackMonitor.class.getName());
		if (pbmon != null) {
			// For an object named "okButton" in the script the description is "okButton().find";
			// an unnamed object gives just "find".
			pbmon.setDescription(0, new StringBuilder(
					getMonitorName()).append("find").toString());
		}
		TestObject obj = null;
		// The finally block resets the monitor description even when getProxy throws.
		try { obj = (TestObject)invokeProxy("getProxy"); } finally {
			if (pbmon != null) pbmon.resetDescription();
		}
		return obj;
	}
	
	private String getMonitorName() {
    	String name = this.getNameInScript();
		// Null and empty names both yield an empty prefix.
		if (name != null && !(name.equals(""))) {
			return new StringBuilder(String.valueOf(name)).append("().").toString(); 
		}
		else {
			return "";
		}
    }
	
	public TestObject[] find(com.bravoria.test.ft.script.Subitem properties, boolean mappableOnly)
	{
		com.bravoria.test.ft.services.IPlaybackMonitor pbmon =
			(com.bravoria.test.ft.services.IPlaybackMonitor)
			com.bravoria.test.util.ServiceBroker.getServiceBroker().findService(com.bravoria.test.ft.services.IPlaybackMonitor.class.getName());
		if (pbmon != null) {
			pbmon.setDescription(0, new StringBuilder(
					getMonitorName()).append("find").toString());
		}	

		// Starts as an empty array, and a null result from the finder is also turned into an empty
		// array, so callers never receive null.
		TestObject[] result = new TestObject[0];
		try {
			com.bravoria.test.ft.object.manager.FindPropertySet propSet =
				com.bravoria.test.ft.object.manager.FindPropertySet.generatePropertySet(properties);			
			result = com.bravoria.test.ft.object.manager.TestObjectFinder.findByPropertySet(
				this,		// root of search 
				propSet,	// set of properties to match
				mappableOnly);
		} finally {
			if (pbmon != null) pbmon.resetDescription();
		}
		if (result == null) result =  new TestObject[0];
		// Details of the objects created are logged only when this option is on.
		if (OptionManager.getBoolean("rt.log_bounded_test_objects_details"))
			ObjectManager.logBoundedTestObjectsCreated(result);
		return result;
	}
	
	public Object findAndInvoke(com.bravoria.test.ft.script.Subitem properties, String methodName, 
		String methodSignature, Object[] args, boolean mappableOnly)
	{
		com.bravoria.test.ft.services.IPlaybackMonitor pbmon =
			(com.bravoria.test.ft.services.IPlaybackMonitor)
			com.bravoria.test.util.ServiceBroker.getServiceBroker().findService(com.bravoria.test.ft.services.IPlaybackMonitor.class.getName());
		if (pbmon != null) {
			pbmon.setDescription(0, new StringBuilder(
					getMonitorName()).append("findAndInvoke").toString());
		}	

		Object result = null;
		try {
			com.bravoria.test.ft.object.manager.FindPropertySet propSet =
				com.bravoria.test.ft.object.manager.FindPropertySet.generatePropertySet(properties);			
			// The last argument false invokes the method on the found objects, while
			// findAndInvokeProxy passes true to invoke it on their proxies.
			result = com.bravoria.test.ft.object.manager.TestObjectFinder.findByPropertySetAndInvoke(
				this,			// root of search 
				propSet,		// set of properties to match
				methodName,		// method to invoke
				methodSignature,// signature of method
				args,			// arguments for use in invoking method
				mappableOnly,	// force only mapped
				false);			// not against proxy
		} finally {
			if (pbmon != null) pbmon.resetDescription();
		}
		return result;
	}
	
	public Object findAndInvokeProxy(com.bravoria.test.ft.script.Subitem properties, String methodName, 
		String methodSignature, Object[] args, boolean mappableOnly)
	{
		com.bravoria.test.ft.services.IPlaybackMonitor pbmon =
			(com.bravoria.test.ft.services.IPlaybackMonitor)
			com.bravoria.test.util.ServiceBroker.getServiceBroker().findService(com.bravoria.test.ft.services.IPlaybackMonitor.class.getName());
		if (pbmon != null) {
			pbmon.setDescription(0, new StringBuilder(
					getMonitorName()).append("findAndInvokeProxy").toString());
		}	

		Object result = null;
		try {
			com.bravoria.test.ft.object.manager.FindPropertySet propSet =
				com.bravoria.test.ft.object.manager.FindPropertySet.generatePropertySet(properties);			
			result = com.bravoria.test.ft.object.manager.TestObjectFinder.findByPropertySetAndInvoke(
				this,			// root of search 
				propSet,		// set of properties to match
				methodName,		// method to invoke
				methodSignature,// signature of method
				args,			// arguments for use in invoking method
				mappableOnly,	// force only mapped
				true);			// against proxy
		} finally {
			if (pbmon != null) pbmon.resetDescription();
		}
		return result;
	}
	
	public void waitForExistence(double maximum_find_object_time, double find_object_wait_between_retry)
	{
		// If either argument is negative, the warning is logged and the configured option values
		// for maximum time and retry delay are used instead.
		if ((maximum_find_object_time < 0.0) || (find_object_wait_between_retry < 0.0)) {
			RationalTestScript.logWarning(Message.fmt("invalid_waitforexistence_argument"));
			ObjectManager.waitForExistence(
				(TestObject) this, 
				OptionManager.getDouble("rt.time.maximum_wait_for_existence_time"), 
				OptionManager.getDouble("rt.time.wait_for_existence_delay_between_retries"));
		} else {
			ObjectManager.waitForExistence((TestObject) this, maximum_find_object_time, find_object_wait_between_retry);
		}
	}

	public void unregister()
	{
		RemoteProxyReference rpr = this.ref.getRemoteProxyReference();
		// A null remote proxy reference means there is nothing to unregister.
		if (rpr == null) return; // it's already been unregistered
		try {
			// Logging sits inside the try block, so it is skipped when unregister throws; the
			// RationalTestException is swallowed.
			ObjectManager.unregister(new TestObject[] { this});
			if (OptionManager.getBoolean("rt.log_bounded_test_objects_details"))
				ObjectManager.logBoundedTestObjectsUnregistered(new TestObject[] {this});
		} catch (RationalTestException e) {
		}
	}

	public Object invoke(String method, String methodSignature, Object[] args)
	{
		return ObjectManager.findObjectAndInvoke(
				false,	// not against proxy
				this,	// testObject
				method,
				methodSignature,
				args);
	}

	protected Object invokeProxy(String method, String methodSignature, Object[] args)
	{
		return ObjectManager.findObjectAndInvoke(
				true,	// against proxy
				this,	// testObject
				method,
				methodSignature,
				args);
	}

    public Object getProperty(String propertyName)
    {
        Object retValue = null;
        // Without a top script, no simplified action runs and no log is fetched.
        RationalTestScript rts = RationalTestScript.getTopScript();
        com.ibm.rational.test.ft.extensions.ISimplifiedTestScriptAction sa = null;
    	com.bravoria.test.ft.services.ILog log = null;
        String method = "getProperty";
        
        if (rts != null)
        {
        	// sa is set only for GuiTestObject instances, which keeps the GuiTestObject casts in
        	// processPreAction and processPostAction valid.
        	if (this instanceof GuiTestObject)
        		sa = RationalTestScript.getTopScript().getSimplifiedAction();
		if (sa != null)
			sa.processPreAction((GuiTestObject)this, false);
		}
		// Only the success path writes a log entry, and it carries this passed code.
		int resultCode = 2; // PASSED
		String testObjectRole = null;
		String nameInScript = null;
		
		boolean xmllogEnhancedflag = false;
		
		try
		{
			String key = "rational.test.ft.log.enhanced";
			// The option defaults to true when it is not set.
			if (FtInstallOptions.getBooleanOption(key, true))
			{	
				xmllogEnhancedflag = true;
				if (rts != null)
					log = rational_ft_impl.getLog();

				// Mapped objects take their name and role from the object map; unmapped ones ask
				// the proxy for a descriptive name and role.
				if (this.isMappedObject())
				{
					nameInScript = this.getNameInScript();
					testObjectRole = (String)this.getPropertyFromMap("#role");
				}
				else
				{
					nameInScript = (String)this.invokeProxy("getDescriptiveName", null, null, ignoreTheObjectState);
					testObjectRole = (String)this.invokeProxy("getRole", null,null, ignoreTheObjectState);
				}
					
				// A missing role is replaced by localized generic text, so the log entry always
				// has one.
				if (testObjectRole == null)
					testObjectRole = Message.fmt("rft.found.test.object");

			}
		}
		catch(Exception e)
		{ 
			//do nothing. Just go on.
		}
        // The GUI-action delay runs before the proxy read, whether or not the log data above was
        // gathered.
        ObjectManager.delayBeforeGuiAction();
        try
        {
            // The property name is passed as the single argument matching the signature
            // "(L.String;)".
            retValue = this.invokeProxy("getProperty", "(L.String;)", new Object[] { propertyName }, ignoreTheObjectState);			
			
			// If gathering the log data threw, the flag may already be true while name and role
			// are still null; the entry is then written with those nulls.
			if ( xmllogEnhancedflag && log != null ) 
			{
				log.writeGUIAction(log.createAssignActionMessage(resultCode,method, 
                             null, null, testObjectRole, nameInScript,retValue, propertyName));
            }
                
        }
		catch(RuntimeException rte)
		{
			// A RuntimeException is rethrown unchanged after the code is set, and no log entry is
			// written for the failure.
			resultCode = 0; //failed resultcode
			throw rte;
		}
        finally
        {
            // The post action runs in finally, so it pairs with the pre action even when the read
            // fails.
            if ( sa != null)
                sa.processPostAction((GuiTestObject)this);
        }
        return retValue;
    }	
}
