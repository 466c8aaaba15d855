package com.bravoria.test.ft.services;

import java.lang.reflect.Method;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class LtCoreLicenseDelegate implements IProvideLicense {

	private static final String LT_CORE_PLUGIN = "com.ibm.rational.test.lt.core";//$NON-NLS-1$

	private static final String LT_CORE_LICENSE_MANAGER_CLASS = "com.ibm.rational.test.lt.core.LicenseManager";//$NON-NLS-1$

	enum LICENSE_STATE {NOT_LICENSED, LICENSED}

	/**
	 * Static, so the outcome is shared by all instances. Null means not yet checked, and once set
	 * it is never checked again for the life of the class.
	 */
	private static LICENSE_STATE FT_LICENSE_STATE;

	public LtCoreLicenseDelegate() {

	}

	@Override
	public boolean requestLicense() throws CoreException {
		// The license state is looked up once and cached afterwards.
		if (FT_LICENSE_STATE == LICENSE_STATE.LICENSED)
			return true;

		// A refusal is cached as well, so a license that becomes available later is not seen by
		// this delegate.
		if (FT_LICENSE_STATE == LICENSE_STATE.NOT_LICENSED)
			return false;

		FT_LICENSE_STATE = isFtLicensed() ? LICENSE_STATE.LICENSED:LICENSE_STATE.NOT_LICENSED;
		if (FT_LICENSE_STATE == LICENSE_STATE.LICENSED)
			return true;
		else return false;
	}

	private static boolean isFtLicensed() {
		//check if license is available by invoking the method isFtLicensed on LicenseManager
		return invokeMethod("isFtLicensed", new Class[]{}, new Object[]{}); //$NON-NLS-1$
	}

	private static boolean invokeMethod(String methodName, Class[] clsDef, Object[] args) {
		try {

			Class cls = getLtCoreLicenseManagerClass();
			if(null == cls)
				return false;

			// The target is looked up by name through reflection, so renaming or changing the
			// signature in lt.core makes this fail, and the check returns false.
			Method licenseMethod = cls.getMethod(methodName, clsDef);
			if (null == licenseMethod)
				return false;

			// A null target means the method is invoked as a static method.
			Object retVal = licenseMethod.invoke(null, args);
			// Any return type other than Boolean counts as not licensed.
			if (!(retVal instanceof Boolean))
				return false;
			return ((Boolean)retVal).booleanValue();
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any reflection failure is printed and turned into false, and that false is then
			// cached as NOT_LICENSED.
			return false;
		}
	}

	private static boolean hasValidState(Bundle ltCore) {
		if (null == ltCore)
			return false;
		int state = ltCore.getState();
		// Uses the same usable states as LicenseProviderFactory: ACTIVE, STARTING or RESOLVED.
		return ( (Bundle.ACTIVE == state) || (Bundle.STARTING == state) || (Bundle.RESOLVED == state) );
	}

	/**
	 * Loads the license manager class from the lt.core plugin.
	 * @return the class, or null if the plugin is not usable or the class cannot be loaded
	 */
	private static Class getLtCoreLicenseManagerClass() {
		try {
			// get a reference to the lt.core module.. if available
			Bundle ltCoreBundle = Platform.getBundle(LT_CORE_PLUGIN);
			if (!hasValidState(ltCoreBundle)) {
				return null;
			}

			// The class is loaded through the plugin's bundle so that it resolves with that
			// bundle's class loader.
			Class cls = ltCoreBundle.loadClass(LT_CORE_LICENSE_MANAGER_CLASS //$NON-NLS-1$
			);
			return cls;
		}
		catch (Exception e) {

		}
		return null;
	}
}
