/*
 * Gathers the class loaders of plugins contributing a value manager provider extension, caching
 * them in static state shared by all instances. The first call creates the class named by each
 * extension element's VMClassLoader attribute and adds the loader of each IValueManagerProvider to
 * a set; later calls return that set directly.
 */
package com.ibm.rational.test.ft.serviceprovider;

import com.ibm.rational.test.ft.IClientClassLoaderService;
import com.ibm.rational.test.ft.extensions.IValueManagerProvider;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * Client side <code>IClientClassLoaderService</code> provider
 */
public class FtClientClassLoaderService implements IClientClassLoaderService {
	private static final String VMPROVIDER_CLASS = "VMClassLoader";
	private static final String ValueManagerProviderExtensionID = "com.ibm.rational.test.ft.clientbase.ValueManagerProvider";
	//classloaders of used plugins
	private static Set<ClassLoader> pluginClassLoaders = new HashSet<ClassLoader>(10);
	private static boolean isInited = false;

	/**
	 * Returns all classloaders of used plugins
	 * @return	all classloaders of used plugins
	 */
	public Set<ClassLoader> getClassLoaderInstances() {
		if (isInited)
			return pluginClassLoaders;
		String extid = ValueManagerProviderExtensionID;
		try {
			IExtensionPoint extp = null;
			// Guarded against NoClassDefFoundError by calling inside a try block.
					extp = Platform.getExtensionRegistry()
						.getExtensionPoint(extid);
			// Returning here skips setting isInited, so a missing extension point or extension
			// list yields null and the registry is queried again next call.
			if (extp == null)
				return null;
			IExtension[] ext = extp.getExtensions();
			if (ext == null)
				return null;
			for (int i = 0; i < ext.length; i++) {
				IConfigurationElement[] ice = ext[i].getConfigurationElements();
				if (ice == null)
					continue;
				for (int j = 0; j < ice.length; j++) {
					Object vmProvider = ice[j].createExecutableExtension(VMPROVIDER_CLASS);
					if ((vmProvider != null)
						&& (vmProvider instanceof IValueManagerProvider)) {
						// The set keeps one entry for a loader shared by several providers.
						pluginClassLoaders.add(((IValueManagerProvider) vmProvider).getPluginClassLoader());
					}
				}
			}
		} catch (Throwable t) {
		}
		// Also reached after any throwable, so a failure part-way caches a partial set.
		isInited = true;
		return pluginClassLoaders;
	}

}
