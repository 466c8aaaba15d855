package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedDescribedObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.NativeActionRecorder;

import java.awt.Point;

/**
 * TestObject utility methods.
 */

public class TestObjectManager {

	/**
	 * Debug output for this class goes to the "toolbar" channel, shared with the record toolbar
	 * code.
	 */
	protected static FtDebug debug = new FtDebug("toolbar");

	/**
	 * Created lazily by getSpyMap or getSpyMapTransactionId, or eagerly by the String constructor,
	 * and set back to null by clearSpyMap. Whenever it is non-null, mapOfObjectsTransactionId
	 * holds the transaction id it was built with.
	 */
	private SpyMap mapOfObjects = null;
	/**
	 * The id passed to SpyMemory.free when the map is cleared, so it must always match the live
	 * mapOfObjects.
	 */
	private int mapOfObjectsTransactionId = 0;

	/**
	 * Created on the first successful addTestObject with room for 1024 entries. A second object
	 * with the same context and id replaces the earlier entry.
	 */
	private HashtableEx testObjectCache = null; //key=test context reference + object id   value=CachedTestObject
	
	/**
	 * Read once when the class loads. getObjectAtPoint searches these before lowPriorityDomains.
	 */
	private static String[] highPriorityDomains = DomainManager.getHighPriorityGuiDomains();  //domains that should be looked for TestObjects first.
	private static String[] lowPriorityDomains = DomainManager.getLowPriorityGuiDomains();  //domains that should be looked for TestObjects second.

	/**
	 * This constructor does not allocate a SpyMap (mapOfObjects).
	 * Operations that require mapOfObjects will create it at that point.
	 */
	public TestObjectManager()
	{
		super();
	}
	
	/**
	 * This constructor generates a transaction id, AND forces allocation 
	 * of a SpyMap (mapOfObjects) in the VM as well.  
	 * Operations that require mapOfObjects will use that one (instead of creating another one).
	 */
	public TestObjectManager(String objectMapId)
	{
		super();
		
		// A new transaction id is taken even when a named map is used, so each manager frees only
		// its own SpyMemory.
		mapOfObjectsTransactionId = Transaction.getNextTransactionId();

		// A null or empty id falls back to the map that is keyed only by the transaction id.
		if((objectMapId != null) && !objectMapId.equals(""))  //If an ObjectMapId is specified, use it instead of the one that uniquely identifies this manager
		{
			this.mapOfObjects = new SpyMap(objectMapId, this.mapOfObjectsTransactionId);
		}
		else
		{
			this.mapOfObjects = new SpyMap(this.mapOfObjectsTransactionId);
		}
	}
	
	/**
	 * Unregisters all objects through ObjectManager, not just the ones this cache holds, and only
	 * when the cache exists. The SpyMap is freed either way.
	 */
	public void unregister()
	{	
		if(this.testObjectCache != null)
		{	
			ObjectManager.unregisterAll();
			this.testObjectCache.clear();
			this.testObjectCache = null;
		}
		
		clearSpyMap();
	}
	
	/**
	 * Allocates a new map and transaction id on first use or after clearSpyMap, so callers never
	 * get null.
	 */
	public SpyMap getSpyMap()
	{
		if(this.mapOfObjects == null)
		{
			this.mapOfObjectsTransactionId = Transaction.getNextTransactionId();
			this.mapOfObjects = new SpyMap(this.mapOfObjectsTransactionId);
		}

		return this.mapOfObjects;
	}

	/**
	 * Forces the map to exist so the returned id always belongs to a live SpyMap.
	 */
	public int getSpyMapTransactionId()
	{
		if(this.mapOfObjects == null)
		{
			this.mapOfObjectsTransactionId = Transaction.getNextTransactionId();
			this.mapOfObjects = new SpyMap(this.mapOfObjectsTransactionId);
		}

		return this.mapOfObjectsTransactionId;
	}

	public void clearSpyMap()
	{
		if(this.mapOfObjects != null)
		{
			// Frees the map's transaction memory before the reference is dropped. After this, the
			// next getSpyMap starts a fresh map with a new id.
			SpyMemory.free(this.mapOfObjectsTransactionId);
			this.mapOfObjects = null;
		}
	}
	
