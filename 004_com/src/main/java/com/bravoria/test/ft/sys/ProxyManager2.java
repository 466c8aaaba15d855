package com.bravoria.test.ft.sys;

import java.util.Vector;

/**
 * The proxies section of a customization file: the class names of the proxies it lists.
 * ProxyManager adds them to the JVM's proxies.
 */
public class ProxyManager2 {
	private final Vector<String> classNames = new Vector<String>();

	public ProxyManager2() {}

	public void addClassName(String className) {
		if (className != null && !classNames.contains(className))
			classNames.add(className);
	}

	public Vector<String> getClassNames() {
		return classNames;
	}

	public String toString() {
		return "proxies" + classNames;
	}
}
