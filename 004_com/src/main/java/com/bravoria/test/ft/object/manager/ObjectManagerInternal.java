package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.RecorderException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.RegisteredDescribedObjectReference;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.interfaces.MarshallerAgent;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.script.IObjectManagerEventListener;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.script.WeightedProperty;
import com.bravoria.test.ft.script.WeightedPropertySet;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RegisteredObjects;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMappedPair;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.IFtVerificationPoint;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ObjectManagerInternal
 * Methods needed internally only. 
 * Section	Methods
 * Unregister			unregister(...)
 * 						getRegisteredTestObjects(...)
 * TestObjectFind		registeredObjectAtPoint(...)
 * 						objectForTopLevelWindow(...)
 */


public class ObjectManagerInternal {

	private static FtDebug debug = new FtDebug("objectmanager");

	public static final int NO_SIBLINGS = 0;
	public static final int IMMEDIATE_SIBLINGS = 1;
	public static final int ALL_SIBLINGS = 2;

	////////////////////////////////////////////////////////
	//  UNREGISTER
	/////////////////////////////////////////////////////////

	/**
	 * unregisterAll
	 * Request each TestContext to unregister all of its objects.
	 * @internal
	 */
	public static void unregisterAll(String mailslot, String suffix) {
		TestContext.Reference[] refs = TestContext.getTestContexts();
		
		Transaction.begin();
		try {
			for (int i = 0; i < refs.length; i++) {
				try{
					// The running test context is skipped so only other contexts are asked to drop
					// their objects.
					if (!refs[i].equals(TestContext.getRunningTestContextReference())){
						if (refs[i].getNumberOfDomainSupported() > 0 && refs[i].mayHaveRegisteredObjects()){
							MarshallerAgent.unregisterAll(refs[i], mailslot, suffix);
						}
					}
				} catch (TargetGoneException e){
				} catch (RuntimeException e){
					debug.warning("unregisterAll - caught exception: " + e);
				}
			}
			//cleanup mac resources for the object mailslot suffixes
			if (OperatingSystem.isMac() && (suffix.equals(".") || suffix.equals(".US"))) {
				Window.cleanupResource();
			}
		} finally {
			Transaction.end();
		}
	}

	/**
	 * registeredObjectAtPoint
	 * Finds the registered object at the given point.
	 * @param screenPt	point in screen coordinates
	 * @param allowedDomains	array of "DOMAIN_MODE_PAIR" delimited Strings of allowed domains
	 * @return the found proxy or null
	 * @exception RecorderException if the recorder is running and the object is in the Flex domain
	 * @internal
	 */
	public static RegisteredObjectReference registeredObjectAtPoint(Point screenPt, String[] allowedDomains) {
		// Request the object from each TestContext in turn and take the first
		// one that has an object at the point.
		TestContext.Reference[] refs = TestContext.getTestContexts();
		// The same argument array is passed to every context; contexts are asked in order and the
		// first non-null proxy wins.
		Object[] args = new Object[] { screenPt, allowedDomains };
		RegisteredObjectReference result = null;
		boolean bDescProxyFound = false;
		boolean bFlex = false;
				
		for (int i = 0; i < refs.length; i++) {
			try{
				if (!refs[i].equals(TestContext.getRunningTestContextReference())){
					if (refs[i].hasGraphicalDomain()) {
						RegisteredObjectReference proxy = MarshallerAgent.registeredObjectAtPoint(refs[i], args);
						if (proxy != null) {							
							if (proxy instanceof RegisteredDescribedObjectReference){						
								//Get the map from the proxy object
								DescribedObjectReference ref = new DescribedObjectReference(((RegisteredDescribedObjectReference)proxy).getMap());
								TODescribedObjectReference toRef = new TODescribedObjectReference(ref);
								TestContext.Reference[] testContextRef = toRef.getTestContext();
								String targetDomain = (String)ref.getProperty(".targetDomain");
								boolean recorderRun = TestContext.isRecorderRunning();
								
								if (FtDebug.DEBUG)
									debug.debug("Described Object = " + ref.toString());
								
								//If the recorder is running and the target domain is Flex,
								//break out and throw a RecorderException.
								if (recorderRun && targetDomain.equalsIgnoreCase("FLEX")){
									if (FtDebug.DEBUG)
										debug.debug("breaking out as recorder is running and target domain is null ");
									bFlex = true;
									// Stops the whole search; the RecorderException is thrown only
									// after the loop so no result is returned.
									break;
								}
								//Proxy found is a proxy encapsulating the described object
								//in this stage, call the registeredObjectPoint2 on the described 
								//object, with the test context refernce of the foreign domain.							
								if(testContextRef != null){									
									for (int j=0; j<testContextRef.length; j++){
										// The described object is resolved again in each of its
										// foreign contexts, and the first one that answers for the
										// point is taken.
										RegisteredObjectReference descProxy = MarshallerAgent.registeredObjectAtPoint2(testContextRef[j], new Object[]{ref, screenPt});
										if (descProxy != null){	
											result = descProxy;
											bDescProxyFound = true;
											break;
										}								
									}
									// Leaves the outer loop with the foreign proxy; otherwise the
									// described proxy itself becomes the result below.
									if (bDescProxyFound)
										break;
								}
								else
								{
									debug.debug("TestContext does not contain domain for DescribedObjectReference, revert to original domain.");
									//return the mappable parent as the found object
									proxy = MarshallerAgent.getMappableParent(proxy.getTestContextReference() ,proxy);
								}
							}
							// Reached both for plain proxies and when the foreign contexts gave no
							// answer; in the latter case the described proxy is returned as is.
							result = proxy;
							break;
						}
					}
				}
			} catch (TargetGoneException e){
			} catch (Throwable e) {
				debug.stackTrace("Exception in registeredObjectPoint: ", e, 0);
			}
		}
		if (bFlex){
			// Thrown only when a described Flex object was hit while recording; other errors give
			// null.
			throw new RecorderException("Flex");
		}
		return result;
	}