	public CachedTestObject createCachedTestObject(TestObject testObject)
	{
		return createCachedTestObject(testObject, false);
	}

	/**
	 * includeSiblings is not used by this overload. No mapped object is attached.
	 */
	public CachedTestObject createCachedTestObject(TestObject testObject, boolean includeSiblings)
	{
		CachedTestObject cto = new CachedTestObject(testObject, this);
		addTestObject(cto);  //add the object to the cache
		return cto;
	}

	public CachedTestObject createCachedTestObject(TestObject testObject, IRecordToolbar recordToolbar, boolean includeSiblings)
	{
		CachedTestObject cto = new CachedTestObject(testObject, this, recordToolbar);

		// This merges this manager's whole SpyMap into the toolbar map, not just this object's
		// entries.
		IMappedTestObject mto = getMergedMappedObject(testObject, recordToolbar, includeSiblings);  //will merge the Object Map into recordToolbar's Map.
		cto.setMappedObject(mto);
		
		addTestObject(cto);  //add the object to the cache
		return cto;
	}

	public CachedTestObject createCachedTestObject(TestObject testObject, ObjectMap map, boolean includeSiblings)
	{
		CachedTestObject cto = new CachedTestObject(testObject, this, map);
		IMappedTestObject mto = getMergedMappedObject(testObject, map, includeSiblings); //will merge the spy map into the given map.
		cto.setMappedObject(mto);
		addTestObject(cto);  //add the object to the cache
		return cto;
	}

	/**
	 * Objects with no TestObjectReference or no remote proxy are skipped without any message. The
	 * key is the context reference string followed by the object id string, with no separator
	 * between them.
	 */
	public void addTestObject(CachedTestObject testObj)
	{	
		if(testObj != null)
		{
			TestObjectReference tor = testObj.getObjectReference();
			RemoteProxyReference proxyRef = (tor == null) ? null : tor.getRemoteProxyReference();
			
			if(proxyRef == null)
			{
				return;
			}
			else
			{
				String id = proxyRef.getTestContextReference().toString() + proxyRef.getObjectId().toString();
				
				if(FtDebug.DEBUG) debug.verbose("TestObjectManager: addTestObject: " + id);

				if(this.testObjectCache == null)  //create the cache on first use
				{
					this.testObjectCache = new HashtableEx(1024);
				}

				this.testObjectCache.put(id, testObj);
			}
		}
	}
	
	public void addTestObjects(CachedTestObject[] testObjs)
	{
		if(testObjs != null)  //iterate through array of CachedTestObjects and add them
		{
			for(int i = 0; i < testObjs.length; i++)
			{
				addTestObject(testObjs[i]);
			}
		}
	}	
	
	private void addTestObjects(TestObject[] testObjs)
	{
		// The array is left null for a null or empty input, and the loop then does nothing.
		CachedTestObject[] cachedTestObjects = ((testObjs == null) || (testObjs.length == 0)) ? null : new CachedTestObject[testObjs.length];  //allocate CachedTestObjects for every element in the TestObject[].
		
		if(testObjs != null)
		{
			for(int i = 0; i < testObjs.length; i++)
			{
				// createCachedTestObject already caches each object, so the addTestObjects call
				// below adds the same entries a second time under the same keys.
				CachedTestObject cto = createCachedTestObject(testObjs[i]);

				cachedTestObjects[i] = cto;
			}
			
			addTestObjects(cachedTestObjects);
		}
		
	}
	
