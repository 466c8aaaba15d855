package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.TestContext.Reference;

/**
 * How a test object names its target: bound to a registered proxy, described by a mapped test
 * object (found through an optional anchor), described by properties, or a process.
 */
public interface ITestObjectReference {
	/** The reference the target is searched under, or null. */
	public ITestObjectReference getAnchor();

	/** The mapped test object the target is found by, or null. */
	public SpyMappedTestObject getMappedTestObject();

	/** The process the reference stands for, or null. */
	public OSProcessInformation getProcess();

	/** The test context that holds the target, or null while it is not known. */
	public Reference getTestContextReference();

	/** The state the script expects the target in (see ScriptCommandFlags); -1 for none. */
	public long getScriptCommandFlags();
}