	/**
	 * objectForTopLevelWindow
	 * Finds the registered object for the given top level window.
	 * @param topWindow top level window proxy
	 * @param allowedDomains	array of "DOMAIN_MODE_PAIR" delimited Strings of allowed domains
	 * @return the found proxy or null
	 * @internal
	 */	
	public static RegisteredObjectReference objectForTopLevelWindow(TopLevelWindow topWindow, String[] allowedDomains) {
		// Send the request to each TestContext with a graphical domain
		// and return the first proxy found.
		TestContext.Reference[] refs = TestContext.getTestContexts();
		Object[] args = new Object[] { topWindow, allowedDomains };
		RegisteredObjectReference proxy = null;
		
		for (int i = 0; i < refs.length; i++) {
			try{
				if (!refs[i].equals(TestContext.getRunningTestContextReference())){
					if (refs[i].hasGraphicalDomain()) {
						proxy = MarshallerAgent.objectForTopLevelWindow(refs[i], args);
						// The first graphical context that recognises the window wins; later
						// contexts are not asked.
						if (proxy != null) return proxy;
					}
				}
			} catch (TargetGoneException e){
			} catch (Throwable e) {
				debug.warning("Exception in objectForWindow[" + e + "]");
			}
		}
		return null;
	}	

	/**
	 * getMappedTestObject
	 * Request mapped test object for the proxy, without children or siblings
	 * @param proxy	Proxy for which a mapped object is returned
	 * @param map	map which must be mapped
	 * @param transactionId transaction id
	 * @return object mapped according arguments, or null on error
	 * @internal
	 */
  public static IMappedTestObject getMappedTestObject(RegisteredObjectReference proxy, SpyMap map, int transactionId){
  	// Depth 0, no siblings and no sibling children, so only the proxy itself is mapped.
  	return getMappedTestObject(proxy, map, transactionId, 0, NO_SIBLINGS, false, false);
  }

	/**
	 * getXpathRecord
	 * request the xpath record value from the settings
	 * @return the setting value   
	 * @internal
	 */
  public static boolean getXpathRecord() {
     return MarshallerAgent.getXpathRecordValue();
  }