	/**
	 * This will return the object at point (x,y).  CachedTestObjects are created and cached
	 * for every object on the path to it.
	 */
	public TestObject getObjectAtPoint(int x, int y, boolean infest)
	{
		if(FtDebug.DEBUG) debug.verbose("TestObjectUtilities: getObjectAtPoint(" + x + "," + y + ")");

		TestObject result = null;
		
		// Any failure, including an Error, yields null instead of propagating to the caller.
		try  //catch all problems
		{	
			Point pt = new Point(x,y);

			// The search order is: high-priority domains, then an optional infest of the window
			// and a retry of high priority, then low-priority domains, then an optional .NET
			// infest with a low-priority retry.
			TestObject[] path = ObjectManager.guiTestObjectPathAtPoint(pt, highPriorityDomains);
			//If nothing in high priority domains, and infesting is requested, try infesting. 
			if((path == null) || (path.length == 0))
			{
				Window win = null;
				
				//If infest is true, we try one more time before checking low priority domains.
				if(infest)
				{
					win = Window.windowAtPoint(pt);					
					
					if(ActionRecorderUtils.infest(win))
					{
						path = ObjectManager.guiTestObjectPathAtPoint(pt, highPriorityDomains);
						//if path is still null, we want to check the low priority domains.
					}
					
					// The recorder timeout is turned back on after infesting, whether or not the
					// infest succeeded.
					NativeActionRecorder.setRecorderToIgnoreTimeout(false);
				}
			
				if((path == null) || (path.length == 0))
				{
					path = ObjectManager.guiTestObjectPathAtPoint(pt, lowPriorityDomains);  //check low priority domains for the object under point
				}

				if(infest && ((path == null) || (path.length == 0)))  //if we still haven't found the path and we've been asked to infest, let's try infesting again (if we haven't above) and check the low priority domains
				{
					if(FtDebug.DEBUG) debug.verbose("TestObjectManager: path null, infesting win.");
					
					// Reuses the window found during the first infest when there was one.
					if(win == null)
					{
						win = Window.windowAtPoint(pt);  //get window at point so we can infest it
					}

					if(ActionRecorderUtils.infestWindowsNet(win))  //infest
					{
						if(FtDebug.DEBUG) debug.verbose("TestObjectManager: checking low");						
						path = ObjectManager.guiTestObjectPathAtPoint(pt, lowPriorityDomains);  //check low priority domains for the object under point
					}					
				}
			}

			addTestObjects(path);  //creates CachedTestObjects from the TestObjects returned, and adds to the cache.
			// When path is empty but not null, path.length - 1 is -1, so the array index throws
			// and the catch returns null.
			if(path != null)
				result = path[path.length - 1]; //return the target object for the point
		}
		catch (Throwable e)  //catch all problems
		{			
			// The timeout is turned back on here too, because an exception may have skipped the
			// reset above.
			NativeActionRecorder.setRecorderToIgnoreTimeout(false); //Do not ignore any timeout.

			if(FtDebug.DEBUG) debug.warning("TestObjectUtilities: getObjectAtPoint: " + e);
		}
				
		return result; //return the target object for the point
	}
	
	public CachedTestObject[] getTopObjects(CachedDomainTestObject domainTestObj)
	{
		if(FtDebug.DEBUG) debug.verbose("TestObjectUtilities: getTopObjects");
		
		CachedTestObject[] result = null;

		try
		{
			result = domainTestObj.getTopObjects();
			addTestObjects(result);
		}
		catch(Throwable e)
		{
			// This message names getMappableChildren even though it comes from getTopObjects.
			if(FtDebug.DEBUG) debug.warning("TestObjectUtilities: getMappableChildren: " + e);
		}

		return result;
	}
	
	public CachedTestObject[] getMappableChildren(CachedTestObject testObj)
	{
		if(FtDebug.DEBUG) debug.verbose("TestObjectUtilities: getMappableChildren");
		
		CachedTestObject[] result = null;

		try
		{
			result = testObj.getMappableChildren();
			addTestObjects(result);
		}
		catch(Throwable e)
		{
			if(FtDebug.DEBUG) debug.warning("TestObjectUtilities: getMappableChildren: " + e);
		}

		return result;
	}
	
	public CachedTestObject getMappableParent(CachedTestObject testObj)
	{
		if(FtDebug.DEBUG) debug.verbose("TestObjectUtilities: getMappableParent");		

		CachedTestObject result = null;

		try
		{						
			result = testObj.getMappableParent();
			addTestObject(result);
		}
		catch(Throwable e)
		{
			if(FtDebug.DEBUG) debug.warning("TestObjectUtilities: getMappableParent: " + e);
		}

		return result;
	}
	
	public String getDescriptiveName(CachedTestObject testObj)
	{
		return testObj.getDefaultDescriptiveName();
	}
	
	/**
	 * For temporal objects, the mapped object already cached is returned and no merge happens.
	 */
	public IMappedTestObject getMergedMappedObject(CachedTestObject cachedTestObj, IRecordToolbar toolbar, boolean includeSiblings)
	{
		//check if temporal here
		if(cachedTestObj.isTemporal())
		{
			return cachedTestObj.getMappedObject();  //return cached mapped object, as this caused a temporal object to be returned
		}
		else
		{
			return getMergedMappedObject(cachedTestObj.getTestObject(), toolbar, includeSiblings);
		}
	}
	
