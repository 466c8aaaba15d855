package com.bravoria.test.ft.object.manager;

import com.ibm.rational.test.ft.extensions.IScriptPlayback;
import com.ibm.rational.test.ft.extensions.ISimplifiedTestScriptAction;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.AmbiguousRecognitionException;
import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.CrossDomainContainer;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.interfaces.TimeoutTestObject;
import com.bravoria.test.ft.object.manager.interfaces.MarshallerAgent;
import com.bravoria.test.ft.object.map.ObjectMapPropertySetManager;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.HookInfo;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyMemoryStatistics;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.emf.common.util.EList;

/**
* Finds test objects, invokes methods on them and manages the registered test objects.
*
*/
public class ObjectManager 
{
	private static FtDebug debug = new FtDebug ("objectmanager");

	// description shown by the playback monitor during exists() calls
	private static final String EXISTS = "exists";
	
	// Set to true to allow exist(), invoke on timeoutproxy objects
	private static boolean ignoreTheObjectState = FtInstallOptions.getBooleanOption ("com.ibm.rational.test.ft.testobjects.ignore_object_state", false);
	
/**
 * Returns <code>true</code> if the <code>TestObject</code> <code>testObject</code>
 * can be mapped to an existing GUI object, without waiting for it.
 * 
 * @param testObject
 * 
 * @return <code>true</code> if the object exists
 */

	public static boolean exists (TestObject testObject)
	{	return exists (testObject, 0, 0);
	}

/**
* Pings the ProxyTestObject remotely and returns true if the
* remote object exists.  If the remote object does not exist
* false is returned.
* 
* @param testObject the TestObject to ping.
*/
	public static boolean exists (TestObject testObject, double maximum_find_object_time, double find_object_delay_between_retries)
	{
		IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
		// The description is only set, and later reset, when no other caller has already put one
		// on the monitor, so a nested call never clears its caller's description.
		boolean setDescription = (pbmon != null) ? (pbmon.getDescription() == null) : false;
		
		// A retry delay longer than the total find time is clamped to it, so with a 0 second
		// budget the delay also becomes 0 and only one attempt is made.
		if (maximum_find_object_time < find_object_delay_between_retries)
			find_object_delay_between_retries = maximum_find_object_time;

		try
		{
			if (setDescription)
				pbmon.setDescription(0, EXISTS);

			// Pings the object without firing events; ignoreTheObjectState lets the ping go
			// through even on objects whose proxy would otherwise report a timeout state.
			TestObjectMethodInvoker invoker = new TestObjectMethodInvoker (true, testObject, "ping", "()V", null, maximum_find_object_time, find_object_delay_between_retries, ignoreTheObjectState);
			invoker.disableEvents ();
			
			try
			{
				invoker.findObjectAndInvoke();
			}
			catch (AmbiguousRecognitionException e)
			{
				// An ambiguous match means at least one candidate was found, so the object counts
				// as existing.
				if (FtDebug.DEBUG)
					debug.verbose("exists() Caught the Ambiguous exception hence returning true.");
				return true;
			}
			catch (ObjectNotFoundException e)
			{
				if(FtDebug.DEBUG)
					debug.debug ("Caught the ObjectNotFoundException");
				return false;
			}
			// The find succeeded, but the ping itself may still have failed; only a successful
			// invocation counts as existence.
			return invoker.invokeSuccessful();
		}
		catch (RationalTestException e)
		{
			// Any other test failure is reported as non-existence rather than thrown, so callers
			// can poll this method safely.
			return false;
		}
		finally
		{
			// Runs on every return path, including the early returns from the inner catch blocks.
			if (setDescription)
				pbmon.resetDescription();
		}
	}