	/**
	 * getMappedTestObject
	 * Request mapped test object for the proxy
	 * @param proxy	Proxy for which a mapped object is returned
	 * @param map	map which must be mapped
	 * @param transactionId transaction id
	 * @param includeChildrenToDepth tells subtree to map its children
	 * @param includeSiblings tells subtree to map its siblings
	 * @param includeSiblingsChildren tells subtree to map its siblings' children
	 * @param onlyVisibleChildren -- if true, only include visible child objects
	 * @return object mapped according arguments, or null on error
	 * @internal
	 */
  public static IMappedTestObject getMappedTestObject(RegisteredObjectReference proxy, SpyMap map, int transactionId,
                                                      int includeChildrenToDepth, int includeSiblings,
                                                      boolean includeSiblingsChildren, boolean onlyVisibleChildren){
  	try {
	    // Argument order must match what the marshaller reads; the primitives are boxed because
	    // they travel in an Object array.
	    Object[] args1 = new Object[] { proxy, map , new Integer(transactionId), 
	                                   new Integer(includeChildrenToDepth), new Integer (includeSiblings), new Boolean (includeSiblingsChildren),
	                                   new Boolean (onlyVisibleChildren)};
	    return MarshallerAgent.getMappedTestObject(proxy.getTestContextReference(), args1);
    } catch (Throwable e) {
    	if (FtDebug.DEBUG)
    		debug.debug("Exception in getMappedTestObject[" + e + "]");
    	return null;
    }
  }

	/**
	 * suppressKeyAction
	 * Check to see if object does something when the key is pressed (e.g., pushes a button when the spacebar is pressed)
	 * @param proxy	proxy object
	 * @return true if key can do odd action, false otherwise or on error
	 * @internal
	 */
  public static boolean suppressKeyAction(RegisteredObjectReference proxy){
  	try {
	    Object[] args1 = new Object[] { proxy};
	    return MarshallerAgent.suppressKeyAction(proxy.getTestContextReference(), args1);
    } catch (Throwable e) {
    	if (FtDebug.DEBUG)
    		debug.debug("Exception in suppressKeyAction[" + e + "]");
    	// Errors read as "no odd key action", so the key is not suppressed.
    	return false;
    }
  }

	/**
	 * getScriptCommandAnchor
	 * Request an anchor for script commands
	 * @param proxy	proxy object 
	 * @return an anchor to be used if needed when creating a script command reference
	 * @internal
	 */
  public static MethodSpecification getScriptCommandAnchor(RegisteredObjectReference proxy){
  	try {
	    Object[] args1 = new Object[] { proxy};
	    return MarshallerAgent.getScriptCommandAnchor(proxy.getTestContextReference(), args1);
    } catch (Throwable e) {
    	if (FtDebug.DEBUG)
    		debug.debug("Exception in getScriptCommandAnchor[" + e + "]");
    	return null;
    }
  }
  
	/**
	 * getScriptCommandFlags
	 * Request the script command flags for the proxy
	 * @param proxy proxy object 
	 * @return the script command flags, or null on error
	 * @internal
	 */
  public static ScriptCommandFlags getScriptCommandFlags(RegisteredObjectReference proxy){
    try {
	    Object[] args1 = new Object[] { proxy };
	    return MarshallerAgent.getScriptCommandFlags(proxy.getTestContextReference(), args1);
    } catch (Throwable e) {
    	if (FtDebug.DEBUG)
    		debug.debug("Exception in getScriptCommandFlags[" + e + "]");
    	return null;
    }
  }


  /**
	 * proxyFindAndInvoke
	 * Invoke the specified command on the test object using the search parameters
	 */
	public static Object proxyFindAndInvoke(TestObject obj, String proxyMethod, String signature, Object[] proxyArguments, double find_object_timeout, double find_object_delay) {
		TestObjectMethodInvoker invoker = new TestObjectMethodInvoker(true, obj, proxyMethod, signature, proxyArguments,
																	  find_object_timeout, find_object_delay);
		return invoker.findObjectAndInvoke();
	}

  

	/**
	 * Counts how often each key was put; used to size each context's id array before filling it.
	 */
	private static class CountedSet {
		Hashtable<Object, Integer> hash = new Hashtable<Object, Integer>();
		
		void put(Object key) {
			Integer i = hash.get(key);
			if (i == null) {
				// The first put of a key stores 1; each later put adds one, e.g. three puts give a
				// count of 3.
				i = new Integer(1);
			} else
				i = new Integer(i.intValue() + 1);
			hash.put(key, i);
		}
		
		int getCount(Object key) {
			Integer i = hash.get(key);
			if (i == null)
				return 0;
			return i.intValue();
		}
		
		Enumeration<Object> getValues() {
			return hash.keys();
		}
		
	}
	
