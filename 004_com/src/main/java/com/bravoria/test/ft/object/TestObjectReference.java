package com.bravoria.test.ft.object;

import com.bravoria.test.ft.object.interfaces.ITestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext.Reference;

/**
 * The reference of a test object. This class is the bound kind: its target is a proxy registered
 * in a test context ({@link RemoteProxyReference}). The subclasses name their target otherwise
 * (mapped, described, process) and are not bound.
 */
public class TestObjectReference implements ITestObjectReference {
	/** What the reference names: a RemoteProxyReference when bound. */
	protected final Object target;
	private final long scriptCommandFlags;

	protected TestObjectReference(Object target, long scriptCommandFlags) {
		this.target = target;
		this.scriptCommandFlags = scriptCommandFlags;
	}

	/** A reference bound to the registered proxy. */
	public static TestObjectReference create(RemoteProxyReference proxy, long scriptCommandFlags) {
		return new TestObjectReference(proxy, scriptCommandFlags);
	}

	public Object getTarget() {
		return target;
	}

	public RemoteProxyReference getRemoteProxyReference() {
		return target instanceof RemoteProxyReference ? (RemoteProxyReference) target : null;
	}

	public boolean isBound() {
		return getRemoteProxyReference() != null;
	}

	public boolean isDescribed() {
		return false;
	}

	public boolean isProcess() {
		return false;
	}

	public ITestObjectReference getAnchor() {
		return null;
	}

	public SpyMappedTestObject getMappedTestObject() {
		return null;
	}

	public OSProcessInformation getProcess() {
		return null;
	}

	public Reference getTestContextReference() {
		RemoteProxyReference proxy = getRemoteProxyReference();
		return proxy != null ? proxy.getTestContextReference() : null;
	}

	public long getScriptCommandFlags() {
		return scriptCommandFlags;
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + target + "]";
	}
}
