package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class LicenseProviderFactory {
	static FtDebug debug = new FtDebug("LicenseProvider Factory");
	private static final String LT_CORE_PLUGIN = "com.ibm.rational.test.lt.core";//$NON-NLS-1$
	private LicenseProviderFactory() {
	}

	/**
	 * checks if RTW shell is shared, i.e. the lt.core plugin is present and resolved, starting or active.
	 * @return true if the lt.core plugin is usable, false otherwise
	 */
	private static boolean isRTWShellShared() {
		// Any Throwable during the bundle lookup counts as "not shared", so this method never
		// throws.
		try {
			// get a reference to the lt.core module.. if available
			Bundle ltCoreBundle = Platform.getBundle(LT_CORE_PLUGIN);
			if (ltCoreBundle == null) {
				debug.error(LT_CORE_PLUGIN + " plugin is not found. License checks in RFT will fail");
				return false;
			}
			int state = ltCoreBundle.getState();
			// Only ACTIVE, STARTING and RESOLVED bundles count as usable; INSTALLED or UNINSTALLED
			// bundles do not. LtCoreLicenseDelegate uses the same set.
			return ( (Bundle.ACTIVE == state) || (Bundle.STARTING == state) || (Bundle.RESOLVED == state) );
		}
		catch (Throwable th) {

		}
		return false;
	}

	/**
	 * Provides a concrete implementation of IProvideLicense based on if a RTW shell is shared
	 * @return the license provider, or null if the lt.core plugin is not usable
	 */
	public static IProvideLicense getLicenseManager() {
		// Stays null unless the plugin is usable, and callers get that null back.
		IProvideLicense licManager = null;
		if (isRTWShellShared()) {
			licManager = new LtCoreLicenseDelegate();
		}

		if (null == licManager) {
			debug.error( "Invalid Installation. " + LT_CORE_PLUGIN + " plugin is either not available or hasn;t initialized properly" );
		}
		return licManager;

	}
}