	/**
	 * unregister
	 * Unregister objects
	 * @param testObjects	Vector of script or Object Map test objects
	 * @internal
	 */
  public static void unregister(Vector testObjects, String mailslot, String suffix){
  	if (testObjects != null){
  		int n = testObjects.size();
  		if ( n > 0){
	  		Object[] objects = new Object[n];
  			// Copied into an array so the array overload works on one snapshot of the vector.
  			testObjects.copyInto(objects);
  			unregister(objects, mailslot, suffix);
  		}
  	}
  }
  
	/**
	 * unregister
	 * Unregister objects
	 * @param testObjects	array of script or Object Map test objects
	 * @internal  
	 */
	public static void unregister(Object[] testObjects, String mailslot, String suffix){
		if (testObjects == null)
		    return;
		int nTestObjects = testObjects.length;
		if (nTestObjects == 0)
			return;
		
		Transaction.begin();
		try{
			/* 
			 * The following code enables the unregister method to work correctly 
			 * with multiple test contexts.
			 */
			//map all test objects to test context that they belong to
			CountedSet setOfTestContexts = new CountedSet();
			for(int i = 0; i < nTestObjects; i++){
				TestObject obj = getTestObject(testObjects[i]);
				if (obj != null){
					TestObjectReference ref = obj.getObjectReference();
					// Only bound references are counted, so unbound objects add no slot to any
					// context's id array.
					if (ref.isBound()) 
						setOfTestContexts.put(ref.getRemoteProxyReference().getTestContextReference());
				}
			}
			//for each test context send it only the proxies it has registered.
			Enumeration testContexts = setOfTestContexts.getValues(); 
			while (testContexts.hasMoreElements()) {  
				TestContext.Reference tr = (TestContext.Reference) testContexts.nextElement();
				int nObjectsInTC = setOfTestContexts.getCount(tr);
				// The array is sized from the count made in the first pass, so both passes must
				// select the same objects.
				Object[] objectIds = new Object[nObjectsInTC];
				int nObjectIds =  0;
				for(int i = 0; i < nTestObjects; i++){
					TestObject obj = getTestObject(testObjects[i]);
					if (obj != null){
						RemoteProxyReference ref = obj.getObjectReference().getRemoteProxyReference();
						// This pass tests for a non-null remote reference rather than isBound; if
						// the two disagree, the index can overrun the array or leave null slots.
						if (ref != null) {
							if (ref.getTestContextReference().equals(tr)) 
								objectIds[nObjectIds++] = ref.getObjectId();
						}							
					}
				}   
				try {
					// Each context gets only the ids of its own proxies; a context that has gone
					// is skipped.
					MarshallerAgent.unregisterProxies(tr, objectIds, mailslot, suffix);
				} catch (TargetGoneException e) {}
			}
		} finally {
			Transaction.end();
		}
	}
	
	private static TestObject getTestObject(Object ob) {
		// Cached wrappers are unwrapped; any other non-TestObject element throws
		// ClassCastException.
		if(ob instanceof CachedTestObject){			
			return (((CachedTestObject)ob).getTestObject());
		}
		return (TestObject)ob;
	}

	/**
	 * getRegisteredTestObjects
	 * This method returns all the registered TestObject objects for this tester,
	 * collected from each TestContext that may have registered objects.
	 *
	 * @return array of registered test objects, empty if there are none
	 * @internal
	 */
	public static TestObject[] getRegisteredTestObjects(String mailslot, String suffix){
		Transaction.begin();
		try{
			Vector<Object> vTestObjects = new Vector<Object>();
			
			// Errors from individual test contexts are logged and ignored.
			
			TestContext.Reference[] refs = TestContext.getTestContexts();
			for (int i = 0; i < refs.length; i++) {
				try{
					if (!refs[i].equals(TestContext.getRunningTestContextReference())){
						// Contexts with no domains, or that report no registered objects, are not
						// asked.
						if (refs[i].getNumberOfDomainSupported() > 0 && refs[i].mayHaveRegisteredObjects()){
							Object[] objects = MarshallerAgent.getRegisteredProxies(refs[i], mailslot, suffix);
							if (objects != null){
								int n = objects.length;
								for (int j = 0; j < n; j++)
									vTestObjects.addElement(objects[j]);
							}
						}
					}
				} catch (TargetGoneException e){
				} catch (Throwable ex){
					debug.warning("ObjectManager.getRegisteredObjects error: " + ex);
				}
			}
			int n = vTestObjects.size();
			TestObject[] objects = new TestObject[n];
			// With no objects an empty array is returned, never null.
			if (n != 0)
				vTestObjects.copyInto(objects);
			return objects;
		} finally {
			Transaction.end();
		}
	}

