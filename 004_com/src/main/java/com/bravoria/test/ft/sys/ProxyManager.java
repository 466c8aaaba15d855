package com.bravoria.test.ft.sys;

import java.util.Vector;

/**
 * The proxies known to this JVM; every ProxyManager works on the same list, to which the proxies
 * sections of the customization files are added as they load.
 */
public class ProxyManager {
	private static final Vector<String> proxies = new Vector<String>();

	public ProxyManager() {}

	public void add(ProxyManager2 section) {
		if (section == null)
			return;
		synchronized (proxies) {
			for (String className : section.getClassNames())
				if (!proxies.contains(className))
					proxies.add(className);
		}
	}
}
