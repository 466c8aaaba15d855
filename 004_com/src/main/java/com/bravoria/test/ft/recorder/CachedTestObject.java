/*
 * Wraps a live TestObject so recorder code can read its data while keeping copies of values it has
 * already fetched. Most getters fetch from the wrapped object on the first call and return the
 * stored field after that. Others, such as getProperty, exists, find and invoke, go to the live
 * object every time. Related objects (parents, children, owner, found object) come back wrapped
 * through TestObjectManager.createCachedTestObject, so navigation stays within this type. loadData
 * fills the recognition fields, or every cached field, in one pass, and clearCache empties them
 * again. When no live object is held, stored fields are returned as they are, and live-only
 * operations either return null or throw MethodNotSupportedException.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.object.interfaces.ProcessTestObject;
import com.bravoria.test.ft.object.interfaces.ScreenTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.vp.ITestData;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class CachedTestObject  {

	String  				className = null;
	String					descriptiveName = null;
	/**
	 * Wrapper for the nearest mappable ancestor. The toolbar and object-map constructors fill it
	 * at construction and also store it as parent.
	 */
	CachedTestObject		mappableParent = null;
	IMappedTestObject 		mto = null;
	CachedTestObject 		parent = null;
	ProcessTestObject 		pto = null;
	/**
	 * Property tables fetched on demand. Each stays null until its getter or loadData first reads
	 * it, and clearCache resets it.
	 */
	Hashtable 				properties = null;
	Hashtable 				recognitionProperties = null;
	TestObjectReference 	ref = null;
	String					role = null;
	ScriptCommandFlags		scriptCommandFlags = null;
	Hashtable				standardProperties = null;
	/**
	 * Test data keyed by type name, built only by loadData through initTestData. Once set,
	 * getTestData answers from it instead of the live object.
	 */
	Hashtable				testData = null;
	/**
	 * Test data type table after getTestDataTypes has kept only its String values.
	 */
	Hashtable<String, Object>		testDataTypes = null;
	DomainTestObject		testDomain = null;
	CachedTestObject 		topMappableParent = null;
	CachedTestObject 		topParent = null;
	
	/* This is to be used to tell callers that this data (a CachedTestObject) is
	   representing the screen. */
	boolean					representingScreen = false;
	/**
	 * Capture of the whole bounds made by getImage. Once set, it is returned without a new
	 * capture, and hasImage reports true.
	 */
	BufferedImage image = null;
	LeadImage limage=null;
	/**
	 * File path passed to the capture call. It is built on the first getImage call unless
	 * setImageTmpName supplied one.
	 */
	String	imageTmpName = null;
	Rectangle regionRect = new Rectangle(0,0,0,0);
	
	/**
	 * Live object behind this wrapper. When it is null the wrapper counts as temporal and can
	 * answer only from its stored fields.
	 */
	TestObject testObject = null;
	TestObjectManager testObjMgr = null;

    private static  FtDebug debug = new com.bravoria.test.ft.util.FtDebug("testobject");

    /*
     * Tells whether all information is cached.  loadData can cache only
     * the recognition data; this flag is set once loadData has cached
     * everything else as well.
     */
    private boolean deepCache = false;

	private static String CLASS_NAME = "com.bravoria.test.ft.recorder.CachedTestObject";

	// Constructors
	/**
	 * Use this to keep a reference to a test object.
	 * Nothing is cached.
	 */
	public CachedTestObject(TestObject testObj, TestObjectManager testObjMgr) {
		// Only the references and the screen flag are set here. Every other field is fetched on
		// demand by its getter.
		this.testObject = testObj;
		this.testObjMgr = testObjMgr;
		if (testObj instanceof ScreenTestObject) {
			this.representingScreen = true;
		}
	}

	/**
	 * Use this to create a cached test object from a test object for use in
	 * calls made to IRecordToolbar.  The mappable parent is created through
	 * the record toolbar and is also used as the parent.
	 * 
	 * @param testObj A TestObject that caching is desired for
	 * @param testObjMgr	The instance of the test object manager being used
	 * @param recordToolbar	The instance of the recordToolbar being used
	 */
	public CachedTestObject(TestObject testObj, TestObjectManager testObjMgr, IRecordToolbar recordToolbar) {
		// Class name and descriptive name are read now, so the live object is queried through the
		// proxy during construction.
		commonInit(testObj, testObjMgr);
		// The parameter is reused to hold the mappable parent. With no mappable parent, both
		// mappableParent and parent stay null.
		testObj = testObj.getMappableParent();
		if (testObj == null){
			this.mappableParent = null;
		}else{
			this.mappableParent = testObjMgr.createCachedTestObject(testObj,recordToolbar,false);
		}
		
		// Parent is set to the mappable parent, so getParent returns it without asking the live
		// object for its direct parent.
		this.parent = this.mappableParent;
		
	}

	/**
	 * Use this to create a cached test object from a test object that is
	 * resolved against an ObjectMap.  The mappable parent is created through
	 * the object map and is also used as the parent.
	 * 
	 * @param testObj A TestObject that caching is desired for
	 * @param testObjMgr	The instance of the test object manager being used
	 * @param objectMap	The instance of the ObjectMap for the project being worked with
	 */
	public CachedTestObject(TestObject testObj, TestObjectManager testObjMgr, ObjectMap objectMap) {
		commonInit(testObj, testObjMgr);
		testObj = testObj.getMappableParent();
		if (testObj == null){
			this.mappableParent = null;
		}else{
			// Same as the toolbar constructor, except the parent wrapper is resolved through the
			// object map.
			this.mappableParent = testObjMgr.createCachedTestObject(testObj,objectMap,false);
		}
		
		this.parent = this.mappableParent;
		
	}

	// Helper methods for constructors...
	/**
     * Set some of the required fields that all constructors use.
	 */
	private void commonInit(TestObject testObj, TestObjectManager testObjMgr) {
		this.testObjMgr = testObjMgr;
		this.testObject = testObj;
		if (testObj instanceof ScreenTestObject) {
			this.representingScreen = true;
		}
		/* These are the only two things cached when one of these
		 * objects is created. */
		this.className = testObj.getObjectClassName();
		// getDescriptiveName reads testObject, which is why it is assigned above. A
		// ScreenTestObject gets the fixed name Screen without a proxy call.
		this.descriptiveName = getDescriptiveName();
	}


	// Deep Cache method(s)
	public void loadData(boolean justRecognitionInfo){
		// Each field is fetched only while it is still null, so repeated calls do not refetch
		// values already read by getters. The recognition part (recognition properties, command
		// flags, domain, role) is always loaded. The rest is loaded only when justRecognitionInfo
		// is false, and only that branch marks the cache as deep. With no live object nothing
		// happens.
		if (testObject != null) {
	        if(recognitionProperties == null){
		        recognitionProperties = testObject.getRecognitionProperties();
	        }
	        if(this.scriptCommandFlags == null){
	            scriptCommandFlags = testObject.getScriptCommandFlags();
	        }
	
	        if(this.testDomain == null){
	            testDomain = testObject.getDomain();
	        }
	        if(role == null){
                role = invokeProxy(testObject,"getRole");
	        }
	        if (!justRecognitionInfo){
	        	// Caches the filtered type table first. initTestData below walks its keys to fetch
	        	// one test data item per type.
	        	this.getTestDataTypes();
		        if(properties == null){
			        properties = testObject.getProperties();
		        }
		        if(standardProperties == null){
		        	standardProperties = testObject.getStandardProperties();
		        }
		        if(testData== null){
		        	testData = this.initTestData(testObject);
		        }
		        deepCache = true;
	        }
		}
	}
	/**
	 * True after a full loadData and until clearCache. A load of recognition data only leaves it
	 * false.
	 */
	public boolean isDeepCache(){
		return this.deepCache;
	}
	
	// Always Cached property return methods...
	public TestObjectReference getObjectReference() {
		if (testObject != null) {
			if (ref == null){
				ref = testObject.getObjectReference();
			}
		}
		return ref;
	}

	// Never Cached property return methods...
	public boolean equals(Object o) {
		// A CachedTestObject argument is unwrapped, so two wrappers of equal live objects compare
		// equal. A bare TestObject argument is compared directly. A temporal wrapper cannot
		// compare and throws.
		if (testObject != null) {
			if (o instanceof CachedTestObject) {
				o = ((CachedTestObject) o).getTestObject();
			}
			return testObject.equals(o);
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "equals");
			throw new MethodNotSupportedException(msg);
		}
	}

	public int hashCode() {
		// Delegates to the live object to stay consistent with equals. Temporal wrappers fall back
		// to identity hashing.
		return testObject != null ? testObject.hashCode() : super.hashCode();
	}

	public Object getPropertyFromMap(String propertyName) {
		Object obj = null;
		if (testObject != null) {
			obj = testObject.getPropertyFromMap(propertyName);
		}
		return obj;
	}

	public boolean isMappedObject() {
		boolean val = false;
		if (testObject != null) {
			val = testObject.isMappedObject();
		}
		return val;
	}

	public boolean isSameObject(CachedTestObject other) {
		boolean val = false;
		if (testObject != null) {
			// other must not be null, because its live object is read and passed on.
			val = testObject.isSameObject(other.getTestObject());
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "isSameObject");
			throw new MethodNotSupportedException(msg);
		}
		return val;
	}

	//  Always Cached property return methods...
	public DomainTestObject getDomain() {
		if (testObject != null && testDomain == null) {
			testDomain = testObject.getDomain();
		}
		return testDomain;
	}

	// always cache properties
	public String getObjectClassName() {
		if (testObject != null && className == null) {
			className = testObject.getObjectClassName();
		}
		return className;
	}

	public ProcessTestObject getProcess() {
		if (testObject != null && pto == null) {
			pto = testObject.getProcess();
		}
		return pto;
	}

	public CachedTestObject getParent() {
		// The first call wraps the live object's direct parent and stores it. A temporal wrapper
		// returns whatever parent was stored, which may be null.
		if (testObject != null && parent == null) {
			TestObject to = testObject.getParent();
			parent = testObjMgr.createCachedTestObject(to);
		}
		return parent;
	}

	public CachedTestObject getMappableParent() {
		// The lookup result is stored only when it is non-null. An object with no mappable parent
		// therefore queries the live object again on every call.
		if (testObject != null && mappableParent == null) {
			TestObject to = testObject.getMappableParent();
			if (to != null) {
				mappableParent = testObjMgr.createCachedTestObject(to);
			}
		}
		return mappableParent;
	}

	public CachedTestObject[] getChildren() {
		CachedTestObject[] children = null;
		// Children are not cached: each call asks the live object and wraps every child afresh. A
		// temporal wrapper gets null rather than an empty array.
		if (testObject != null) {
			TestObject[]toChildren = testObject.getChildren();
			children = new CachedTestObject[toChildren.length];
			for (int i = 0; i < toChildren.length; i++) {
				children[i] = testObjMgr.createCachedTestObject(toChildren[i]);
			}
		}
		return children;
	}

	public CachedTestObject[] getMappableChildren() {
		CachedTestObject[] children = null;
		// Same as getChildren, but for mappable children. Returns null for a temporal wrapper.
		if (testObject != null) {
			TestObject toChildren[] = testObject.getMappableChildren();
			children = new CachedTestObject[toChildren.length];
			for (int i = 0; i < toChildren.length; i++) {
				children[i] = testObjMgr.createCachedTestObject(toChildren[i]);
			}
		}
		return children;
	}


	public CachedTestObject getTopParent() {
		// With a live object, the top parent is fetched once and stored. A temporal wrapper falls
		// back to getTopMappableParent, which walks the stored parent chain.
		if (testObject != null) {
			if (topParent == null) {
				TestObject to = testObject.getTopParent();
				topParent = testObjMgr.createCachedTestObject(to);
			}
		} else {
			return getTopMappableParent();
		}
		return topParent;
	}

	public CachedTestObject getTopMappableParent() {
		if (testObject != null) {
			if (topMappableParent == null) {
				TestObject to = testObject.getTopMappableParent();
				topMappableParent = testObjMgr.createCachedTestObject(to);
			}
			return topMappableParent;
		} else {
			// Walk up the parent chain to the topmost parent
			CachedTestObject p = this;
			// The walk ends at the first wrapper whose getParent gives null, so this object itself
			// is returned when it has no parent.
			CachedTestObject pp = this.getParent();
			while (pp != null) {
				p = pp;
				pp = p.getParent();
			}
			return p;
		}
	}


	// Never Cached property return methods
	public Object getProperty(String propertyName) {
		Object propertyValue = null;
		if (testObject != null) {
			// Read straight from the live object on every call and never stored. Returns null when
			// temporal.
			propertyValue = testObject.getProperty(propertyName);
		}
		return propertyValue;
	}

	public void setProperty(final String propertyName, final Object value) {
		if (testObject != null) {
			testObject.setProperty(propertyName, value);
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "setProperty");
			throw new MethodNotSupportedException(msg);
		}
	}

	public Hashtable getProperties() {
		if (testObject != null && properties == null) {
			properties = testObject.getProperties();
		}
		return properties;
	}

	public Hashtable getStandardProperties() {
		if (testObject != null && standardProperties == null) {
			standardProperties = testObject.getStandardProperties();
		}
		// Never returns null. With nothing cached, an empty table is handed back, but it is not
		// stored.
		return (standardProperties != null) ? standardProperties : new Hashtable(10);
	}

	public Hashtable getNonValueProperties() {
		return testObject != null ? testObject.getNonValueProperties() : null;
	}

	/**
	 * This method returns a rectangle that is the bounds of a given
	 * object in Screen coordinates.
	 */
	public Rectangle getScreenRectangle() {
		Rectangle rect = null;
		if (testObject != null) {
			// Only screen and GUI objects have bounds. Any other kind of test object, or a
			// temporal wrapper, yields null.
			if (testObject instanceof ScreenTestObject) {
				rect = ((ScreenTestObject) testObject).getScreenRectangle();
			} else if (testObject instanceof GuiTestObject) {
				rect = ((GuiTestObject) testObject).getScreenRectangle();
			}
		}

		return rect;
	}

	/**
	 * This method returns a rectangle that is the bounds of a given
	 * objects visible area.
	 */
	public Rectangle getVisibleArea() {
		Rectangle rect = null;
		if (testObject != null) {
			if (testObject instanceof ScreenTestObject) {
				rect = ((ScreenTestObject) testObject).getVisibleArea();
			} else if (testObject instanceof GuiTestObject) {
				rect = ((GuiTestObject) testObject).getVisibleArea();
			}

		}
		return rect;
	}

	public boolean hasImage() {
		if (image != null) {
			return true;
		}
		return false;
	}

	private void activateParent() {
		try {
			// Activates the top mappable window before a GUI capture. Any failure is logged and
			// ignored, so the capture still goes ahead.
			TestObject to = testObject.getTopMappableParent();
			if (to != null && to instanceof ITopWindow) {
				((ITopWindow)to).activate();
			}
		} catch (Exception ex) {debug.debug("Exception while activating the parent");}
	}

	/**
	 * This method returns the image of the given objects bounding area.
	 */
	public BufferedImage getImage() {

		// first initialize the tmp filename for the image
		if (imageTmpName == null) {
			// The live object's capture call takes this name, so it is built first. It can still
			// be null if no project location is found.
			imageTmpName = createImageTmpName();
		}
		if (image == null && testObject != null) {
			// Captured only once; later calls return the stored image. clearCache does not reset
			// it.
			if (testObject instanceof ScreenTestObject) {
				image = ((ScreenTestObject) testObject).getImage(imageTmpName);
			} else if (testObject instanceof GuiTestObject) {
				activateParent();
				image = ((GuiTestObject) testObject).getImage(imageTmpName);
			}
		}

		return image;
	}

	public BufferedImage getImage(Rectangle rect, String tmpName) {
		// Captures the given region into the caller's file name on each call. The result is not
		// stored, so hasImage and getImage() are unaffected.
		if (testObject != null) {
			if (testObject instanceof ScreenTestObject) {
				return ((ScreenTestObject) testObject).getImage(rect, tmpName);
			} else if (testObject instanceof GuiTestObject) {
				activateParent();
                return ((GuiTestObject) testObject).getImage(rect, tmpName);
			}
		}
		return null;
	}

	private String createImageTmpName() {
		String project = null;
		String tmpname = null;
		
		// The project location comes from the current project when a datastore is registered,
		// otherwise from the rt.datastore option. A failed option lookup is logged and leaves
		// project null, which makes the method return null.
		if (rational_ft_impl.getDatastore() != null) {
			project = RationalTestScript.getCurrentProject().getLocation();
			debug.debug("Getting datastore from rational_ft_impl.getDataStore" + project);
		} else {
			try {
				project = OptionManager.getString("rt.datastore");
			} catch (Exception e) {
				debug.debug(e.toString());
			}
			debug.debug("Getting datastore from OptionManager.getString(OptionManager.DATASTORE " + project);
		}
		if (project != null){
			// For example, project /work/proj and default name okButton give
			// /work/proj/resources/okButtontmpbase.png with a slash separator.
			tmpname = project.concat(File.separator + "resources" + File.separator);
			tmpname = tmpname.concat(getDefaultDescriptiveName());
			tmpname = tmpname.concat("tmpbase.png");
			File file = new File(tmpname);
			// While a file of that name exists, the name is lengthened and checked again, so the
			// chosen name is not one already on disk.
			while (file.exists()){
				int i = 0;
				debug.debug("File " + tmpname + " exists");
				tmpname = tmpname.concat(Integer.toString(i));
				file = new File(tmpname);
				i++;
			}
			
			
		}
		
		return tmpname; 
	}


	public void setImageTmpName(String name) {
		imageTmpName = name;
	}

	public String getImageTmpName() {
		return imageTmpName;
	}

	public String recognizeOCRText() {
		// set this to Null for now
		return null;
	}

	public boolean exists() {
		if (testObject != null) {
			return testObject.exists();
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "exists");
			throw new MethodNotSupportedException(msg);
		}
	}

	public CachedTestObject find() {
		CachedTestObject cto = null;
		if (testObject != null) {
			// Runs a fresh find on the live object on each call and wraps the result. Temporal
			// wrappers get null.
			TestObject to = testObject.find();
			cto = testObjMgr.createCachedTestObject(to);
		}
		return cto;
	}

	public Hashtable getRecognitionProperties() {
		if (testObject != null && recognitionProperties == null) {
			recognitionProperties = testObject.getRecognitionProperties();
		}
		return recognitionProperties;
	}

	public int getRecognitionPropertyWeight(String propertyName) {
		int weight = 0;
		if (testObject != null) {
			weight = testObject.getRecognitionPropertyWeight(propertyName);
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "getRecognitionPropertyWeight");
			throw new MethodNotSupportedException(msg);
		}
		return weight;
	}


	public Hashtable<String, Object> getTestDataTypes() {
		if (testObject != null && testDataTypes == null) {
			// The live table is read once and replaced by a filtered copy in which non-String
			// values are dropped. For example, {text=Text, list=***list, n=5} becomes {text=Text,
			// list=list}.
			testDataTypes = testObject.getTestDataTypes();
			
			/* 
			 * Keep only the String values.  A value starting with "***"
			 * was not localized, so the key is used in its place.
			 */
			if (testDataTypes != null){
				Enumeration<String> key = testDataTypes.keys();
				if (key!= null){
					Hashtable<String, Object> testDpTypes = new Hashtable<String, Object>();
					while(key.hasMoreElements()){
						String keyObj = key.nextElement();
						Object obj = testDataTypes.get(keyObj);
						if (obj != null && obj instanceof String){
							String localizedMessage = (String) obj;
							if (localizedMessage != null && localizedMessage.startsWith("***")){
								if (FtDebug.DEBUG) {
								    debug.debug("*******The key is not localized ***" + (String) obj);
								}
									// Value was not localized; fall back to the key
								localizedMessage = keyObj;
							}
							testDpTypes.put(keyObj,localizedMessage);
						}
					}
					// The filtered copy replaces the live table in the field, so later calls and
					// initTestData see only String entries.
					testDataTypes = testDpTypes;
				}
			}
		}
		return testDataTypes;
	}

	public ITestData getTestData(final String testDataType) {
		ITestData testDataItem = null;
		// Without deep-cached test data, the live object is asked each time and nothing is stored.
		// Once loadData has built testData, only that map is consulted, so a type missing from it
		// yields null even when a live object exists.
		if (testObject != null && testData == null) {
			testDataItem = testObject.getTestData(testDataType);
		}else if (testData != null){
			testDataItem = (ITestData)testData.get(testDataType);
		}
		return testDataItem;
	}

	public ITestData updateTestData(String testDataType, ITestData testData) {
		ITestData testDataItem = null;
		if (testObject != null) {
			// Goes to the live object and leaves the testData map untouched. After a deep load,
			// getTestData keeps returning the earlier item until clearCache runs.
			testDataItem = testObject.updateTestData(testDataType, testData);
		}
		return testDataItem;
	}

	public void waitForExistence(final double maximumFindObjectTime, final double findObjectWaitBetweenRetry) {
		// Both waitForExistence overloads pass straight to the live object and throw when
		// temporal.
		if (testObject != null) {
			testObject.waitForExistence(maximumFindObjectTime, findObjectWaitBetweenRetry);
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "waitForExistence");
			throw new MethodNotSupportedException(msg);
		}
	}

	public void waitForExistence() {
		if (testObject != null) {
			testObject.waitForExistence();
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "waitForExistence");
			throw new MethodNotSupportedException(msg);
		}
	}

	public ScriptCommandFlags getScriptCommandFlags() {
		if (testObject != null && scriptCommandFlags == null) {
			scriptCommandFlags = testObject.getScriptCommandFlags();
		}
		return scriptCommandFlags;
	}

	public void unregister() {
		if (testObject != null) {
			testObject.unregister();
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "unregister");
			throw new MethodNotSupportedException(msg);
		}
	}

	/**
	 * Method getOwner
	 *
	 * @throws MethodNotSupportedException
	 */
	public CachedTestObject getOwner() {
		if (testObject != null) {
			// Not stored: each call wraps the live owner anew.
			TestObject to = testObject.getOwner();
			return testObjMgr.createCachedTestObject(to);
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "getOwner");
			throw new MethodNotSupportedException(msg);
		}
	}

	/**
	 * Method getOwnedObjects
	 *
	 * @throws MethodNotSupportedException
	 */
	public CachedTestObject[] getOwnedObjects() {
		if (testObject != null) {
			// Unlike getChildren, a temporal wrapper throws here instead of returning null.
			TestObject toOwned [] = testObject.getOwnedObjects();
			CachedTestObject[] owned = new CachedTestObject[toOwned.length]; 
			for (int i=0; i < toOwned.length; i++){
				owned[i] = testObjMgr.createCachedTestObject(toOwned[i]);
			}
			return owned;
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "getOwnedObjects");
			throw new MethodNotSupportedException(msg);
		}
	}

	/**
	 * Method getMethods
	 *
	 * @throws MethodNotSupportedException
	 */
	public MethodInfo[] getMethods() {
		if (testObject != null) {
			return testObject.getMethods();
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "getMethods");
			throw new MethodNotSupportedException(msg);
		}
	}

	/**
	 * Method invoke
	 *
	 * @param method
	 * @param methodSignature
	 * @param args
	 *
	 * @throws MethodNotSupportedException
	 */
	public Object invoke(final String method, final String methodSignature, final Object[] args) {
		if (testObject != null) {
			// Calls run on the live object every time, and results are not cached.
			return testObject.invoke(method, methodSignature, args);
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "invoke");
			throw new MethodNotSupportedException(msg);
		}
	}

	public Object invoke(final String method) {
		if (testObject != null) {
			return testObject.invoke(method);
		} else {
			String msg = Message.fmt("methodnotsupportedexception.methodnotsupported", CLASS_NAME, "invoke");
			throw new MethodNotSupportedException(msg);
		}
	}

	public boolean isTemporal() {
		// Temporal means there is no live object, so only cached fields and the stored parent
		// chain can answer.
		return testObject == null;
	}

	// Accessors

	public TestObject getTestObject() {
		return testObject;
	}

	protected void setTestObject(TestObject testObject) {
		// Replacing the live object leaves fields cached from the old one in place. clearCache,
		// called while testObject is non-null, empties them.
		this.testObject = testObject;
	}

	public void setRepresentingScreen(boolean val) {
		representingScreen = val;
	}

	public boolean isRepresentingScreen() {
		return representingScreen;
	}

	public String getDescriptiveName() {
		// The name is fetched once from the live object. The identifier conversion, limited by
		// rt.max_identifier_length, is applied and stored on every call, including for temporal
		// wrappers.
		if (testObject != null && descriptiveName == null){
			if (testObject instanceof ScreenTestObject){
				descriptiveName =  "Screen";
			}
			else { // the object name is a localized string. We need to get a 'creatable' string, i.e., remove white space, etc.
				descriptiveName = invokeProxy(testObject, "getDescriptiveName");
			}
		}
		
		descriptiveName = ProxyUtilities.convertToIdentifier(descriptiveName,OptionManager.getInteger("rt.max_identifier_length"));
		return descriptiveName;
	}
	
	public String getDefaultDescriptiveName(){
		String descriptiveName = "<unknown>";
		// Falls back to the role when there is no descriptive name. Any exception in the role
		// lookup or conversion leaves <unknown>. getDescriptiveName is called outside the try, so
		// its exceptions propagate.
		String name = getDescriptiveName();
		try{		
			if(name == null)
				name = getRole();
			descriptiveName = ProxyUtilities.convertToIdentifier(name,OptionManager.getInteger("rt.max_identifier_length"));
		}
		catch(Exception e){
		}
		return descriptiveName;
	}

	public String getRole(){
		if (testObject != null && role == null){
			role = invokeProxy(testObject,"getRole");
		}
		return role;
	}

	public IMappedTestObject getMappedObject() {
		// Set only through setMappedObject. Nothing here looks it up from the live object.
		return mto;
	}

	public void setMappedObject(IMappedTestObject mto) {
		this.mto = mto;
	}

    public void clearCache(){
        // Clears only when a live object exists, so a temporal wrapper keeps its fields, since
        // nothing could refill them. The image, its temp name and the screen flag are kept.
        if (testObject != null){
			this.className = null;
			this.descriptiveName = null;
			this.mappableParent= null;
			this.mto= null;
			this.parent= null;
			this.pto= null;
			this.properties= null;
			this.recognitionProperties= null;
			this.ref= null;
			this.role= null;
			this.scriptCommandFlags= null;
			this.standardProperties= null;
			this.testData= null;
			this.testDataTypes= null;
			this.testDomain= null;
			this.topMappableParent= null;
			this.topParent = null;
			deepCache = false;
        }
    }
	
	private Hashtable initTestData(TestObject testObj){
		HashtableEx testData = new HashtableEx();

		// Fetches one ITestData per key of the filtered type table, and returns an empty table
		// when there are no types. Each value is whatever the live object returns for that type.
		Hashtable<String, Object> tempHash = this.getTestDataTypes();
		if (tempHash == null) {
			return testData;
		}

		for (Enumeration<String> e = tempHash.keys(); e.hasMoreElements();) {
			String type = e.nextElement();
			ITestData data = testObj.getTestData(type);
			testData.put(type, data);
		}

		return testData;

	}
	/**
	 * Invokes the given method on the object through the object manager.
	 * 
	 * @param gvT
	 * @param invokeMethod
	 * @return the result as a string, or null if there is none
	 */
	private String invokeProxy(TestObject gvT, String invokeMethod){
		// The call goes through ObjectManager.findObjectAndInvoke with no signature or arguments.
		// A non-null result is turned into text with toString, so any result type becomes a
		// String.
		Object o = ObjectManager.findObjectAndInvoke(true, gvT, invokeMethod, null, null);
		return o!=null ? o.toString() : null;
	}
}
