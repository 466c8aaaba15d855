/*
 * Keeps a SpyMap in spy memory under the "TestObjects" key, holding one SpyVector per component
 * model name. Each entry is a two-slot SpyVector pairing a canonical name (slot 0) with a test
 * object class name (slot 1). init attaches to or creates that map and must run before any lookup.
 * add merges a TestObjectManager2 into the map, register pushes the "Java" model's pairs to
 * RegisteredConverters, and the lookup method maps a canonical name back to a class name.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps the canonical name to test object class name mappings,
 * per component model, in spy memory.
 */
public class TestObjectMgr {
	private final static int CANONICAL_INDEX = 0;
	private final static int CLASSNAME_INDEX = 1;
	private final static String TESTOBJECTS_KEY = "TestObjects";
	
	private static FtDebug debug = new FtDebug("TestObjectMgr");
	
	/**
	 * Set lazily by init and null until then; the package-private lookup below assumes it is
	 * already set.
	 */
	private static SpyMap componentModels = null;

	private TestObjectMgr() {
	}
	
	public static boolean isLoaded() {
		if(SpyMemory.locate(TESTOBJECTS_KEY) != null)
			return true;
		return false;
	}
	
	/**
	 * Pairs with a null or empty name are dropped. Otherwise any entry with the same canonical
	 * name is freed and removed first, so each canonical name appears at most once per model and
	 * the newest mapping ends up last.
	 */
	private static void add(SpyVector testObjectsVector, String canonicalname, String classname) {
		if ((canonicalname == null) || (canonicalname.length() == 0) || (classname == null) || (classname.length() == 0)) {
			return;
		} else {
			if (FtDebug.DEBUG)
				debug.verbose("   convert: " + canonicalname + "  to  " + classname);
			removeTestObject(testObjectsVector, canonicalname);
			SpyVector data = new SpyVector(0);
			setCanonicalName(data, canonicalname);
			setClassname(data, classname);
			testObjectsVector.addElement(data);
		}
	}
	
	public static void add(TestObjectManager2 testObjectMgr2) {
		SpyVector testObjectsVector = null;
		SpyVector temp = null;
		TestObjectItem testObect;
		String componentModelName;
		// A null manager raises an Error only when debugging is on; otherwise it is silently
		// ignored.
		if (testObjectMgr2 == null) {
			if (FtDebug.DEBUG)
				throw new Error("add(null TestObjectManager2)");
			return;
		}
		init();
		Enumeration<ComponentModel> e = testObjectMgr2.getComponentModels();
		while (e.hasMoreElements()) {
			ComponentModel componentModel = e.nextElement();
			componentModelName = componentModel.getName();
			if (FtDebug.DEBUG)
				debug.verbose("component model: " + componentModelName);
			// Component models already in the map keep their entries, and the new pairs are merged
			// into them.
			temp = (SpyVector) componentModels.get(componentModelName);
			if (temp == null) {
				testObjectsVector = new SpyVector(0);
				componentModels.put(componentModelName, testObjectsVector);
			} else {
				testObjectsVector = temp;
			}
			Vector<TestObjectItem> testObjects = componentModel.getObjects();
			int size = testObjects.size();
			for (int i=0; i<size; i++) {
				testObect = testObjects.elementAt(i);
				add(testObjectsVector, testObect.getCanonicalName(), testObect.getClassname());
			}
		}
	}
	
	static SpyVector getTestObjectsForComponentModel(String componentModel) {
		SpyVector testObjects = (SpyVector)componentModels.get(componentModel);
        if(testObjects == null) {
        	testObjects = new SpyVector(0);
        	componentModels.put(componentModel, testObjects);
        }
		return testObjects;
	}

	/**
	 * Cached vector for the "Java" model, fetched on first use and then reused, so it stays the
	 * same object as the map's entry.
	 */
	private static SpyVector testObjectsForJava = null;
	private static SpyVector getTestObjectsForComponentModel() {
		if(testObjectsForJava == null) {
			testObjectsForJava = getTestObjectsForComponentModel("Java");
		}
		return testObjectsForJava;
	}
	
	public static void register() {
		init();
		SpyVector testObjectsVector = getTestObjectsForComponentModel();
		int length = testObjectsVector.size();
		for (int i = 0; i < length; i++) {
			SpyVector data = (SpyVector)testObjectsVector.get(i);
			RegisteredConverters.addTestObject(getCanonicalName(data), getClassname(data));
		}
	}

	/**
	 * Reuses a map already located in spy memory so entries added earlier are kept; otherwise
	 * creates one named by the same key.
	 */
	private static void init() {
        if(componentModels == null) {
        	Object obj = SpyMemory.locate(TESTOBJECTS_KEY);
        	if(obj == null) {
        		componentModels = new SpyMap(TESTOBJECTS_KEY, 0);
        	} else {
        		componentModels = (SpyMap)obj;
        	}
        }
	}
	
	private static void setCanonicalName(SpyVector data, String canonicalname) {
		data.setElementAt(canonicalname, CANONICAL_INDEX);
	}
	
	private static void setClassname(SpyVector data, String classname) {
		data.setElementAt(classname, CLASSNAME_INDEX);
	}

	private static String getCanonicalName(SpyVector data) {
		return (String)data.get(CANONICAL_INDEX);
	}

	private static String getClassname(SpyVector data) {
		return (String)data.get(CLASSNAME_INDEX);
	}

	public static void logTestObjects() {
		if (FtDebug.DEBUG) {
			SpyVector testobjects = getTestObjectsForComponentModel();
			if (testobjects == null) {
				debug.verbose("No Test objects");
				return;
			}
			debug.verbose("Test objects -");
			int size = testobjects.size();
			for (int i=0; i<size; i++) {
				debug.verbose("\t" + testobjects.get(i));
			}
			debug.verbose("");
		}
	}
	
	/**
	 * Stops at the first match, relying on add keeping at most one entry per canonical name; the
	 * entry is freed before it leaves the vector.
	 */
	private static void removeTestObject(SpyVector testObjectsVector, String canonicalname) { 
		int length = testObjectsVector.size();
		for (int i = 0; i < length; i++) {
			SpyVector data = (SpyVector)testObjectsVector.get(i);
			if (canonicalname.equals(getCanonicalName(data))) {		
				data.free();
				testObjectsVector.remove(i);
				return;
			}
		}
	}
	
	/**
	 * Returns canonicalName unchanged when no entry matches. On a match it returns the class name
	 * with everything up to and including the first "]" removed, so a stored "abc]Def" gives
	 * "Def". An unknown model name gets an empty vector added to the map as a side effect.
	 */
	public static String getTestObjectClassNameForCanonicalName(String canonicalName, String componentModel) {
		String testObjectClassName = canonicalName;
		init();
		SpyVector netTestObjectVector = getTestObjectsForComponentModel(componentModel);
		int length = netTestObjectVector.size();
		for (int i=0; i<length; i++) {
			SpyVector data = (SpyVector)netTestObjectVector.get(i);
			if (canonicalName.equals(getCanonicalName(data))) {
				testObjectClassName = getClassname(data);
				int bracket = -1;
				if ((bracket = testObjectClassName.indexOf("]")) != -1)
						testObjectClassName = testObjectClassName.substring(bracket+1);
			}
		}
		return testObjectClassName;
	}
}
