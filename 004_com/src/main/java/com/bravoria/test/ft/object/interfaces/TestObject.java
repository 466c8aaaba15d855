package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TOMappedObjectReference;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.ObjectMapPropertySet;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.vp.ITestData;

import java.util.Hashtable;

/**
 * A test object: the script's handle on an object of the application under test. It names its
 * target through its reference ({@link #ref}): a mapped test object (found when used, within an
 * optional anchor), a proxy already registered in a test context (bound), a described object or
 * a process. Its methods are carried out by the target's proxy in the target's test context,
 * found on each call through the ObjectManager.
 */
public class TestObject {
	/** Whether calls go through whatever state the target's proxy reports (set by options). */
	public static boolean ignoreTheObjectState = false;

	public TestObjectReference ref;

	public TestObject() {}

	public TestObject(TestObjectReference ref) {
		this.ref = ref;
	}

	/** A test object bound to a registered proxy. */
	public TestObject(RegisteredObjectReference proxy) {
		this(TestObjectReference.create(new RemoteProxyReference(proxy.getTestContextReference(), proxy.getObjectId(), TestObject.class.getName()), -1));
	}

	/** A test object with the same target as another. */
	public TestObject(TestObject other) {
		this(other != null ? other.ref : null);
	}

	public TestObject(SpyMappedTestObject mappedObject) {
		this(mappedObject, null);
	}