	/**
	 * Invokes a proxy method once, with no waiting, no retries and no events; every recognition
	 * failure, ambiguous or otherwise, yields null instead of an exception.
	 */
	public static Object invokeProxyWithoutFiringEvents (TestObject testObject, String method, String methodSignature, Object[] methodArgs, boolean showDescription)
	{
		IPlaybackMonitor pbmon = null;
		boolean setDescription = false;
		// The playback monitor is only looked up when a description is wanted; otherwise
		// setDescription stays false and pbmon is never touched.
		if (showDescription)
		{
			pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
			setDescription = (pbmon != null) ? (pbmon.getDescription() == null) : false;
		}

		try
		{
			if (setDescription)
				pbmon.setDescription(0, "exists");

			// no events are fired for this method
			// Also, call with 0 for waitForExistance and delayBetweenRetries in order to speed up things
			TestObjectMethodInvoker invoker = new TestObjectMethodInvoker (true, testObject, method, methodSignature, methodArgs, 0, 0);
			invoker.disableEvents ();
			return invoker.findObjectAndInvoke ();
		}
		catch (AmbiguousRecognitionException e)
		{
			return null;
		}
		catch (RationalTestException e)
		{
			if (FtDebug.DEBUG)
				debug.error ("got exception: " + e);
			return null;
		}
		finally
		{
			if (setDescription)
				pbmon.resetDescription();
		}
	}

/**
 * Waits until the given test object can be found, pinging it remotely.
 * 
 * @param testObject
 * @param maximum_find_object_time
 * @param find_object_wait_between_retry
 */

public static void waitForExistence (TestObject testObject, double maximum_find_object_time, double find_object_wait_between_retry)
{
	IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
	boolean setDescription = (pbmon != null) ? (pbmon.getDescription() == null) : false;
	
	// Same clamp as in exists(): the retry wait never exceeds the total find time.
	if (maximum_find_object_time < find_object_wait_between_retry)
		find_object_wait_between_retry = maximum_find_object_time;

	try
	{
		if (setDescription)
			pbmon.setDescription(0, getNameInScript (testObject) + "waitForExistence");

		// Unlike exists(), exceptions are not caught here, so an object that never appears
		// surfaces as an exception to the caller.
		TestObjectMethodInvoker invoker = new TestObjectMethodInvoker (true, testObject, "ping", "()V", null, maximum_find_object_time, find_object_wait_between_retry);
		invoker.findObjectAndInvoke ();
	}
	finally
	{
		if (setDescription)
			pbmon.resetDescription();
	}
}

	/**
	* Finds the test object and invokes the given method on its proxy.
	* 
	* @param method 
	* @param args 
	* @param testObject 
	* @exception ObjectNotFoundException 
	*/
	public static Object findObjectAndInvoke (TestObject testObject, String method, String methodSignature, Object[] args) throws ObjectNotFoundException
	{	return findObjectAndInvoke (true, testObject, method, methodSignature, args);
	}

public static Object findObjectAndInvoke (boolean shouldInvokeMethodOnProxy, TestObject testObject, String method, String methodSignature, Object[] args)
{
	return findObjectAndInvokeEx(shouldInvokeMethodOnProxy, testObject, method, methodSignature, args, false);
}

/**
 * Main entry for playback actions: sets the monitor description, applies the object map
 * properties, then finds the object and invokes the method using the configured wait and retry
 * times.
 */
public static Object findObjectAndInvokeEx (boolean shouldInvokeMethodOnProxy, TestObject testObject, String method, String methodSignature, Object[] args, boolean ignoreState)
{
	IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
	boolean setDescription = (pbmon != null) ? (pbmon.getDescription() == null) : false;
	try
	{
		if (setDescription)
		{
			String line = getSimplifiedScriptLine();
			// With no simplified script line, the description falls back to "name().method", or
			// just the method name when the object has no script name.
			if (line == null || "".equals(line))
			{
				pbmon.setDescription(0, getNameInScript (testObject) + method);
				
				pbmon.setScriptLine(getSimplifiedScriptLineNum());
			}
			else
			{
				pbmon.setDescription(0, line);
				pbmon.setScriptLine(getSimplifiedScriptLineNum());
			}
		}

		// check the trace level before doing the debugging
		if (FtDebug.DEBUG && debug.getTraceLevel() >= 3)
		{
			debug.verbose ("findObjectAndInvoke(" + testObject + "." + method + "()");
				
			SpyMemoryStatistics stats = SpyMemory.getStats ();
			debug.verbose (">> Before invoke of " + method + "  numberBytesAllocated=" + stats.numberBytesAllocated + "  numberUsedBlocks=" + stats.numberUsedBlocks + "  numberOfActiveHeaps=" + stats.numberOfActiveHeaps);
		}

		// set the current objectmap properties
		ObjectMapPropertySetManager ompSetMgr = new ObjectMapPropertySetManager ();
		// The map properties must be current before the invoker runs, since the find uses them to
		// recognize the object.
		ompSetMgr.setCurrentObjectMapProperties (testObject.getMapProperties ());
			
		// The wait time may come from the current simplified action and override the global
		// option; see getWaitForExistance.
		TestObjectMethodInvoker invoker = new TestObjectMethodInvoker (shouldInvokeMethodOnProxy, testObject, method, methodSignature, args, getWaitForExistance (), getDelayBetweenRetries(), ignoreState);
		Object returnValue = invoker.findObjectAndInvoke ();

		// check the trace level before doing the debugging
		if (FtDebug.DEBUG && debug.getTraceLevel() >= 3)
		{
			SpyMemoryStatistics stats = SpyMemory.getStats ();
			debug.verbose ("<< After invoke of " + method + "  numberBytesAllocated=" + stats.numberBytesAllocated + "  numberUsedBlocks=" + stats.numberUsedBlocks + "  numberOfActiveHeaps=" + stats.numberOfActiveHeaps);
		}
		
		// log any test objects which were just created
		if (returnValue != null && OptionManager.getBoolean ("rt.log_bounded_test_objects_details") && ! isVPObject(args))
			logBoundedTestObjectsCreated (returnValue);

		return returnValue;
	}
	finally
	{
		// The script line is reset to 0 together with the description, so a later action does not
		// show a stale line number.
		if (setDescription && pbmon != null)
		{
			pbmon.resetDescription ();
			pbmon.setScriptLine(0);
		}
	}
}
	