	/**
	 * Returns null when no toolbar is given, even if a mapped object was found, because the result
	 * must come from the merged map.
	 */
	private IMappedTestObject getMergedMappedObject(TestObject testObj, IRecordToolbar toolbar, boolean includeSiblings)
	{
		IMappedTestObject mto = getMappedObject(testObj, 0, includeSiblings);

		if(toolbar != null)  //merge map to recordToolbar's map.
		{
			toolbar.addObjectsToMap(getSpyMap());  //will merge the Object Map into recordToolbar's map
		}

		//Return MTO from recordtoolbar merged map, rather than our (this) map.
		if((mto != null) && (toolbar != null))
		{
			return toolbar.getMappedTestObject(mto.getId());  //this will look in the merged map, and return the mapped object
		}
		else
		{
			return null;
		}
	}

	public IMappedTestObject getMergedMappedObject(SpyMappedTestObject mto, IRecordToolbar toolbar)
	{		
		if(toolbar != null)  //merge map to recordToolbar's map.
		{
			toolbar.addObjectsToMap(getSpyMap());  //will merge the Object Map into recordToolbar's map
		}

		//Return MTO from recordtoolbar merged map, rather than our (this) map.
		if((mto != null) && (toolbar != null))
		{
			return toolbar.getMappedTestObject(mto.getId());  //this will look in the merged map, and return the mapped object
		}
		else
		{
			return null;
		}
	}

	public IMappedTestObject getMergedMappedObject(CachedTestObject cachedTestObj, ObjectMap objectMap, boolean includeSiblings)
	{
		//check if temporal here
		if(cachedTestObj.isTemporal())
		{
			return cachedTestObj.getMappedObject();  //return cached mapped object, as this caused a temporal object to be returned
		}
		else
		{
			return getMergedMappedObject(cachedTestObj.getTestObject(), objectMap, includeSiblings);
		}
	}
	
	/**
	 * Returns null when no map is given or no mapped object was produced. A non-null result always
	 * comes from objectMap after the merge.
	 */
	private IMappedTestObject getMergedMappedObject(TestObject testObj, ObjectMap objectMap, boolean includeSiblings)
	{
		IMappedTestObject mto = getMappedObject(testObj, 0, includeSiblings);

		if(objectMap != null)  //merge our spy map into the given map.
		{
			objectMap.merge(getSpyMap());

			//Return MTO from the merged map, rather than our (this) map.
			if(mto != null)
			{
				return objectMap.find(mto.getId());  //this will look in the merged map, and return the mapped object
			}
		}
		
		return null;  //not found
	}

	public IMappedTestObject getMappedObject(TestObject testObj)
	{
		// A depth of 0 with no siblings maps only this object.
		return getMappedObject(testObj, 0, false);  //get this object only.
	}
	/**
	 * Returns the mapped object corresponding to the test object.
	 */
	public IMappedTestObject getMappedObject(TestObject testObj, int includeChildrenToDepth, boolean includeSiblings)
	{
		IMappedTestObject mto = null;
		if(testObj != null)
		{
			// The map is obtained before Transaction.begin, so the work inside the transaction
			// always has a SpyMap.
			SpyMap spyMap = getSpyMap();  //use existing map if one exists, otherwise allocate one

			Transaction.begin();
			try
			{
				RemoteProxyReference proxy = testObj.getObjectReference().getRemoteProxyReference();
				// The reference is tied to the current transaction, while the mapped object is
				// stored under the SpyMap's own transaction id.
				RegisteredObjectReference ror = new RegisteredObjectReference(Transaction.getCurrentTransactionId(), proxy.getTestContextReference(), proxy.getObjectId());
				mto = ObjectManagerInternal.getMappedTestObject(ror, spyMap, spyMap.transactionId(), includeChildrenToDepth, (includeSiblings) ? 1 : 0, false, true); //mto uses SpyMap's transaction id
				this.replaceDescribedObjectReferences(mto, spyMap);
			}
			catch(Throwable t)
			{
				// Failures are logged and give null. Unlike addObjectToMap, nothing is thrown to
				// the caller.
				debug.stackTrace("Caught exception in getMappedObject: ", t, 0);
			}
			finally
			{
				// Every begin is paired with an end, even on failure.
				Transaction.end();
			}
		
		}			
		
		return mto;
	}
	
