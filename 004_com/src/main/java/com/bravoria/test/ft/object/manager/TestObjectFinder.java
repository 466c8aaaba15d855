package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.MethodNotFoundException;
import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.CrossDomainContainer;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Vector;

public class TestObjectFinder{
	private static FtDebug debug = new FtDebug("testobjectfinder");

	/**
	 * Find the objects based on find property set, following cross domain containers. 
	 * @param obj	starting point for the recursive find. 
	 * @param finder	set of find properties
	 * @param mappableOnly	true to return only mappable objects
	 * @return	an array of found objects that are children of the provided TestObject
	 * 
	 */

	public static TestObject[] findByPropertySet(TestObject obj, FindPropertySet finder, boolean mappableOnly) {

		TestObjectMethodInvoker invoker = null;
		invoker = new TestObjectMethodInvoker(true, obj, "findChildrenWithProperties", "(L.FindPropSet;Z)", new Object[] { finder,
																						   	new Boolean(mappableOnly) });
		// Starts empty so a logged invoke failure leaves nothing to iterate.
		TestObject[] firstFind = new TestObject[0] ; //initialized to be 0
		
		try {
			firstFind = (TestObject[])invoker.findObjectAndInvoke();
		} catch (ObjectNotFoundException e) {
			// Not-found errors are passed on to the caller; any other exception is logged and
			// treated as no match.
			throw e;
		} catch (Exception e){
			debug.error("Find remote invoke exception:\n " + e.toString());
		}
		
		//result is the complete vector containing both objects found before and after crossing the domains.
		Vector<TestObject> result = new Vector<TestObject>(4);
		
		//Query objects one by one here so that each
		//CrossDomainContainer gets unregistered immediately.
		if (firstFind != null){
			for (int i = 0; i < firstFind.length; i++){
				if (firstFind[i] instanceof CrossDomainContainer)					
				{
					CrossDomainContainer xDomainContainer = (CrossDomainContainer)firstFind[i];
					TestObject xDomainObject = null;
					try {
						Transaction.begin();
						// The described reference is resolved inside its own transaction, which
						// ends even when find throws.
						xDomainObject = ((TODescribedObjectReference)xDomainContainer.getObjectReference()).find();
					} finally {
						Transaction.end();
					}
					// The search goes on into the other domain with the container's own property
					// set; a null xDomainObject is passed on unchecked.
					TestObject[] xDomainFoundObjects = findByPropertySet(xDomainObject, xDomainContainer.getFindPropertySet(), mappableOnly);
					if (xDomainFoundObjects != null && xDomainFoundObjects.length > 0){
						// add to result the objects found in the other domain
						for (int j = 0; j < xDomainFoundObjects.length; j++){
							result.add(xDomainFoundObjects[j]);
						}
					}	
					xDomainContainer.unregister();
					// An object already in the result stays registered, since the caller receives
					// it.
					if (xDomainObject != null && !result.contains(xDomainObject)){ //only unregister domain object if we did not return it
						xDomainObject.unregister();
					}
					
				}
				else
				{
					// just add the object to the result array
					result.add(firstFind[i]);
				}
			}
		}
		
		return result.toArray(new TestObject[0]);
	}

	public static Object findByPropertySetAndInvoke(TestObject obj, FindPropertySet finder, String methodName, String methodSignature, Object[] methodArguments, boolean mappableOnly, boolean invokeOnProxy) {

		TestObjectMethodInvoker invoker = null;
		invoker = new TestObjectMethodInvoker(true, obj, "findChildrenWithPropertiesAndInvoke", "(L.FindPropSet;L.String;L.String;[L.Object;ZZ)", new Object[] {
			finder,
			methodName,
			methodSignature,
			methodArguments,
			new Boolean(mappableOnly),
			new Boolean(invokeOnProxy) });
		
		Object o = null;
		
		try {
			o = invoker.findObjectAndInvoke();
		} catch (ObjectNotFoundException e) {
			// Not-found and missing-method errors are passed on; other exceptions are logged and
			// give null.
			throw e;
		} catch (MethodNotFoundException e) {
			throw e;
		} catch (Exception e){
			debug.error("Find remote invoke exception:\n " + e.toString());
		}
		
		return o;
	}

	
}
