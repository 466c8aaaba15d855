/*
 * Lazily obtains an extended logger from the VSLogger extension point and caches it in a static
 * field. The lookup instantiates the VSLoggerClass attribute of each extension's first
 * configuration element and returns the first IVSLogger it gets.
 */
package com.ibm.rational.test.ft.extensions;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class VSLoggerExtensionUtil {

	private static IVSLogger vsLogger = null;
	private static final String VSLoggerClass = "VSLoggerClass";
	private static final String VSLoggerExtensionID = "com.ibm.rational.test.ft.clientbase.VSLogger";

	private static IVSLogger getVSExtendedLogger() {
		try {
			IExtensionPoint extp = null;
			extp = Platform.getExtensionRegistry().getExtensionPoint(
					VSLoggerExtensionID);

			if (extp == null) {
				return null;
			}
			IExtension[] ext = extp.getExtensions();
			if (ext == null) {
				return null;
			}

			for (int i = 0; i < ext.length; i++) {
				IConfigurationElement[] ice = ext[i]
						.getConfigurationElements();
				if (ice == null)
					continue;

				{
					// Only the first configuration element of each extension is tried, and any
					// throwable ends the whole lookup with null.
					Object vsLogger = ice[0]
							.createExecutableExtension(VSLoggerClass);
					if (vsLogger != null && vsLogger instanceof IVSLogger) {
						return (IVSLogger) vsLogger;
					}
				}

			}
			return null;

		} catch (Throwable throwable) {
		}
		return null;

	}

	public static IVSLogger getVSLogger() {
		if (vsLogger != null) {
			return vsLogger;
		}
		// A failed lookup leaves the field null, so the next call searches again.
		vsLogger = getVSExtendedLogger();
		return vsLogger;
	}
}
