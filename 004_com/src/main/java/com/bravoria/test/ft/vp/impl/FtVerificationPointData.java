/*
 * Holds the stored data of a verification point: a property set whose DATA entry is a tree of
 * test-object descriptors, plus separate metadata and the file path it belongs to. The static load
 * and store methods move instances to and from XML, and load wraps an old-format bare PropertySet
 * and records the path so auxiliary files can be named beside it. During playback, find and
 * getCurrentData walk the unmasked descriptors and resolve each to a live test object through the
 * script definition and object map, using a found object as the anchor for the next lookup or for
 * its children, then capture fresh properties or a screen image. compare scores a captured copy
 * against this data by matching descriptors on their "#id", and replace merges two property sets
 * through registered value managers.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.object.interfaces.ClientTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.object.interfaces.RootTestObject;
import com.bravoria.test.ft.object.interfaces.ScreenTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.util.ConfigFile;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IReplace;
import com.bravoria.test.ft.value.managers.IReplaceValueClass;
import com.bravoria.test.ft.vp.IFtVerificationPointData;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.VerificationPointException;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

public class FtVerificationPointData implements IFtVerificationPointData, IAuxiliaryDataManager, 
    ICompareValueClass, IReplaceValueClass
{
    /**
     * Data-type names read from a descriptor in getCurrentData: "properties" captures all
     * properties and "standardProperties" only the standard ones; IMAGE and IMAGEVP share the
     * value "image".
     */
    public static final String PROPERTIES = "properties";
    public static final String STANDARD = "standardProperties";
    public static final String TESTOBJECTSTATE = ".testObjectState";
    public static final String IMAGE = "image";
    public static final String TO = "testObject";
    /**
     * data field for Screen type VP
     */
    public static final String SCREEN = "Screen";
    /**
     * Image VP kinds returned by getImageVpType: FULL captures the whole visible area, while
     * REGION and OCR capture a sub-rectangle given by stored offsets and size.
     */
    public static final String FULL = "full";
    public static final String REGION ="region";
    public static final String OCR ="ocr";
    public static final String DATAVP = "data";
    public static final String PROPERTYVP = "property";
    public static final String IMAGEVP = "image";
	private static FtDebug debug = new FtDebug("vp");
	
	/**
	 * The verification point's contents keyed by name: DATA holds the root TestObjectProperties
	 * tree and AUXDATA the Vector of registered identifiers. It stays null until set; getProperty
	 * then answers null and setProperty creates it.
	 */
	private PropertySet properties = null;	// perm storage
	/**
	 * load sets this from the path that was read, so auxiliary file names follow where the data
	 * came from rather than anything stored inside it.
	 */
	private transient String fileName = null;	// temp storage
	protected static final String DATA = "#DATA";
	protected static final String AUXDATA = "#AUXILARY DATA";
	/**
	 * Set by the private find on every lookup, so it refers to the most recently resolved test
	 * object; getObjectUnderTest exposes it within the package.
	 */
	private TestObject OBJECT_UNDER_TEST = null;
	/**
	 * Kept apart from properties, so copyPropertySet, compare and replace never touch it; a copy
	 * made by getCurrentData or replace starts with an empty metadata set.
	 */
	private PropertySet vpMetaData = new PropertySet();	// perm storage
	protected static final String DESCRIPTION = "description";
	public FtVerificationPointData() { }
	public FtVerificationPointData(String fileName) {
		this.fileName = fileName;
	}
	public FtVerificationPointData(PropertySet properties) {
		this.properties = properties;
	}
	public FtVerificationPointData(String fileName, PropertySet properties) {
		this.fileName = fileName;
		this.properties = properties;
	}
	/**
	 * Returns the live set, not a copy; replace reads both sides through this.
	 */
	public PropertySet internalGetPropertySet() {
		return properties;
	}
	/**
	 * Retrieve a Test Object from the specified file
	 */
	public static Object load(String fileName) {
		if (FtDebug.DEBUG) { debug.debug("VPData: Load: " + fileName); }
		// XmlPersist may return an object of any stored type; anything other than a verification
		// point or an old-format set is returned unchanged.
		Object value = new XmlPersist().persistIn(fileName, null);
		// Backward compatibility: wrap a bare old-format PropertySet.
		if (value != null) {
			// Old format means a bare PropertySet whose DATA value is a TestObjectProperties tree;
			// it is wrapped so callers always receive an FtVerificationPointData for such files.
			if (value instanceof PropertySet && 
				isOldFormat(value)) {
				value = new FtVerificationPointData(fileName, (PropertySet)value);
			}
			if (value instanceof FtVerificationPointData) {
				FtVerificationPointData result = (FtVerificationPointData)value;
				// Done for both new and wrapped data, so getAuxiliaryDataFileName derives names
				// from the path actually loaded.
				result.setVPFileName(fileName);
				return result;
			}
		}
		return value;
	}

	protected static boolean isOldFormat(Object data) {
		if (data == null || !(data instanceof PropertySet)) return false;
		// Returns true only when the DATA entry holds a TestObjectProperties tree; any other value
		// means the object is already in the current format.
		Object testObject = ((PropertySet)data).getProperty(DATA).getValue();
		if (testObject instanceof TestObjectProperties) return true;
		return false;
	}
	
	/**
	 * Store a Test Object into the specified file
	 */
	public static void store(String fileName, Object data) {
		if (FtDebug.DEBUG) { debug.debug("VPData: Store: " + fileName); }
		// The "rt.format_xml_output" option decides whether the XML is written formatted; data may
		// be any object XmlPersist can write.
		boolean format = OptionManager.getBoolean("rt.format_xml_output");
		new XmlPersist().persistOut(data, fileName, null, format);
	}
	/**
	 * A null key is ignored here and in removeVPMetaData; getVPMetaData answers null for it.
	 */
	public void addVPMetaData(String property, Object value) {
		if (property != null)
			vpMetaData.addProperty(property, value);
	}
	public PropertySet getVPMetaData() {
		return vpMetaData;
	}
	public void removeVPMetaData(String property) {
		if (property != null)
			vpMetaData.deleteProperty(property);
	}
	public void setVPMetaData(PropertySet metaData) {
		// Replaces the metadata set by reference; later changes through this object affect the
		// caller's set.
		vpMetaData = metaData;
	}
	public Object getVPMetaData(String property) {
		if (property != null) {
			IProperty metadata = vpMetaData.getProperty(property);
			return (metadata != null ? metadata.getValue() : null);
		}
		return null;
	}
	public void setVPFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getVPFileName() {
		return fileName;
	}

	public String getAuxiliaryDataFileName(String identifier) {
		String fileName = getVPFileName();
		// The null check runs only when debugging is on; otherwise a null path goes straight to
		// stripFileSuffix.
		if (FtDebug.DEBUG && fileName == null) {
	    	throw new RuntimeException("Invalid VP: Persistence Attributes Not Set");
		}
		// If stripFileSuffix turns "vp1.xml" into "vp1", identifier "png" yields "vp1.png", a file
		// beside the VP file.
		fileName = FileManager.stripFileSuffix(fileName) + "." + identifier;
		return fileName;
	}
	public void registerAuxiliaryData(String identifier) {
		// Identifiers are appended in call order to a Vector stored under AUXDATA, created with
		// capacity 10 on first use; duplicates are not checked, and the Vector persists with the
		// other properties.
		Vector auxData = (Vector)getProperty(AUXDATA);
		if (auxData == null) {
			auxData = new Vector(10);
			setProperty(AUXDATA, auxData);
		}
		auxData.addElement(identifier);
	}
	public boolean updateTestObjectName(String currentTestObjectName, String newTestObjectName) {
		if (FtDebug.DEBUG) { debug.debug("Rename TO: " + currentTestObjectName + " -> " + newTestObjectName);}
		boolean modified = false;
		// Only a DATA value that is a descriptor is searched; the return value tells whether any
		// descriptor's "#scriptname" matched.
		Object testObject = getProperty(DATA);
		if (testObject != null && testObject instanceof ITestObjectDescriptor) {
			modified = updateTestObjectName((ITestObjectDescriptor)testObject, currentTestObjectName, newTestObjectName); 		
		}
		return modified;
	}
	public boolean updateTestObjectNameAndId(String currentTestObjectName, String oldId, String newTestObjectName, String newId) {
		if (FtDebug.DEBUG) { debug.debug("Rename TO: " + currentTestObjectName + " -> " + newTestObjectName);}
		boolean modified = false;
		// Matching uses the script name only; on a match both the name and "#id" are rewritten.
		Object testObject = getProperty(DATA);
		if (testObject != null && testObject instanceof ITestObjectDescriptor) {
			modified = updateTestObjectNameAndId((ITestObjectDescriptor)testObject, currentTestObjectName, oldId, newTestObjectName, newId); 		
		}
		return modified;
	}
	private boolean updateTestObjectName(ITestObjectDescriptor testObject, String currentTestObjectName, String newTestObjectName) {
		// Depth-first: this node is checked first, then each child in order, stopping at the first
		// match, so only one descriptor is renamed even if several share the name. Null children
		// count as none.
		Object scriptName = testObject.getTestObjectProperty("#scriptname");
		if (FtDebug.DEBUG) { debug.debug("updateTestObjectName found: " + scriptName); }
		if (scriptName != null && scriptName.equals(currentTestObjectName)) {
			if (FtDebug.DEBUG) { debug.debug("updateTestObjectName: update: " + newTestObjectName); }
			testObject.setTestObjectProperty("#scriptname", newTestObjectName);
			return true;
		}
		ITestObjectDescriptor[] children = testObject.getChildren();
		int length = children != null ? children.length : 0;
		for (int i = 0; i < length; ++i) {
			if (updateTestObjectName(children[i], currentTestObjectName, newTestObjectName)) return true;
		}
		return false;
	}
	/**
	 * <code>updateTestObjectNameAndId</code>: This method updates the test object name and id both.
	 * @param testObject
	 * @param currentTestObjectName
	 * @param oldId
	 * @param newTestObjectName
	 * @param newId
	 * @return boolean
	 */
	private boolean updateTestObjectNameAndId(ITestObjectDescriptor testObject, String currentTestObjectName, String oldId, String newTestObjectName, String newId) {
		Object scriptName = testObject.getTestObjectProperty("#scriptname");
		if (FtDebug.DEBUG) { debug.debug("updateTestObjectName found: " + scriptName); }
		if (scriptName != null && scriptName.equals(currentTestObjectName)) {
			if (FtDebug.DEBUG) { debug.debug("updateTestObjectName: update: " + newTestObjectName); }
			testObject.setTestObjectProperty("#scriptname", newTestObjectName);
			testObject.setTestObjectProperty("#id", newId);
			return true;
		}
		// Same traversal as updateTestObjectName, stopping at the first descriptor whose script
		// name matches.
		ITestObjectDescriptor[] children = testObject.getChildren();
		int length = children != null ? children.length : 0;
		for (int i = 0; i < length; ++i) {
			if (updateTestObjectNameAndId(children[i], currentTestObjectName, oldId, newTestObjectName, newId)) return true;
		}
		return false;
	}
	/*
	 * Find all of the target objects and then updated each one to point
	 * to the next one in the set.
	 */
	public ITestObjectDescriptor [] find(IScriptDefinition scriptDef, ObjectMap objectMap, TestObject anchor) {
		// A null DATA entry makes this return null; otherwise the descriptors are returned, not
		// the live objects, which are all released before returning.
		TestObjectProperties testObject = (TestObjectProperties)getProperty(DATA);
		if (testObject != null) {
			Vector topList = new Vector();
			// Collects unmasked descriptors in pre-order, parent before children, which fixes the
			// lookup order below.
			findActive(testObject, topList);
			int length = topList.size();
			ITestObjectDescriptor[] result = new ITestObjectDescriptor[length];
			TestObject theTO = null;
			// Lookups are chained: with unmasked A, B, C, A is found under the caller's anchor, B
			// under A (then A is unregistered), C under B (then B is unregistered), and C is
			// unregistered after the loop. The caller's anchor is never unregistered.
			TestObject thePreviousTO = anchor;
			for (int index = 0; index < length; ++index) {
				result[index] = (ITestObjectDescriptor)topList.elementAt(index);
				theTO = find((TestObjectProperties)(result[index]), scriptDef, objectMap, thePreviousTO);
				if (thePreviousTO != null && thePreviousTO != anchor) thePreviousTO.unregister();
				thePreviousTO = theTO;
			}
			if (theTO != null) theTO.unregister();
			return result;
		}
		return null;
	}
	private void findActive(ITestObjectDescriptor testObject, Vector topList) {
		// Masked descriptors are skipped, but their children are still visited.
		if (!testObject.getMasked()) topList.addElement(testObject);
		ITestObjectDescriptor [] children = testObject.getChildren();
		for (int index = 0; index < children.length; ++index) {
			findActive(children[index], topList);
		}
	}
	private TestObject find(TestObjectProperties testObjProps, IScriptDefinition scriptDef,
		ObjectMap objectMap, TestObject anchor) 
	{
		TestObject result = null;
		String scriptName = (String)testObjProps.getTestObjectProperty("#scriptname");
		ScriptCommandFlags scriptCommandFlags = (ScriptCommandFlags)testObjProps.getTestObjectProperty(TESTOBJECTSTATE);
		if (FtDebug.DEBUG) { debug.debug("VP Find: state: " + scriptCommandFlags); }
		if (FtDebug.DEBUG) { debug.debug("VP Find: anchor: " + anchor); }
		// Flags come from the ".testObjectState" entry; -1 is passed when none is stored.
		long testObjState = scriptCommandFlags != null ? scriptCommandFlags.getFlags() : -1;
		
		// The script definition's mapping by script name wins; the "#id" saved in the descriptor
		// is the fallback when that gives null.
		String id = scriptDef.getMapId(scriptName);	      
		if (id == null) {	
			// fall back to the id stored with the test object
			id = (String)testObjProps.getTestObjectProperty("#id");
		}	

		// Builds a client-side object from the shared object-map entry, scoped to the anchor and
		// carrying the stored state flags.
		result = new ClientTestObject(objectMap.getSharedInstance(objectMap.find(id)), anchor, testObjState);	                  
		
		// Invokes addProxyReference with the mailslot name and ".VP" on the found object; the
		// returned object replaces the one built above.
		result = (TestObject)ObjectManager.findObjectAndInvoke(result, "addProxyReference", 
				"(L.String;L.String;)",  new Object[] { TestContext.getMailslotName(), ".VP" } );
		OBJECT_UNDER_TEST = result;			// cache the object under test
		return result;
	}
	
	/**
	 * Find the first unmasked test object with data, starting at the root test object.
	 */
	public ITestObjectDescriptor findFirst() {
		ITestObjectDescriptor testObject = (ITestObjectDescriptor)getProperty(DATA);
		// The root is returned as is when it is unmasked and has data; otherwise its descendants
		// are searched, and null results if none qualifies.
		if (testObject != null && (testObject.getMasked() || testObject.getData() == null)) {
			testObject = findFirstUnmasked(testObject);
		}
		return testObject;
	}
	private ITestObjectDescriptor findFirstUnmasked(ITestObjectDescriptor testObject) {
		ITestObjectDescriptor [] children = testObject.getChildren();		
		// 1. Phase I: search between the direct children.	
		for (int index = 0; index < children.length; ++index) {
			ITestObjectDescriptor child = children[index];
			if (!child.getMasked() && child.getData() != null) {
				return child;
			}	
		}		
		// 2. Phase II: Search depth first at each child. 
		for (int index = 0; index < children.length; ++index) {
			ITestObjectDescriptor child = findFirstUnmasked(children[index]);
			if (child != null) {
				return child;
			}
		}
		return null;
	}	
	/**
	 * Returns 0 when right is not a verification point or nothing on the left is unmasked.
	 */
	public int compare(Object right) {
		int score = 0;
		Vector unmasked = new Vector(20);
		// 1. Find ALL of the unmasked data from the left
		findUnmasked(getTestObjectData(), unmasked);
		// 2. Compare each of the unmasked objects on the left with the
		// corresponding object on the right.
		if (right != null && right instanceof IFtVerificationPointData) {
			TestObjectProperties rightData = ((FtVerificationPointData)right).getTestObjectData();
			/*
			 * If VP and OVP are of Full image then do a special case compare because
			 * full screen VPs do not have test object.
			 */
			TestData rtdata = (TestData)rightData.getData();
			// When the right root's data is an image described as "Screen", the two root data
			// objects are compared directly and descriptor matching by "#id" is skipped.
			if(rtdata != null && rtdata.getDataType().equals(IMAGE) && rtdata.getDescription().equals(SCREEN)){
				score += compare(getTestObjectData().getData(),rtdata);
				return score;
			}
			int length = unmasked.size();
			if (length > 0) {
				for (int index = 0; index < length; ++index) {
					ITestObjectDescriptor leftTestObject = (TestObjectProperties)unmasked.elementAt(index);
					Object mapid = leftTestObject.getTestObjectProperty("#id");
					ITestObjectDescriptor rightTestObj = 
						findRight(mapid != null ? mapid.toString() : null, rightData);
					if (rightTestObj != null) {
						score += compare(leftTestObject.getData(), rightTestObj.getData());
					}
				}
				// Averages over all unmasked left descriptors, unmatched ones adding 0: with three
				// descriptors scoring 100 and 80 and one unmatched, the result is 180 / 3 = 60,
				// using integer division.
				score /= length;
			}
		}
		return score;
	}
	private void findUnmasked(ITestObjectDescriptor testObject, Vector unmasked) {
		// Same pre-order collection as findActive, but a null root is tolerated.
		if (testObject != null) {
			if (!testObject.getMasked()) unmasked.addElement(testObject);			
			ITestObjectDescriptor [] children = testObject.getChildren();
			for (int index = 0; index < children.length; ++index) {
				findUnmasked(children[index], unmasked);
			}
		}
	}
	private ITestObjectDescriptor findRight(String leftId, ITestObjectDescriptor right) {
		// Pre-order search, so the first descriptor with an equal "#id" string wins; a null leftId
		// never matches.
		Object mapid = right.getTestObjectProperty("#id");
		String rightId = mapid != null ? mapid.toString() : null;
		if (rightId != null && rightId.equals(leftId)) return right;
		ITestObjectDescriptor [] children = right.getChildren();
		for (int index = 0; index < children.length; ++index) {
			ITestObjectDescriptor child = findRight(leftId, children[index]);
			if (child != null) {
				return child;	// found it.
			}
		}
		return null;
	}
	public int compare(Object left, Object right) {
		if (FtDebug.DEBUG) { debug.verbose("+++ compare [" + left + "] to [" + right + "]"); }
		// The comparison used depends on the registered converter for the values' types.
		return RegisteredConverters.doCompare(left, right);
	}
	public IFtVerificationPointData getCurrentData(IScriptDefinition scriptDef, ObjectMap objectMap, 
		TestObject anchor) {
		// Works on a deep copy so the stored expected data is untouched; metadata and file name
		// are not carried over, and updateData then overwrites data on the copy's unmasked
		// descriptors.
		FtVerificationPointData result = new FtVerificationPointData();
		result.properties = copyPropertySet(properties);
		updateData(result.getTestObjectData(), scriptDef, objectMap, anchor);
		return result;
	}
	public PropertySet copyPropertySet(Object properties) {
		if (properties == null) return null;
		// Nested PropertySet, MaskedPropertySet and TestObjectProperties values are copied
		// recursively; any other value is added as it is.
		PropertySet result = new PropertySet();
		Enumeration props = ((PropertySet)properties).getProperties();
		while (props.hasMoreElements()) {
			IProperty prop = (IProperty)props.nextElement();
			Object value = prop.getValue();
			if (value instanceof TestObjectProperties) {
				result.addProperty(prop.getProperty(), copyTestObject(value));
			} else if (value instanceof PropertySet) {
				result.addProperty(prop.getProperty(), copyPropertySet(value));
			} else if (value instanceof MaskedPropertySet) {
				result.addProperty(prop.getProperty(), copyMaskedPropertySet(value));
			} else {
				result.addProperty(prop.getProperty(), value);
			}
		}
		return result;
	}
	
	private MaskedPropertySet copyMaskedPropertySet(Object properties) {
		if (properties == null) return null;
		// Same recursion as copyPropertySet, but each entry keeps its masked flag.
		MaskedPropertySet result = new MaskedPropertySet();
		Enumeration props = ((MaskedPropertySet)properties).getProperties();
		while (props.hasMoreElements()) {
			IMaskedProperty prop = (IMaskedProperty)props.nextElement();
			Object value = prop.getValue();
			boolean masked = prop.getMasked();
			if (value instanceof TestObjectProperties) {
				result.addProperty(prop.getProperty(), copyTestObject(value), masked);
			} else if (value instanceof PropertySet) {
				result.addProperty(prop.getProperty(), copyPropertySet(value), masked);
			} else if (value instanceof MaskedPropertySet) {
				result.addProperty(prop.getProperty(), copyMaskedPropertySet(value), masked);
			} else {
				result.addProperty(prop.getProperty(), value, masked);
			}
		}
		return result;
	}
	
	private ITestObjectDescriptor copyTestObject(Object testObj) {
		if (testObj == null) return null;
		TestObjectProperties base = (TestObjectProperties)testObj;
		// The copy is built from copies of the descriptor's test-object set and masked property
		// set plus its masked flag; children are then copied recursively in order.
		ITestObjectDescriptor result = new TestObjectProperties(
			copyPropertySet(base.getTestObject()),
			copyMaskedPropertySet(base.getProperties()));
		result.setMasked(base.getMasked());
		ITestObjectDescriptor [] children = base.getChildren();
		for (int index = 0; index < children.length; ++index) {
			result.addChild(copyTestObject(children[index]));
		}
		return result;
	}
	private void updateData(ITestObjectDescriptor testObject, IScriptDefinition scriptDef, 
		ObjectMap objectMap, TestObject anchor) 
	{
		// An unmasked node's found object becomes the anchor for its children; a masked node
		// passes its own anchor down unchanged.
		TestObject theAnchor = anchor;
		if (!testObject.getMasked()) {
			TestObject theTO = find((TestObjectProperties)testObject, scriptDef, objectMap, anchor);
			ITestData data = getCurrentData(testObject, theTO, scriptDef, objectMap, anchor);
			theAnchor = theTO;
			// The captured data replaces the old data while the descriptor's data type is kept.
			testObject.setData(data, testObject.getDataType());
		}
		ITestObjectDescriptor [] children = testObject.getChildren();
		for (int index = 0; index < children.length; ++index) {
			updateData(children[index], scriptDef, objectMap, theAnchor);
		}
		// Released only after all children used it as anchor: root R with children C1 and C2 is
		// found first, C1 and C2 are found under R, then R is unregistered. The caller's anchor is
		// never released.
		if (theAnchor != null && theAnchor != anchor) theAnchor.unregister();
	}
	public ITestData getData(ITestObjectDescriptor target) {
		TestObjectProperties testObject = (TestObjectProperties)target;
		return testObject.getData();
	}
	TestObject getObjectUnderTest() {
		return OBJECT_UNDER_TEST;
	}	
	public ITestData getCurrentData(ITestObjectDescriptor target, IScriptDefinition scriptDef, 
		ObjectMap objectMap, TestObject anchor) {
		TestObject theTO = find((TestObjectProperties)target, scriptDef, objectMap, anchor);
		ITestData data = getCurrentData(target, theTO, scriptDef, objectMap, anchor);
		// The found object is released here, so the caller receives only the captured data.
		theTO.unregister();
		return data;
	}
	private ITestData getCurrentData(ITestObjectDescriptor target, TestObject theTO, 
			IScriptDefinition scriptDef, ObjectMap objectMap, TestObject anchor){
		
		// Cleared only when this method hid the playback monitor, so the finally block shows it
		// again only in that case.
		boolean IsPlaybackMonitorVisible = true;
		TestObjectProperties testObject = (TestObjectProperties)target;
		String type = testObject.getDataType();
		ITestData data = null;
		
		// With a null type, null is returned when no data is stored; otherwise the object is asked
		// for its test data by the null type further down.
		if (type != null) {
			if (type.equals(PROPERTIES)) {	// Properties type
				data = new TestData();
				((TestData)data).setProperty("data", new MaskedPropertySet(theTO.getProperties(), true), false);
			} else if (type.equals(STANDARD)) {	// Properties type
				data = new TestData();				
				((TestData)data).setProperty("data", new MaskedPropertySet(theTO.getStandardProperties(), true), false);
			} else if (type.equals(IMAGE)) {
				// hide the playback monitor while capturing, restore it afterwards
				IPlaybackMonitorDisplay pbmon = (IPlaybackMonitorDisplay)
				ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
				if (pbmon != null && pbmon.isVisible()) {
					pbmon.setVisible(false);
					IsPlaybackMonitorVisible = false;
				}
				try{
					try{
						// For GUI objects other than the screen, the top mappable window is
						// activated and the object scrolled into view; a false result or any
						// exception is rethrown as VerificationPointException with its message.
						if(theTO instanceof GuiTestObject && !(theTO instanceof ScreenTestObject )){
							/* if playback is in background then bring the main application into foreground */
							TestObject to = ((GuiTestObject)theTO).getTopMappableParent();
							if(to != null && to instanceof ITopWindow){
								((ITopWindow)to).activate();
							}
							
							boolean res = ((GuiTestObject)theTO).ensureObjectIsVisible();
							if(res == false){
								debug.debug("ensureObjectIsVisible returned false for " + theTO);
								throw new VerificationPointException(Message.fmt("vp.capture.ensureobjectisvisible.failed"));
							}	
						}
					}catch(Exception e){
						debug.debug("Exception while trying to activate or ensureObjectIsVisible");
						throw new VerificationPointException(e.getMessage());
					}
					     
    				TestDataBufferedImage actdata = new TestDataBufferedImage();
					BufferedImage im = null;
					Rectangle objRect = null;
					Rectangle rect = new Rectangle();
					int x = 0, y=0, wid=0, ht=0;
					int fx = 0,fy=0;
					
					//read the image VP attributes from the target object
					ITestData tempObject = testObject.getData();	
					TestDataBufferedImage testData = null;
					
					if((tempObject != null) && (tempObject instanceof TestDataBufferedImage)){
						testData = (TestDataBufferedImage) tempObject;
					}
					//read all information from the testData object
					String ivpType = testData.getImageVpType();
					String tObj = (String)testData.getProperty(DESCRIPTION);
					// The bounding area is the whole screen's visible area for the screen object
					// and the object's own visible area otherwise.
					if(theTO instanceof ScreenTestObject){
    					objRect = RootTestObject.getScreenTestObject().getVisibleArea();	
    				}else if(theTO instanceof GuiTestObject){
    					objRect = ((GuiTestObject)theTO).getVisibleArea();
    				}
 
					//decide on the type of VP
					if(ivpType.equals(REGION) || ivpType.equals(OCR)){
						
						debug.debug("region based");
						//get information on x and y ordinates and the height and width of the selection rectangle
						x = testData.getOrdinateX();
						y = testData.getOrdinateY();
						wid = testData.getWidth();
						ht = testData.getHeight();
						
    					//create the selection rectangle in screen coordinates
						if(tObj.equals(TO)){
							fx = objRect.x + x;
							fy = objRect.y + y;
						}else if(tObj.equals(SCREEN)){
							fx = x;
							fy = y;
						}
    					rect.setLocation(fx, fy);
    					rect.setSize(wid,ht);
    					
    					//check if the selection rectangle is not greater than screen/cropped rectangle
    					if(((objRect.contains(rect)) || (objRect.equals(rect)))== false){
    						debug.debug("ERROR!! region is not within the test object (or screen's) limits");
    						debug.debug("TO region : " + objRect);	
    						debug.debug("selected region : " + rect);
    					}
						debug.debug("capture: It is region vp: rect is " + rect);
					}else if(ivpType.equals(FULL)){
						debug.debug("its full vp");
						rect.setBounds(objRect);
					}else{
						debug.debug("ERROR : not region or full image. not handling.");
					}
					String name = testData.getFullImageFileName();
    				// replaceFirst treats its first argument as a regular expression:
    				// "vp1_base.png" becomes "vp1_act.png", and a name without a match is left
    				// unchanged.
    				String iFName = name.replaceFirst("base.png", "act.png");
    				if(FtDebug.DEBUG) { debug.debug("FtVerificationPointData :: GetCurrentData .. LeadImage.ACTUAL image Filename=> " + iFName); }
    				String ocrName = null;
    	    		im = LeadImage.capture(rect, iFName);
    				// without custom imaging the captured image has to be written out here
    				if(!ConfigFile.shouldUseCustomImaging()){
    					LeadImage.Write(im, iFName);
    				}
    	    		//update this property in the test object
    	    		actdata.setImageVpType(ivpType);
    	    		if(FtDebug.DEBUG) { 
    	    			if (ivpType.equals(OCR)) {
	    					debug.debug("FtVerificationPointData :: GetCurrentData .. image Filename=> " + ocrName); 
	    				}
    	    		}
    				if(FtDebug.DEBUG) { debug.debug("FtVerificationPointData :: GetCurrentData .. Setting image Filename property to=> " + iFName); }
    				actdata.setImageFile(iFName);
					// update the region here
					if(ivpType.equals(REGION) || ivpType.equals(OCR)){
						actdata.setOrdinateX(x);
						actdata.setOrdinateY(y);
						actdata.setWidth(wid);
						actdata.setHeight(ht);
					}
					data = actdata;
				}finally{
					if (pbmon != null && !IsPlaybackMonitorVisible){
						pbmon.setVisible(true);
					}
				}
			}
		} else if (testObject.getData() == null) {
			return null;
		}
		// Types other than the three handled above are captured by the test object itself for that
		// type name.
		if (data == null) data = theTO.getTestData(type);
		ITestData old = target.getData();
		// Type, description and name are copied from the stored data so the new data carries the
		// same labels when compared.
		if (data != null && old != null) {
			data.setDataType(old.getDataType());
			data.setDescription(old.getDescription());
	        data.setName(old.getName());
		}
		return data;
	}
	public void setData(ITestObjectDescriptor target, ITestData data) {
		TestObjectProperties testObject = (TestObjectProperties)target;
		// The descriptor keeps its existing data type; only the data object changes.
		testObject.setData(data, testObject.getDataType());
	}
	public Object getProperty(String propertyName) {
		// Null when no set exists yet or the key is absent; a stored null value is returned as
		// null too.
		if (properties == null) return null;
		IProperty prop = properties.getProperty(propertyName);
		if (prop == null) return null;
		return prop.getValue();
	}
	public void setProperty(String propertyName, Object value) {
		// Creates the set on first write; addProperty receives the key and value as given.
		if (properties == null) properties = new PropertySet();
		properties.addProperty(propertyName, value);
	}
	public void setProperties(PropertySet propset) {
		this.properties = propset;
	}
	public void removeProperty(String propertyName) {
		if (properties == null) return;
		properties.deleteProperty(propertyName);
	}
	public String [] getPropertyKeys() {
		// Keys follow the set's enumeration order and are converted with toString; a null key
		// stays a null entry in the array.
		if(properties == null) return null;
		Enumeration e = properties.getProperties();
		int count = properties.getPropertyCount();
		String [] result = new String[count];
		int index = 0;
		while (e.hasMoreElements()) {
			IProperty prop = (IProperty)e.nextElement();
			Object key = prop.getProperty();
			if (key != null) key = key.toString();
			result[index++] = (String)key;
		}
		return result;
	}
	public TestObjectProperties getTestObjectData() {
		return (TestObjectProperties)getProperty(DATA);
	}
	public TestData getTestData() {
		TestObjectProperties props = getTestObjectData();
		if (props == null) return null;
		TestData td = (TestData)props.getData();
		// Falls back to the first data found in the tree: each level is scanned in order, and the
		// search descends only through the first child of that level.
		if (td == null) {
			ITestObjectDescriptor[] children = props.getChildren();
			while (td == null && children != null) {
				int length = children.length;
				for (int index = 0; index < length; ++index) {
					td = (TestData)children[index].getData();
					if (td != null) break;
				}
				if (td == null) {
					// descend along the first child; stop when there are no children left
					children = length > 0 ? children[0].getChildren() : null;
				}
			}
			return td;
		}
		return td;
	}
	public void setTestObjectData(TestObjectProperties data) {

		// Replaces the whole descriptor tree under DATA.
		setProperty(DATA, data);
	}
	/**
	 * Only one input is currently supported: the argument when it is of type
	 * FtVerificationPointData. All other types of objects result in the argument being
	 * returned.
	 */
	public Object replace(Object right) {
		// The merged property set is wrapped in a new instance, so file name and metadata from
		// either side are not carried over.
		if (right != null && right instanceof IFtVerificationPointData) {
			PropertySet leftSet = internalGetPropertySet();
			PropertySet rightSet = ((FtVerificationPointData)right).internalGetPropertySet();
			return new FtVerificationPointData((PropertySet)replace(leftSet, rightSet));
		}
		return right;
	}
	public Object replace(Object left, Object right) {
		// A null on either side makes the right value win.
		if (left == null || right == null) {
			return right;
		}
		if (left instanceof ObjectReference) {
			left = ((ObjectReference)left).getObject();
		}
		if (right instanceof ObjectReference) {
			right = ((ObjectReference)right).getObject();
		}		
		// The manager is chosen by the left value's class; passing this lets a manager that
		// implements IReplace call back for nested values, and without such a manager the right
		// value wins.
		IManageValueClass value = RegisteredConverters.managerForClass(left.getClass());
		if (value != null && value instanceof IReplace) {		
			return ((IReplace)value).replace(left, right, this);
		}
		return right;
	}
	public void updateProperty (String propertyName, Object value){
		debug.debug("updateProperty : propertyName="+propertyName+" , value="+value);
		// Needs an existing property set, unlike setProperty which creates one; the old entry is
		// deleted before the new value is added.
		properties.deleteProperty(propertyName);
		this.setProperty(propertyName, value);
		debug.debug("updateProperty: getProperty("+propertyName+") = "+getProperty(propertyName));
	
	}
	
    /**
     * String data field to cache full image name.
     */
    private String fullImageName = null;
        
    /**
     * Get full image file name.
     * @return the cached full image file name, or null if the test data is not an image
     */
    public String getFullImageFileName() {
            // Once found, the name is returned on every later call even if DATA is replaced; a
            // null result is not cached, so the lookup is retried next time.
            if (fullImageName != null){
                            debug.debug("FtVerificationPointData :: getFullImageFileName()" + fullImageName);

                            return fullImageName;
            }
            TestData testdata = getTestData();
            if (testdata == null){
                            return null;
            }
            // Only image test data carries a full image file name; other data types leave the
            // cache null.
            if (testdata instanceof TestDataBufferedImage){
                            fullImageName = ((TestDataBufferedImage) testdata).getFullImageFileName();
            }
            return fullImageName;
    }
    
}
