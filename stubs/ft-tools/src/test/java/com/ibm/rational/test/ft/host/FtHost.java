// Stand-in for the Eclipse host's extension registry (Equinox), for the tests of this module that run
// the command line without the framework (users start it with local.ft.host.FtEclipse of
// stubs/ft-host-plugins): the registry is made from the plugin.xml files on the class path.
package com.ibm.rational.test.ft.host;

import com.bravoria.test.ft.application.RationalFtMain;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;

/**
 * Starts RationalFtMain with an extension registry holding the contributions of every plugin.xml on
 * the class path (the contributor is the Bundle-SymbolicName of the manifest beside it, else the
 * folder or jar). The extension points of the core plug-in (com.ibm.rational.test.ft.clientbase)
 * are declared from clientbase-points.xml when no plugin.xml declares them.
 */
public class FtHost {
	private static final String CORE_PLUGIN = "com.ibm.rational.test.ft.clientbase";
	private static final Object KEY = new Object();

	public static void main(String[] args) throws Exception {
		install();
		RationalFtMain.main(args);
	}

	/** Makes the registry the default one (what Platform.getExtensionRegistry() returns). */
	public static synchronized IExtensionRegistry install() throws Exception {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		if (registry != null)
			return registry;
		final IExtensionRegistry created = RegistryFactory.createRegistry(new RegistryStrategy(null, null), KEY, null);
		ClassLoader loader = FtHost.class.getClassLoader();
		Enumeration<URL> plugins = loader.getResources("plugin.xml");
		while (plugins.hasMoreElements()) {
			URL url = plugins.nextElement();
			try (InputStream in = url.openStream()) {
				created.addContribution(in, ContributorFactorySimple.createContributor(contributorName(url)), false,
						url.toString(), null, KEY);
			}
		}
		if (created.getExtensionPoint(CORE_PLUGIN + ".FtTools") == null)
			try (InputStream in = FtHost.class.getResourceAsStream("clientbase-points.xml")) {
				created.addContribution(in, ContributorFactorySimple.createContributor(CORE_PLUGIN), false,
						"clientbase-points.xml", null, KEY);
			}
		RegistryFactory.setDefaultRegistryProvider(() -> created);
		return created;
	}

	private static String contributorName(URL pluginXml) {
		String base = pluginXml.toString().substring(0, pluginXml.toString().length() - "plugin.xml".length());
		try (InputStream in = new URL(base + "META-INF/MANIFEST.MF").openStream()) {
			String name = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName");
			if (name != null)
				return name.split(";")[0].trim();
		} catch (Exception e) {
			// no manifest beside it
		}
		return base;
	}
}