	/**
	 * Returns the GUI test object at the given screen point, searching the test contexts
	 * other than the running one. allowedDomains contains the allowed domains of the
	 * test objects which we will search for.
	 * 
	 * @param screenPt the screen coordinates at which to look for the test object
	 * @param allowedDomains the allowed domains
	 * @return the test object found, or <code>null</code>
	 */
	
	public static GuiTestObject guiTestObjectAtPoint (Point screenPt, String[] allowedDomains) 
	{
		// All remote calls in the search run in one transaction; the finally block always ends it,
		// even on an early return.
		Transaction.begin ();

		try
		{
			TestContext.Reference[] tcRefs = TestContext.getTestContexts ();
			TestObject obj = null;
			Object[] args = new Object[] { screenPt, allowedDomains };

			for ( int index = 0 ; index < tcRefs.length ; index++ )
			{
				try
				{
					// The running context is skipped here because this search only covers the
					// other test contexts.
					if (tcRefs[index].equals (TestContext.getRunningTestContextReference ()))
						continue;
					
					if (tcRefs[index].hasGraphicalDomain())
					{
						obj = MarshallerAgent.guiTestObjectAtPoint(tcRefs[index], args);

						if (obj != null)
						{
							// A cross-domain container is first resolved to its described object;
							// a GUI object is then asked for its child at the point within its own
							// domain.
							if (obj instanceof CrossDomainContainer)
							{
								// unwrap the real described object
								obj = ((TODescribedObjectReference) ((CrossDomainContainer) obj).getObjectReference ()).find ();
								if (obj != null && obj instanceof GuiTestObject)
								{
									TestObject found = null;

									// a multi-domain object, get the child object within the correct domain
									TestContext.Reference tcRef = ((GuiTestObject)obj).getObjectReference ().getTestContextReference ();
									// Only a GuiTestObject child replaces the resolved object;
									// otherwise the resolved object itself is returned.
									found = (TestObject) tcRef.invoke (3, ((GuiTestObject) obj).getObjectReference ().getRemoteProxyReference ().getObjectId (), "getChildAtPoint", "(L.Point;)L.ProxyTestObject;", new Object[] { screenPt });
									if (found != null && found instanceof GuiTestObject)
										obj = (GuiTestObject) found;
								}
								else
									debug.error ("Unexpected object type returned from childAtPoint:" + obj.getClass ().getName ());
							}
							
							// The first context that yields a non-null object wins; later contexts
							// are not searched.
							return (GuiTestObject) obj;
						}
					}
				}
				catch (TargetGoneException e)
				{
					// this TestContext may have died
					continue;
				}
				catch (Throwable e)
				{
		         	// Other failures are logged, and the search goes on with the next context.
		         	debug.warning ("Exception in guiTestObjectAtPoint[" + e + "]");
				}
			} //end for
		}
		finally
		{
			Transaction.end ();
		}

		return null;
	}
	
