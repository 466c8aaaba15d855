// Stands in for the native part of the datastore definition, which regenerates the datastore's
// object-map and datapool caches on Windows: here the script definitions are scanned in Java, as
// DatastoreDefinition.refresh does on the other systems.
package com.bravoria.test.ft.script.impl;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;

import com.bravoria.test.ft.RationalTestException;

public class NativeDatastoreDefination {
	public NativeDatastoreDefination() {}

	/** Records the maps and datapools each script of the datastore uses, in the datastore's caches. */
	public static void generateCache(String datastore) {
		DatastoreDefinition dd = DatastoreDefinition.get(datastore);
		if (dd == null)
			return;
		try {
			Method addScript = DatastoreDefinition.class.getDeclaredMethod("addScript", File.class, boolean.class);
			addScript.setAccessible(true);
			for (Enumeration<String> scripts = dd.getScripts(); scripts.hasMoreElements();)
				addScript.invoke(dd, ScriptDefinition.getFile(datastore, scripts.nextElement()), Boolean.TRUE);
		} catch (ReflectiveOperationException e) {
			throw new RationalTestException("Cannot regenerate the caches of " + datastore + ": " + e);
		}
	}
}
