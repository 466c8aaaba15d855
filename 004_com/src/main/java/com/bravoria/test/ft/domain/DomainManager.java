package com.bravoria.test.ft.domain;

import com.ibm.rational.test.ft.value.DomainManager2;
import com.bravoria.test.ft.sys.TestContext;

import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The test domains this tester knows: those the customization files declare (added here as the
 * files are loaded) and those the test contexts support. When an object is looked for at a point,
 * the high priority domains are asked first; the low priority ones are the native window domains
 * ("Win", "Net"), whose windows host the objects of the other domains.
 */
public class DomainManager {
	private static final String[] LOW_PRIORITY_GUI_DOMAINS = { "Win", "Net" };
	private static final Set<String> declaredDomains = new LinkedHashSet<String>();

	public DomainManager() {}

	/** Adds the domains a customization file declares. */
	public void add(DomainManager2 domains) {
		synchronized (declaredDomains) {
			for (Enumeration e = domains.getDomainHash().keys(); e.hasMoreElements();)
				declaredDomains.add(String.valueOf(e.nextElement()));
		}
	}

	/**
	 * The name of the domain an implementation class belongs to: a class in a sub-package of
	 * this package is named after the sub-package ("...domain.java.Java2TestDomainImplementation"
	 * gives "Java"); a class of this package after its name without "DomainImplementation"
	 * ("ProcessDomainImplementation" gives "Process").
	 */
	public static String getDomainName(String implementationClassName) {
		if (implementationClassName == null)
			return null;
		String base = DomainManager.class.getPackage().getName() + ".";
		int dot = implementationClassName.lastIndexOf('.');
		String pkg = dot > 0 ? implementationClassName.substring(0, dot) : "";
		String name;
		if (implementationClassName.startsWith(base) && pkg.length() >= base.length()) {
			String sub = pkg.substring(base.length());
			name = sub.indexOf('.') >= 0 ? sub.substring(0, sub.indexOf('.')) : sub;
		} else {
			name = implementationClassName.substring(dot + 1);
			if (name.endsWith("DomainImplementation"))
				name = name.substring(0, name.length() - "DomainImplementation".length());
			if (name.endsWith("Test"))
				name = name.substring(0, name.length() - "Test".length());
		}
		return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/** The known GUI domains other than the low priority ones. */
	public static String[] getHighPriorityGuiDomains() {
		Set<String> high = new LinkedHashSet<String>();
		synchronized (declaredDomains) {
			high.addAll(declaredDomains);
		}
		for (TestContext.Reference ref : TestContext.getTestContexts())
			for (Object name : ref.getSupportedDomainNames())
				high.add(String.valueOf(name));
		high.removeIf(d -> d.equalsIgnoreCase(ProcessDomainImplementation.NAME) || isLowPriority(d));
		return high.toArray(new String[high.size()]);
	}

	/** Whether a customization file declares the domain or a test context supports it. */
	public static boolean isKnownDomain(String domain) {
		synchronized (declaredDomains) {
			for (String d : declaredDomains)
				if (d.equalsIgnoreCase(domain))
					return true;
		}
		for (TestContext.Reference ref : TestContext.getTestContexts())
			if (ref.isDomainSupported(domain))
				return true;
		return false;
	}

	public static String[] getLowPriorityGuiDomains() {
		return LOW_PRIORITY_GUI_DOMAINS.clone();
	}

	private static boolean isLowPriority(String domain) {
		for (String low : LOW_PRIORITY_GUI_DOMAINS)
			if (low.equalsIgnoreCase(domain))
				return true;
		return false;
	}
}