	public static TestObject[] guiTestObjectPathAtPoint (Point screenPt, String[] allowedDomains)
	{	
		Transaction.begin ();

		try
		{
			TestContext.Reference[] tcRefs = TestContext.getTestContexts ();
			Object[] args = new Object[] { screenPt, allowedDomains };

			for ( int index = 0 ; index < tcRefs.length ; index++ )
			{
				try
				{
					if (tcRefs[index].equals (TestContext.getRunningTestContextReference ()))
						continue;

					if (tcRefs[index].hasGraphicalDomain())
					{
						TestObject[] path = MarshallerAgent.guiTestObjectPathAtPoint(tcRefs[index], args);

						// Three cases follow: a TimeoutTestObject path is returned unchanged, a
						// container at the end is expanded with its sub-path, and a container at
						// the start is replaced by its ancestors.
						if (path != null)
						{
							// the last element of the path is the object at the point
							int n = path.length - 1;
							
							if (path[n] instanceof TimeoutTestObject)
							{
								// use the path as is
								return path;
							}
							
							if (path[n] instanceof CrossDomainContainer)
							{
								Vector v = new Vector ();

								// copy over the first part of the returned array into our vector
								for ( int i = 0 ; i < n ; i++ )
									v.add (path[i]);

								debug.debug("getTestObjectPathAtPoint: returned a described object, resolving ...");

								// unwrap the real described object
								path[n] = ((TODescribedObjectReference) ((CrossDomainContainer) path[n]).getObjectReference ()).find ();
								// If the described object cannot be resolved or is not bound, only
								// the elements before it are returned.
								if (path[n] != null && path[n].getObjectReference ().isBound ())
								{
									v.add (path[n]);
									
									boolean add = false;

									// get the path of the found object and its children at the given point
									TestObject[] extraPath = MarshallerAgent.subPathAtPoint(path[n].getObjectReference().getTestContextReference(), new Object[] { new RegisteredObjectReference (path[n].getObjectReference ().getRemoteProxyReference()), screenPt });

									// populate the list with those child objects which are after the required object
									// but not with the path which would take us back to the top level application
									if (extraPath != null)
									{
										// look for an object in the path array with the same proxy object id
										RemoteProxyReference remoteRef = path[n].getObjectReference ().getRemoteProxyReference ();
										Object objId = remoteRef.getObjectId ();
										TestContext.Reference objTCRef = remoteRef.getTestContextReference ();
										// Elements of extraPath are added only after the element
										// that matches the resolved object by test context and
										// object id; the match itself is skipped because it is
										// already in v.
										for ( int j = 0 ; j < extraPath.length ; j++ )
										{
											if (add)
											{
												v.add (extraPath[j]);
											}
											else if (extraPath[j].getObjectReference().isBound () && extraPath[j].getObjectReference().getRemoteProxyReference().getTestContextReference().equals (objTCRef) && extraPath[j].getObjectReference().getRemoteProxyReference().getObjectId().equals (objId))
											{
												// don't add this one (it was the described path object we started with)
												add = true;
											}
										}

										// If we didn't find the passed-in object in the array, then just use the extraPath array as-is
										if (! add && extraPath.length > 0)
										{
											v.removeAllElements ();
											for ( int i = 0 ; i < extraPath.length ; i++ )
												v.add (extraPath[i]);
										}
									}
								}
								else
									debug.error ("** Unable to find describedObjectReference in guiTestObjectPathAtPoint()");

								path = (TestObject[])v.toArray (new TestObject[v.size ()]);
								debug.debug("-- path contains " + path.length + " elements");
								return path;
							}

							// This is only done when the path has at least three elements, since
							// it requires n > 1.
							if (path[0] instanceof CrossDomainContainer && n > 1)
							{
								debug.debug("path STARTS with a described object, resolving ....");

								// unwrap the real described object
								path[0] = ((TODescribedObjectReference) ((CrossDomainContainer) path[0]).getObjectReference ()).find ();
								if (path[0] != null && path[0].getObjectReference ().isBound ())
								{
									// the ancestors of the resolved object replace the first element of the path
									TestObject[] ancestorPath = MarshallerAgent.getAncestorPath(path[0].getObjectReference().getTestContextReference(), new RegisteredObjectReference (path[0].getObjectReference ().getRemoteProxyReference()));
									// The first element is replaced by the ancestor path. For
									// example, 3 ancestors and a path of 4 give 3 + 4 - 1 = 6
									// elements.
									TestObject[] completePath = new TestObject[path.length + ancestorPath.length - 1];
									int j = 0;
									for ( int i = 0 ; i < ancestorPath.length ; i++ )
										completePath[j++] = ancestorPath[i];
									for ( int k = 1 ; k < path.length ; k++ )
										completePath[j++] = path[k];
									path = completePath;
									return path;
								}
								debug.error ("Unable to find describedObjectReference in guiTestObjectPathAtPoint()");
								// Null is returned at once; the remaining test contexts are not
								// tried.
								return null;
							}

							// the path is complete, and is returned
							return path;
						}
					}
				}
				catch (TargetGoneException e)
				{
					// this TestContext may have died
					continue;
				}
				catch (Throwable e)
				{
		         	debug.stackTrace("Exception in guiTestObjectPathAtPoint", e, 1);
				}
			} //end for
		}
		finally
		{
			Transaction.end ();
		}

    return null;
  }

