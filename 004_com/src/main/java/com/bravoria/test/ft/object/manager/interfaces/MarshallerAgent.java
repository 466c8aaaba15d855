package com.bravoria.test.ft.object.manager.interfaces;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ProxyPath;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.TestContext.Reference;

/**
 * Carries the object manager's requests to the object manager agent of a test context (the
 * object registered there as ".ObjectManagerAgent", which finds, registers and describes the
 * proxies of its domains) and hands back its answers. A context without an agent is gone for
 * these requests (TargetGoneException).
 */
public class MarshallerAgent {
	/** The name the object manager agent is registered under in its test context. */
	public static final String AGENT = ".ObjectManagerAgent";

	private MarshallerAgent() {}

	private static Object call(Object testContext, String method, Object[] args) {
		return ((Reference) testContext).invoke(AGENT, method, null, args);
	}

	public static TestObject guiTestObjectAtPoint(Reference tc, Object[] args) {
		return (TestObject) call(tc, "guiTestObjectAtPoint", args);
	}

	public static TestObject[] guiTestObjectPathAtPoint(Reference tc, Object[] args) {
		return (TestObject[]) call(tc, "guiTestObjectPathAtPoint", args);
	}

	public static TestObject[] subPathAtPoint(Reference tc, Object[] args) {
		return (TestObject[]) call(tc, "subPathAtPoint", args);
	}

	public static TestObject[] getAncestorPath(Reference tc, RegisteredObjectReference proxy) {
		return (TestObject[]) call(tc, "getAncestorPath", new Object[] { proxy });
	}

	public static RegisteredObjectReference registeredObjectAtPoint(Reference tc, Object[] args) {
		return (RegisteredObjectReference) call(tc, "registeredObjectAtPoint", args);
	}

	/** As registeredObjectAtPoint, for a described object: args are the described object and the point. */
	public static RegisteredObjectReference registeredObjectAtPoint2(Reference tc, Object[] args) {
		return (RegisteredObjectReference) call(tc, "registeredObjectAtPoint2", args);
	}

	public static RegisteredObjectReference objectForTopLevelWindow(Reference tc, Object[] args) {
		return (RegisteredObjectReference) call(tc, "objectForTopLevelWindow", args);
	}

	public static RegisteredObjectReference getMappableParent(Reference tc, RegisteredObjectReference proxy) {
		return (RegisteredObjectReference) call(tc, "getMappableParent", new Object[] { proxy });
	}

	public static SpyMappedTestObject getMappedTestObject(Reference tc, Object[] args) {
		return (SpyMappedTestObject) call(tc, "getMappedTestObject", args);
	}

	public static boolean suppressKeyAction(Reference tc, Object[] args) {
		return Boolean.TRUE.equals(call(tc, "suppressKeyAction", args));
	}

	public static MethodSpecification getScriptCommandAnchor(Reference tc, Object[] args) {
		return (MethodSpecification) call(tc, "getScriptCommandAnchor", args);
	}

	public static ScriptCommandFlags getScriptCommandFlags(Reference tc, Object[] args) {
		return (ScriptCommandFlags) call(tc, "getScriptCommandFlags", args);
	}

	/** Adds the candidates the context finds for the path to the vectors passed in args; returns the best one, if any. */
	public static TestObject find(Reference tc, Object[] args) {
		return (TestObject) call(tc, "find", args);
	}

	public static void findWithAnchor(Reference tc, Object[] args) {
		call(tc, "findWithAnchor", args);
	}

	/** Appends the next part of the path from the object up to its top to the path; false when it is complete. */
	public static boolean getTestObjectPath(Reference tc, Object objectId, ProxyPath path) {
		return Boolean.TRUE.equals(call(tc, "getTestObjectPath", new Object[] { objectId, path }));
	}

	/** Registers the proxies (by id) for this tester: the test objects bound to them. */
	public static Object[] registerProxies(Reference tc, Object[] objectIds, Object mailslot, String suffix) {
		return (Object[]) call(tc, "registerProxies", new Object[] { objectIds, mailslot, suffix });
	}

	public static void unregisterProxies(Reference tc, Object[] objectIds, String mailslot, String suffix) {
		call(tc, "unregisterProxies", new Object[] { objectIds, mailslot, suffix });
	}

	public static void unregisterAll(Reference tc, String mailslot, String suffix) {
		call(tc, "unregisterAll", new Object[] { mailslot, suffix });
	}

	/** The test objects registered in the context for this tester. */
	public static Object[] getRegisteredProxies(Reference tc, String mailslot, String suffix) {
		return (Object[]) call(tc, "getRegisteredProxies", new Object[] { mailslot, suffix });
	}

	/** Whether recording names objects by XPath (install option "rational.test.ft.record.xpath"). */
	public static boolean getXpathRecordValue() {
		return FtInstallOptions.getBooleanOption("rational.test.ft.record.xpath", false);
	}
}