	public void mergeMap(IRecordToolbar toolbar)
	{
		toolbar.addObjectsToMap(getSpyMap());
	}

	public void mergeMap(ObjectMap objectMap)
	{
		objectMap.merge(getSpyMap());
	}

    /**
     * A mapped object already on testObj is returned without touching objectMap. Unlike
     * getMappedObject, exceptions propagate here, and the merge is then skipped.
     */
    public IMappedTestObject addObjectToMap(CachedTestObject testObj, ObjectMap objectMap, boolean includeSiblings, boolean includeParentSiblings, boolean includeChildren, boolean onlyVisibleChildren)
    {
		IMappedTestObject mto = null;
		if(testObj != null)
		{
			IMappedTestObject cachedMto = testObj.getMappedObject();
			
			if(cachedMto != null)
			{
				return cachedMto;
			}
			else
			{	
				SpyMap spyMap = getSpyMap();  //use existing map if one exists, otherwise allocate one

				Transaction.begin();
				try
				{
					RemoteProxyReference proxy = testObj.getObjectReference().getRemoteProxyReference();
					RegisteredObjectReference ror = new RegisteredObjectReference(Transaction.getCurrentTransactionId(), proxy.getTestContextReference(), proxy.getObjectId());
					// Worked example: siblings with parent siblings gives sibling level 2,
					// siblings alone gives 1. Children use depth 1000, or 0 when not requested.
					mto = ObjectManagerInternal.getMappedTestObject(ror, spyMap, spyMap.transactionId(), (includeChildren ? 1000 : 0), (includeSiblings ? (includeParentSiblings ? 2 : 1) : 0), includeSiblings && includeChildren, onlyVisibleChildren); //mto uses SpyMap's transaction id
					this.replaceDescribedObjectReferences(mto, spyMap);
				}
				finally
				{
					Transaction.end();
				}
		
				// Merges the entire SpyMap, so objects mapped by earlier calls are copied into
				// objectMap too.
				objectMap.merge(spyMap);
			}
       	}
		
	   	return mto;
	}
	
	// ===================================================================================
	// Functions to check in the ObjectMap parameters for Describe Object Reference
	// if occurences exist then substitute the DescribedObjectReference properties 
	// with Test Object properties to get the first match either in the www page or in 
	// the entire Test Object tree.
	// ===================================================================================
	