  public static void unregisterAll ()
  {
  	ObjectManagerInternal.unregisterAll (TestContext.getMailslotName (), ".US");
  }
  
/**
 * @return com.bravoria.test.ft.object.interfaces.DomainTestObject[]
 */
public static DomainTestObject[] getDomains ()
{
	// hook the browsers first when automatic enablement is on
	if (OperatingSystem.isWindows())
	{
		// On Windows with automatic enablement on, browsers are hooked first, so their domains can
		// show up in the list below.
		boolean infest_on_demand  = OptionManager.getBoolean ("rt.automatic_enablement");
		if(infest_on_demand)
		{
			if(FtDebug.DEBUG)
				debug.verbose("INFEST_ON_DEMAND TRUE , WILL HOOK BROWSERS NOW");
			HookInfo hi = new  HookInfo();
			hi =  DynamicEnabler.hookBrowsers();
			if (FtDebug.DEBUG && hi != null)
				debug.verbose("Did Enablment occur? " + hi.didEnablementOccur());
		}
	}
	TestContext.Reference[] tcRefs = TestContext.getTestContexts ();
	int nDomainNames;
	Vector v = new Vector ();
	Transaction.begin ();
	try
	{
		for ( int index = 0 ; index < tcRefs.length ; index++ )
		{
			try
			{
				// The current context is skipped here; its domains are added from the local domain
				// implementations after the loop.
				if (tcRefs[index].isCurrentContext ())
					continue;

				Object[] domainNames = tcRefs[index].getSupportedDomainNames();
				nDomainNames = (domainNames == null) ? 0 : domainNames.length;
				// The ping throws TargetGoneException for a context that has exited, so its
				// domains are never added.
				if (nDomainNames > 0)
				{
					// check that the TestContext is still reachable before adding its domains
					tcRefs[index].ping ();
				}
					for (int i = 0; i < nDomainNames; i++)
					{
					DomainTestObject dto = new DomainTestObject (tcRefs[index], (String)domainNames[i]);
					v.addElement (dto);
				}
			}
			catch (TargetGoneException e)
			{
				// this event is thrown when the distributed communication has failed (AUT has exited).
			}
			catch (RuntimeException e)
			{
				debug.warning("getDomains - caught exception: " + e);
			}
		}

		// add the local domains to the list also
		String testObjectClassname = "DomainTestObject";
		
		TestContext tcLocal = TestContext.getRunningTestContext ();
		Enumeration localDomains = tcLocal.getDomainImplementations ();
		TestContext.Reference tcRefLocal = TestContext.getRunningTestContextReference ();
		
		while ( localDomains.hasMoreElements () )
		{
			TestDomainImplementation di = (TestDomainImplementation)localDomains.nextElement ();
			
			DomainTestObject dto = new DomainTestObject (new RemoteProxyReference (tcRefLocal, di.getName(), testObjectClassname));
			v.addElement (dto);
		}
	}
	finally
	{
		Transaction.end ();
	}

	// An empty list gives an empty array, never null.
	int n = v.size ();
	DomainTestObject[] dtos = new DomainTestObject[n];
	if (n != 0)
		v.copyInto (dtos);

	return dtos;
}