	private static final String newline = System.getProperty("line.separator");
	
	
	/**
	 * getRegisteredObjectInfo
	 * This method returns a String with the registered object information
	 * of each test context, headed by its mailslot name.
	 * Used for debugging.
	 */
	public static String getRegisteredObjectInfo() {
		String s = "";
		Transaction.begin();
		try{
			TestContext.Reference[] refs = TestContext.getTestContexts();
			for (int i = 0; i < refs.length; i++) {
				if (!refs[i].equals(TestContext.getRunningTestContextReference())){
					// Every context other than the running one gets a header, even when its info
					// cannot be read.
					s += "-----" + refs[i].getMailslotName() + "-----";
					s += newline;
					try{
						s += RegisteredObjects.Marshaller.getRegisteredObjectInfo(refs[i]);
					} catch (TargetGoneException e){
					}
				}
			}
		} finally {
			Transaction.end();
		}
		return s;
	}



	
	////////////////////////////////////////////////
	//// implementation of IObjectManagerEventListener
	////////////////////////////////////////////////

	private static IObjectManagerEventListener eventListener = null;

	/**
	 * Tell ObjectManagerInternal class which event listener to use.
	 * 
	 * @param listener
	 *            IObjectManagerEventListener that will receive notifications.
	 * @internal
	 */
	public static void setEventListener(IObjectManagerEventListener listener) {
		eventListener = listener;
	}

	/**
	 * Retrieve the IObjectMangerEventListener
	 * 
	 * @return IObjectManagerEventListener that will receive notifications or null
	 * @internal
	 */
	public static IObjectManagerEventListener getEventListener() {
		return eventListener;
	}

	/**
	 * Forward a VP failure to the event listener, if any
	 */
	public static void onVpFailure(IFtVerificationPoint vp) {
		if (eventListener != null) {
			eventListener.onVpFailure(vp);
		}
	}

	static SpyVector pathToFind(SpyMappedTestObject objectToFind) {

		// Built bottom-up by inserting at the front, so the vector ends up root first.
		Vector localPath = new Vector(24);
		addPathElement(objectToFind, localPath, PARENT);
		int count = localPath.size();
		if (count == 0) {
			// The vector is never empty after addPathElement, so this error cannot be reached
			// here; a null object fails earlier with NullPointerException.
			throw new Error("objectToFind is null");
		}

		SpyVector path = new SpyVector(Transaction.getCurrentTransactionId(), count);

		for (int i = 0; i < count; i++) {
			path.setElementAt(localPath.elementAt(i), i);
		}
		return path;
	}

	private static void addPathElement(SpyMappedTestObject objectToAdd, Vector path, Boolean relationship) {
		// Hierarchy:
		// - Get up to object's parent, pushing objects and relationships onto the vector.
		// - At last object - indicate if it's owner or child.
		//
		path.insertElementAt(relationship, 0);
		path.insertElementAt(objectToAdd, 0);
		SpyMappedTestObject obj = (SpyMappedTestObject) objectToAdd.getParent();
		if (obj != null) {
			addPathElement(obj, path, PARENT);
		} else {
			// The owner link is followed only when there is no parent, and that link is marked
			// OWNER.
			obj = (SpyMappedTestObject) objectToAdd.getOwner();
			if (obj != null) {
				addPathElement(obj, path, OWNER);
			}
		}
	}

	private static final Boolean PARENT = Boolean.TRUE;

	private static final Boolean OWNER = Boolean.FALSE;

	static SpyMappedPair getSpyRecognitionProperties(WeightedPropertySet addedProps) {
		// A null or empty set gives null rather than an empty pair.
		if (addedProps == null || addedProps.getSize() == 0) {
			return null;
		}
		SpyMappedPair result = new SpyMappedPair(Transaction.getCurrentTransactionId());
		for (Enumeration<WeightedProperty> enumeration = addedProps.getProperties(); enumeration.hasMoreElements();) {
			WeightedProperty prop = enumeration.nextElement();
			result.put(prop.getProperty(), prop.getValue(), prop.getWeight());
		}
		return result;
	}

	
}
