// Stands in for the loader of the product's native system library (rtxivsys.dll / libftsys.so):
// in this build the native methods are Java stand-ins, so no library is loaded; what loading did
// besides (on Unix, taking the product's environment from its profile script) is done here.
package com.bravoria.test.ft.sys;

import com.ibm.rational.test.ft.sys.LoadClientNative;

public class LoadNative {
	public static synchronized void load() {
		if (LoadClientNative.GetLoadedSys())
			return;
		LoadClientNative.setRFTEnvironment();
		LoadClientNative.SetLoadedSys(true);
	}
}