	public void replaceDescribedObjectReferences(MethodSpecification methodSpec) {
		//Replace MappedTestObject testId appropriately with corresponding actual testId
		SpyMap spyMap = getSpyMap();  //use existing map if one exists, otherwise allocate one
		Transaction.begin();
		try
		{
			// Only specification types 2 and 3 carry an object that may need rebinding.
			switch (methodSpec.getSpecificationType()) {
				case 2 :
				case 3 :
				{
					Object obj = methodSpec.getObject();
					if(obj instanceof IMappedTestObject){
						IMappedTestObject mto = (IMappedTestObject) obj;
						this.replaceDescribedObjectReferences(mto , spyMap);
					}					
					break;
				}
				default :
					break;
			}
		}
		finally
		{
			Transaction.end();
		}
		      

		// Arguments run outside the transaction. Each nested MethodSpecification opens its own
		// transaction through recursion.
		Object[] args = methodSpec.getArgs();
		int length = args != null ? args.length : 0;
		for (int i = 0; i < length; i++) {
			if (args[i] != null && args[i] instanceof MethodSpecification)
				replaceDescribedObjectReferences((MethodSpecification) args[i]);
		}
	}

	
	/**
	 * Walks up the parent chain and rebinds each described-object placeholder to the real mapped
	 * object. It then does the same along the owner chain of the topmost parent.
	 */
	private void replaceDescribedObjectReferences(IMappedTestObject mto , SpyMap spyMap) {
		IMappedTestObject describedObjectParentMto = mto;
		IMappedTestObject previousParentMto = null;											
		IMappedTestObject previousChildMto = null;
		RegisteredObjectReference ror = null;
		debug.debug("replaceDescribedObjectReference()");
		//Replace iteratively upwards through the parent chain.
		while (describedObjectParentMto != null) {
			// Check if the object is a DescribedObjectReference, if so find the target Object and
			// make it the parent of the previous child.
			
			if (describedObjectParentMto instanceof SpyMappedDescribedObjectReference) {
				if (FtDebug.DEBUG) 
						debug.debug("-- is a  described Object");
						
				HashtableEx spyMappProperties = (
					(SpyMappedDescribedObjectReference) describedObjectParentMto)
					.getDescribedObjectReferenceProperties();
				DescribedObjectReference dors =
					new DescribedObjectReference(spyMappProperties);
				TODescribedObjectReference describedObject
					= new TODescribedObjectReference(dors);
					
				// As in the owner pass below, when the parent cannot be found the parent link is
				// cleared and the walk stops.
				TestObject to = describedObject.find();
				if (to == null) {
					debug.error("The Described Object returned is not found by the target domain, Setting parent as null ");
					if (previousChildMto != null)
						previousChildMto.setParent(null);
					break;
				}
				RemoteProxyReference ref = to.getObjectReference().getRemoteProxyReference();
				ror =
						new RegisteredObjectReference(
								Transaction.getCurrentTransactionId(),
								ref.getTestContextReference(),
								ref.getObjectId());
						
				describedObjectParentMto = ObjectManagerInternal.getMappedTestObject(ror, spyMap, spyMap.transactionId());
				if (previousChildMto != null){
					//Assign the found MappedTestObject as the parent of the previous MappedTestObject
					previousChildMto.setParent(describedObjectParentMto);
				}
				if (FtDebug.DEBUG) 
					debug.debug(
							"Described Object bound to: " + describedObjectParentMto.getDescriptiveName());								
			}
			previousChildMto = describedObjectParentMto;
			// Ends the loop holding the topmost parent, where the owner chain starts.
			previousParentMto = describedObjectParentMto;
			describedObjectParentMto = describedObjectParentMto.getParent();
		}
		//Checks if the mto has an Owner, if the object is a described object then it gets mapped to it proper Target Object.
		if (previousParentMto != null) {
			describedObjectParentMto = previousParentMto.getOwner();
			previousChildMto = previousParentMto;
			while (describedObjectParentMto != null) {
				// Check if the owner is a DescribedObjectReference, if so find the target Object and assign it as the owner.
				if (describedObjectParentMto instanceof SpyMappedDescribedObjectReference) {
					if (FtDebug.DEBUG) 
							debug.debug("-- is a  described Object");
					HashtableEx spyMappProperties =
						((SpyMappedDescribedObjectReference) describedObjectParentMto)
							.getDescribedObjectReferenceProperties();
					DescribedObjectReference dors =
						new DescribedObjectReference(spyMappProperties);
					TODescribedObjectReference describedObject =
						new TODescribedObjectReference(dors);
					// When the owner cannot be found, the owner link is cleared and the walk
					// stops, so the mapping still completes without that owner.
					TestObject to = describedObject.find();
					if (to != null){
						RemoteProxyReference ref =
							describedObject.find().getObjectReference().getRemoteProxyReference();                                                                                                   
						ror =
								new RegisteredObjectReference(
										Transaction.getCurrentTransactionId(),
										ref.getTestContextReference(),
										ref.getObjectId());                                                          
						describedObjectParentMto = ObjectManagerInternal.getMappedTestObject(ror, spyMap, spyMap.transactionId());
						//Assign the Owner the actual referenced MappedTestObject  
						previousChildMto.setOwner(describedObjectParentMto);    
						if (FtDebug.DEBUG)
							debug.debug(
									"Owner Described Object bound to: "+ describedObjectParentMto.getDescriptiveName());
					}
					else 
					{
						//The Described Object is not found by the target domain, continue with no owner
						debug.error("The Described Object returned is not found by the target domain, Setting owner as null ");
						previousChildMto.setOwner(null);    
						describedObjectParentMto = null;
					}
				}
				previousChildMto = describedObjectParentMto;
				if(describedObjectParentMto != null)
				     describedObjectParentMto = describedObjectParentMto.getOwner();
			}
             
		}
	}
}
