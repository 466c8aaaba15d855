package com.bravoria.test.ft.sys;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The objects a test context makes reachable to other components by name (persistent objects,
 * such as the command executor) or by id.
 */
public class RegisteredObjects {
	private final ConcurrentHashMap<Object, Object> objects = new ConcurrentHashMap<Object, Object>();

	public RegisteredObjects() {}

	public void addPersistentObject(String name, Object object) {
		if (name != null && object != null)
			objects.put(name, object);
	}

	public void removePersistentObject(String name) {
		if (name != null)
			objects.remove(name);
	}

	/** The object registered under the name or id, or null. */
	public Object getRegisteredObject(Object nameOrId) {
		return nameOrId == null ? null : objects.get(nameOrId);
	}

	int size() {
		return objects.size();
	}

	/** Describes the registered objects of test contexts. */
	public static class Marshaller {
		public Marshaller() {}

		public static String getRegisteredObjectInfo(TestContext.Reference ref) {
			if (ref == null || !ref.isCurrentContext())
				return "";
			return "registered objects: " + TestContext.getRunningTestContext().getRegisteredObjects().size() + "\n";
		}
	}
}