	/**
	* Unregisters the test objects in the given vector.
	* 
	* @param testObjects 
	*/
	public static void unregister (Vector testObjects)
	{
		if (testObjects != null)
		{
			int n = testObjects.size ();
			if (n > 0)
			{
				Object[] objects = new Object[n];
				testObjects.copyInto (objects);

				unregister (objects);
			}
		}
	}
	
	/**
	* Unregisters the given test objects.
	* 
	* @param testObjects 
	*/
	public static void unregister (Object[] testObjects)
	{	
		// ".US" is passed unchanged by every registry call in this class.
		ObjectManagerInternal.unregister (testObjects, TestContext.getMailslotName (), ".US");
	}

/**
 * Log an entry in the result log to indicate that we are telling the
 * UnMarshaller server agent in an AUT process to clear out all of
 * the test objects which it has/had marshalled so far. The count of
 * the number of objects unregistered will not be available (we have
 * no idea how many there were).
 */

public static void logUnregisterAll () {
	// Get the script/playback object for the current executing script
	IScriptPlayback scriptPlayback = ScriptPlaybackExtensionUtil.getCurrentScriptPlayback ();
	ILog scriptPlaybackLog = null;

	// If there still is an IScriptPlayback object, then get its log
	if (scriptPlayback != null)
		scriptPlaybackLog = scriptPlayback.getLog (false);

	// If we had a valid log, then use it
	if (scriptPlaybackLog != null)
	{
		// Clear the creation/unregistration count since we have removed everything from memory
		RationalTestScript.getTopScript().resetTOCreationUnregisterCounts();
		scriptPlaybackLog.info (Message.fmt ("test_objects_unregistered_called"));
	}
}

/**
 * Log an entry in the result log to indicate that we have created
 * test object(s) in the AUT process due to an execution of the playback
 * code.
 * 
 * @param boundedTestObjects Either a single TestObject or a TestObject[]
 * (an array of TestObjects). No other data types are supported.
 */

public static void logBoundedTestObjectsCreated (Object boundedTestObjects) {

	// If we do not have a valid pointer, then do nothing 
	if (boundedTestObjects == null)
		return;

	int boundedTestObjectsCount;	// The counter for how many objects were passed in
	
	// Get the script/playback object for the current executing script
	IScriptPlayback scriptPlayback = ScriptPlaybackExtensionUtil.getCurrentScriptPlayback ();
	ILog scriptPlaybackLog = null;

	// If there still is an IScriptPlayback object, then get its log
	if (scriptPlayback != null)
		scriptPlaybackLog = scriptPlayback.getLog (false);

	// If we had a valid log, then use it
	if (scriptPlaybackLog != null) {

		// Inputs that are neither a TestObject nor a TestObject[] leave the count at 0, so nothing
		// is logged.
		boundedTestObjectsCount = 0;	// Start the counter by default at 0

		// We got passed in exactly one TestObject to log
		if (boundedTestObjects instanceof TestObject)
			boundedTestObjectsCount = 1;

		// We got passed in an array of TestObjects
		else if (boundedTestObjects instanceof TestObject[])
			boundedTestObjectsCount = ((TestObject[]) boundedTestObjects).length;

		// Otherwise, we can't get a simple count
		// of how many object were just created.

		// If we have a valid count, then update it
		if (boundedTestObjectsCount > 0) {

			RationalTestScript.getTopScript().updateTOCreationCount(boundedTestObjectsCount);
			int curLineNum = RationalTestScript.getTopScriptLineNumber();
			scriptPlaybackLog.info (Message.fmt ("test_objects_created_count", Integer.valueOf(curLineNum), Integer.valueOf (boundedTestObjectsCount)));
		}
	}
}

/**
 * Log an entry in the result log to indicate that we are telling the
 * UnMarshaller server agent in an AUT process to release a certain
 * number of test objects.
 * 
 * @param boundedTestObjects Either a single TestObject or a TestObject[]
 * (an array of TestObjects). No other data types are supported.
 * Use logUnregisterAll to generate a log entry when all test objects
 * are unregistered.
 */


public static void logBoundedTestObjectsUnregistered (Object boundedTestObjects) {

	// If we do not have a valid pointer, then do nothing 
	if (boundedTestObjects == null)
		return;

	int boundedTestObjectsCount;	// The counter for how many objects were passed in
	
	// Get the script/playback object for the current executing script
	IScriptPlayback scriptPlayback = ScriptPlaybackExtensionUtil.getCurrentScriptPlayback ();
	ILog scriptPlaybackLog = null;

	// If there still is an IScriptPlayback object, then get its log
	if (scriptPlayback != null)
		scriptPlaybackLog = scriptPlayback.getLog (false);

	// If we had a valid log, then use it
	if (scriptPlaybackLog != null) {
		
		// Each object is counted at most once, because getUnregisteredCount marks every object it
		// counts.
		boundedTestObjectsCount = getUnregisteredCount(boundedTestObjects);

		// If we have a valid count, then update it
		if (boundedTestObjectsCount > 0) {

			RationalTestScript.getTopScript().updateTOUnregisterCount(boundedTestObjectsCount);
			int curLineNum = RationalTestScript.getTopScriptLineNumber();
			scriptPlaybackLog.info (Message.fmt ("test_objects_unregistered_count", Integer.valueOf(curLineNum), Integer.valueOf (boundedTestObjectsCount)));
		}
	}
}

/**
 * This method takes a TestObject or TestObject[] and checks to see whether
 * they have already been logged as being unregistered. If they have not,
 * then this method marks the TestObject objects as having been logged
 * and returns a count of the number of objects being unregistered that
 * have not been logged as being unregistered before.
 *
 * @param unregisteredObjs Either a TestObject or a TestObject[] that is
 * being passed in that will be unregistered in the Runtime
 * 
 * @return The number of TestObject that were passed in and had not been
 * counted before.
 */

private static int getUnregisteredCount(Object unregisteredObjs) {
	
	// If we were passed in an empty object, then return 0
	if (unregisteredObjs == null)
		return (0);
	
	else if (unregisteredObjs instanceof TestObject) {
    	// If we were not previously counted here
    	if (!((TestObject)unregisteredObjs).isLoggedDuringUnregister()) {
    		// Mark us as having been counted now
    		((TestObject)unregisteredObjs).setLoggedDuringUnregister(true);
   			// And indicate that only 1 object is being unregistered due to this call
    		return (1);
    	}
    	// Otherwise, we were previously counted so don't count us again
    	else
    		return (0);
	}
	// We have a TestObject[] of objects that are being unregistered
	// that was passed in so that we can count only the ones that
	// have not already been logged as having been unregistered
	else if (unregisteredObjs instanceof TestObject[]) {
    	TestObject[] unregisteredObjsTS = (TestObject[]) unregisteredObjs;
    	int resultCount = 0;
    	// Marking each object as it is counted means that duplicates in the array, or repeated
    	// calls, are not counted again.
    	for (int i = 0; i < unregisteredObjsTS.length; i++)
    		// If we were not previously counted in some other
    		// call to this method, then count us here
    		if (!unregisteredObjsTS[i].isLoggedDuringUnregister()) {
    			resultCount++;
    			unregisteredObjsTS[i].setLoggedDuringUnregister(true);
    		}
    	return (resultCount);
	}
	// Otherwise, we have some object other than
	// a TestObject or TestObject[]
	else
    	return (0);
}

/**
 * @return com.bravoria.test.ft.object.interfaces.TestObject[]
 */
public static TestObject[] getRegisteredTestObjects ()
{
  	return (ObjectManagerInternal.getRegisteredTestObjects (TestContext.getMailslotName (), ".US"));
}

/**
 * Sleeps for the configured delay before performing actions against GUI objects.
 */
public static void delayBeforeGuiAction ()
{
	double delay_before_gui_action = OptionManager.getDouble ("rt.time.delay_before_gui_action"); 
	if ( delay_before_gui_action <= 0.0 )
		return;

	// Seconds are turned into milliseconds and the fraction is truncated; for example 0.25 becomes
	// 250 ms.
	Transaction.sleep ((int)(delay_before_gui_action*1000));
}

private static String getNameInScript(TestObject testObject) {
	String scriptName = testObject.getNameInScript();
	
	// The trailing "()." lets the method name be appended straight on, as in "button().click".
	if(scriptName != null && !scriptName.equals(""))
		return scriptName + "().";
	else  			
		return "";
}

private static String getSimplifiedScriptLine () {
	String result = "";
	RationalTestScript rts = RationalTestScript.getTopScript();
	if (rts != null) {
		int ssLine = rts.getSimplifiedScriptLine();
		// Failures while building the line are swallowed, leaving the result as "", which makes
		// callers fall back to the object and method description.
		try {
			if (ssLine > 0) {
				EList testElements = RationalTestScript.getTopScript().getVisualScriptTestElements();
				if (testElements != null) {
					TestElement te = SimplifiedScriptUtility.getTestElementFromGroup(testElements, ssLine);
					result = SimplifiedScriptUtility.generateSimplifiedScriptLine(te);
				}
			}
		} catch (Exception e) {
		}
	}
	return result;
}

private static int getSimplifiedScriptLineNum () {
	// the current script line number
	RationalTestScript rts = RationalTestScript.getTopScript();
	if (rts != null) {
		int ssLine = rts.getSimplifiedScriptLine();
		// The simplified script line is used when positive; otherwise the ordinary script line
		// number is returned.
		if (ssLine > 0)
			return ssLine;		
		else
			return rts.getLineNumber();
	}

	return 0;
}

private static double getWaitForExistance () {
	RationalTestScript rts = RationalTestScript.getTopScript();
	if (rts != null) {
		ISimplifiedTestScriptAction sa = rts.getSimplifiedAction();
		if (sa != null) {
			Object waitTime = sa.getProperty("rt.time.maximum_find_object_time");
			// The action-level value is used only when it is a Double; any other type falls back
			// to the global option.
			if (waitTime != null && waitTime instanceof Double)
				return ((Double)waitTime).doubleValue();
		}

	}
	
	return OptionManager.getDouble ("rt.time.maximum_find_object_time");
}

private static double getDelayBetweenRetries () {
	return OptionManager.getDouble ("rt.time.find_object_delay_between_retries");
}

/*
 * To know if the invoked proxy was from a VP or not,
 * so that logging of created test objects is skipped for it.
 */
private static boolean isVPObject(Object[] args)
{
	if(args == null || args.length < 2)
		return false;
	// Assumes args[1] is not null; a null second argument would throw here.
	if( args[1].toString().equals(".VP"))
		return true;
	
	return false;
}

// Check if the control pointed by the testObject exists.  Don't register/map.
public static boolean controlExists (TestObject testObject)
{
	IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
	boolean setDescription = (pbmon != null) ? (pbmon.getDescription() == null) : false;
	
	try
	{
		if (setDescription)
			pbmon.setDescription(0, EXISTS);

		// Calls the proxy's own exists method with no waiting, so the control is checked once and
		// never waited for.
		TestObjectMethodInvoker invoker = new TestObjectMethodInvoker (true, testObject, "exists", "()Z", null, 0, 0, ignoreTheObjectState);
		invoker.disableEvents ();
		boolean exists = false;

		// Unboxing assumes the proxy returns a non-null Boolean; any failure ends up in the
		// generic catch and returns false.
		exists = (Boolean)invoker.findObjectAndInvoke ();
		
		return exists;
	}
	catch (ObjectNotFoundException e)
	{
		if(FtDebug.DEBUG)
			debug.debug ("Caught the ObjectNotFoundException");
		return false;
	}
	catch (RationalTestException e)
	{
		return false;
	}
	catch (Exception e)
	{
		debug.error("exists() Caught some exception");
		return false;
	}
	finally
	{
		if (setDescription)
			pbmon.resetDescription();
	}
}
}
