package com.ibm.rational.test.ft.client;

import java.util.ArrayList;

import com.bravoria.test.ft.sys.TestContext;

/** Gives the client's test context and the class loaders of the self-testable plug-ins. */
public interface ITestContextService {
	TestContext getTestContext();

	ArrayList getSelfTestableClassLoaders();
}
