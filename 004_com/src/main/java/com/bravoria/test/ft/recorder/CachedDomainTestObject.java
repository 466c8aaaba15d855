package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.TestContext;

/**
 * Wraps a DomainTestObject so its top objects come back as cached objects from the same manager.
 */
public class CachedDomainTestObject extends CachedTestObject
{

	public CachedDomainTestObject( TestContext.Reference tcRef, String domainName,TestObjectManager testObjMgr) 
	{
		// The test object is set just after super returns, so nothing in the super constructor can
		// rely on it.
		super( null , testObjMgr);
		setTestObject( new DomainTestObject(tcRef , domainName));
	}

	/**
	 * @return name of Domain Test Object
	 */
	public Object getName()
	{
		return ((DomainTestObject)getTestObject()).getName();
	}

	/**
	 * @return name of implementation of Domain Test Object
	 */
	public Object getImplementationName()
	{
		
		return ((DomainTestObject)getTestObject()).getImplementationName();
	}
	
	/**
	 * @return TestContextReference of Domain Test Object 
	 */
	public TestContext.Reference getTestContextReference()
	{
		return ((DomainTestObject)getTestObject()).getTestContextReference();
	}
	
	/**
	 * @return Top Level Cached Test Objects of Domain Test Object
	 */
	public CachedTestObject[] getTopObjects()
	{
		TestObject[] testObjects =  ((DomainTestObject)getTestObject()).getTopObjects();
		
		if(testObjects == null)
			return null;
		
		// One cached object per top object, in the same order; a null array from the domain is
		// passed back as null.
		CachedTestObject[] cachedTestObjects = new CachedTestObject[ testObjects.length];
		for( int i = 0; i < testObjects.length; i++)
		{
			cachedTestObjects[i] = testObjMgr.createCachedTestObject(testObjects[i]);
		}
		return cachedTestObjects;
	}	
}
