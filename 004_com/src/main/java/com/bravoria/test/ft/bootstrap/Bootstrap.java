package com.bravoria.test.ft.bootstrap;

import java.util.Enumeration;

import com.bravoria.test.ft.sys.TestContext;

/**
 * The entry into the functional-test runtime for code that is loaded apart from it (a browser's
 * applets, enabled Java programs): loads the runtime's classes and finds the Java test domain
 * registered in this JVM's test context.
 */
public class Bootstrap {
	/** The Java test domain's implementation class. */
	public static final String JAVA_DOMAIN_CLASS = "com.bravoria.test.ft.domain.java.Java2TestDomainImplementation";

	private static final Bootstrap INSTANCE = new Bootstrap();

	public Bootstrap() {}

	public static Bootstrap getBootstrap() {
		return INSTANCE;
	}

	/** A class of the runtime (or of its customizations); ClassNotFoundException when none has the name. */
	public Class loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name, true, TestContext.getClassLoader());
	}

	/** The Java test domain of this JVM's test context, or null when it is not loaded. */
	public static Object getBootstrapDomain() {
		if (TestContext.theTestContextForTheJVM == null)
			return null;
		for (Enumeration<?> e = TestContext.theTestContextForTheJVM.getDomainImplementations(); e.hasMoreElements();) {
			Object domain = e.nextElement();
			if (domain != null && domain.getClass().getName().equals(JAVA_DOMAIN_CLASS))
				return domain;
		}
		return null;
	}
}
