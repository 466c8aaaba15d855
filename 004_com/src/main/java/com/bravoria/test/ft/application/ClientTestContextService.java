package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.client.ITestContextService;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.FtDebug;

import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;

/**
 * This class is used as factory for getting the correct implementation of TestContext 
 * according to what is deployed currently with the client .
 */
public class ClientTestContextService implements ITestContextService{

	private static FtDebug debug = new FtDebug("TestContext");
	
	public TestContext getTestContext() {
		
		return new TestContextClient();
	}
	
	/**
	 * Gets the classloaders required to host the own jars in AUT's classloader
	 * 
	 * @return Arraylist containing classloaders of the non aut jars(currently for RFT Self testing).
	 */
	public ArrayList getSelfTestableClassLoaders() {
		// SelfTestable mode enable-self testing
		// System Property RFT_ALLOW_TESTING set true
		// to add RFT Jars in the AUT classloader
		ArrayList<ClassLoader> classLoaderList = null;
		// The list is built only when the RFT_ALLOW_TESTING system property is "true"; otherwise
		// null is returned.
		if ( Boolean.getBoolean(com.bravoria.test.ft.util.JavaSystemUtilities.RFT_ALLOW_TESTING)) {
			classLoaderList = new ArrayList<ClassLoader>(10);
			try {
				
					 //add the AutBaseActivator classLoader to the list
					ClassLoader cl = Platform.getBundle("com.ibm.rational.test.ft.autbase").loadClass("com.ibm.rational.test.ft.AutBaseActivator").getClassLoader();
					if (cl != null ) {
						classLoaderList.add(cl);
					}	
					//add the AutDomainActivator classLoader to the list
					cl = Platform.getBundle("com.ibm.rational.test.ft.domain").loadClass("com.ibm.rational.test.ft.domain.AutDomainActivator").getClassLoader();
					if (cl != null ) {
						classLoaderList.add(cl);
					}
				
			}catch (ClassCastException cce) {
				debug.stackTrace("ClassCastException :Error in adding aut jars in the AUT",cce,0);
				// Any failure discards the partial list, so callers get either both loaders or
				// null.
				classLoaderList = null;
			}
			catch (Exception e) {
				debug.stackTrace("Error in adding aut jars in the AUT",e,0);
				classLoaderList = null;
			}
		}
		return classLoaderList;
	}

}