	/** A test object found by its mapped test object, within the anchor (null for none). */
	public TestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		this(mappedObject, anchor, -1);
	}

	public TestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		this(new TOMappedObjectReference(mappedObject, anchor != null ? anchor.ref : null, scriptCommandFlags));
	}

	public TestObjectReference getObjectReference() {
		return ref;
	}

	public boolean isMappedObject() {
		return ref instanceof TOMappedObjectReference;
	}

	/** The name the script knows a mapped object by; null for an object that is not mapped. */
	public String getNameInScript() {
		SpyMappedTestObject mto = isMappedObject() ? ref.getMappedTestObject() : null;
		return mto != null ? mto.getNameInScript() : null;
	}

	/** A property of the mapped test object (e.g. "#role"); null for an object that is not mapped. */
	public Object getPropertyFromMap(String name) {
		SpyMappedTestObject mto = isMappedObject() ? ref.getMappedTestObject() : null;
		return mto != null ? mto.getProperty(name) : null;
	}

	/** The properties of the object map the object comes from; null for an object that is not mapped. */
	public ObjectMapPropertySet getMapProperties() {
		SpyMappedTestObject mto = isMappedObject() ? ref.getMappedTestObject() : null;
		return mto != null ? mto.getMapProperties() : null;
	}

	/** Whether this is an HTML object played back through the web UI (option rt.webui_action). */
	public boolean isHtmlWebui() {
		return "Html".equalsIgnoreCase((String) getPropertyFromMap("#domain")) && OptionManager.getBoolean("rt.webui_action");
	}

	/** The state the script expects the object in. */
	public ScriptCommandFlags getScriptCommandFlags() {
		return new ScriptCommandFlags(ref != null ? ref.getScriptCommandFlags() : -1);
	}

	// ---- carried out by the target

	public boolean exists() {
		return ObjectManager.exists(this);
	}

	public void waitForExistence() {
		waitForExistence(OptionManager.getDouble("rt.time.maximum_wait_for_existence_time"),
				OptionManager.getDouble("rt.time.wait_for_existence_delay_between_retries"));
	}

	public void waitForExistence(double maximumWait, double delayBetweenRetries) {
		ObjectManager.waitForExistence(this, maximumWait, delayBetweenRetries);
	}

	/** The target as a test object bound to its proxy. */
	public TestObject find() {
		return (TestObject) invokeProxy("getProxy");
	}

	/** Releases the target's proxy in its test context. */
	public void unregister() {
		ObjectManager.unregister(new Object[] { this });
	}

	public boolean isSameObject(TestObject other) {
		return Boolean.TRUE.equals(invokeProxy("isSameObject", "(L.TestObject;)Z", new Object[] { other }));
	}

	public Object getProperty(String name) {
		return invokeProxy("getProperty", "(L.String;)", new Object[] { name });
	}

	public void setProperty(String name, Object value) {
		invokeProxy("setProperty", "(L.String;L.Object;)", new Object[] { name, value });
	}

	public Hashtable getProperties() {
		return (Hashtable) invokeProxy("getProperties");
	}

	public Hashtable getNonValueProperties() {
		return (Hashtable) invokeProxy("getNonValueProperties");
	}

	public Hashtable getStandardProperties() {
		return (Hashtable) invokeProxy("getStandardProperties");
	}

	public Hashtable getRecognitionProperties() {
		return (Hashtable) invokeProxy("getRecognitionProperties");
	}

	public int getRecognitionPropertyWeight(String name) {
		Object weight = invokeProxy("getRecognitionPropertyWeight", "(L.String;)I", new Object[] { name });
		return weight instanceof Number ? ((Number) weight).intValue() : 0;
	}

	public String getObjectClassName() {
		return (String) invokeProxy("getObjectClassName");
	}

	public DomainTestObject getDomain() {
		return (DomainTestObject) invokeProxy("getDomain");
	}

	public ProcessTestObject getProcess() {
		return (ProcessTestObject) invokeProxy("getProcess");
	}

	public TestObject getParent() {
		return (TestObject) invokeProxy("getParent");
	}

	public TestObject getMappableParent() {
		return (TestObject) invokeProxy("getMappableParent");
	}

	public TestObject getTopParent() {
		return (TestObject) invokeProxy("getTopParent");
	}

	public TestObject getTopMappableParent() {
		return (TestObject) invokeProxy("getTopMappableParent");
	}

	public TestObject[] getChildren() {
		return (TestObject[]) invokeProxy("getChildren");
	}

	public TestObject[] getMappableChildren() {
		return (TestObject[]) invokeProxy("getMappableChildren");
	}

	public TestObject getOwner() {
		return (TestObject) invokeProxy("getOwner");
	}

	public TestObject[] getOwnedObjects() {
		return (TestObject[]) invokeProxy("getOwnedObjects");
	}

	public MethodInfo[] getMethods() {
		return (MethodInfo[]) invokeProxy("getMethods");
	}

	@SuppressWarnings("unchecked")
	public Hashtable<String, Object> getTestDataTypes() {
		return (Hashtable<String, Object>) invokeProxy("getTestDataTypes");
	}

	public ITestData getTestData(String testDataType) {
		return (ITestData) invokeProxy("getTestData", "(L.String;)", new Object[] { testDataType });
	}

	public ITestData updateTestData(String testDataType, ITestData data) {
		return (ITestData) invokeProxy("updateTestData", "(L.String;L.ITestData;)", new Object[] { testDataType, data });
	}

	/** Calls a method of the target object itself (not of its proxy). */
	public Object invoke(String method) {
		return invoke(method, null, null);
	}

	public Object invoke(String method, String methodSignature) {
		return invoke(method, methodSignature, null);
	}

	public Object invoke(String method, String methodSignature, Object[] args) {
		return ObjectManager.findObjectAndInvoke(false, this, method, methodSignature, args);
	}

	// ---- calls on the target's proxy

	protected Object invokeProxy(String method) {
		return invokeProxy(method, null, null);
	}

	protected Object invokeProxy(String method, String methodSignature, Object[] args) {
		return ObjectManager.findObjectAndInvoke(true, this, method, methodSignature, args);
	}

	/** As invokeProxy, going through an incorrect state of the target when ignoreState is true. */
	protected Object invokeProxy(String method, String methodSignature, Object[] args, boolean ignoreState) {
		return ObjectManager.findObjectAndInvokeEx(true, this, method, methodSignature, args, ignoreState);
	}

	// ---- logging of unregistered objects

	private boolean loggedDuringUnregister = false;

	public boolean isLoggedDuringUnregister() {
		return loggedDuringUnregister;
	}

	public void setLoggedDuringUnregister(boolean logged) {
		loggedDuringUnregister = logged;
	}

	public String toString() {
		String name = getNameInScript();
		return name != null ? name : String.valueOf(ref);
	}
}
