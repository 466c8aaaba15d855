package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The plug-in in its host: Equinox starts with the Eclipse runtime bundles and this module's bundle
 * (its classes folder, with META-INF/MANIFEST.MF and plugin.xml); starting the bundle runs
 * CoreActivator, which provides the eight client services, and stopping it removes them.
 */
class CoreActivatorHostTest {
	private static final String[] RUNTIME = { "org.eclipse.equinox.common", "org.eclipse.core.jobs",
			"org.eclipse.equinox.registry", "org.eclipse.equinox.preferences", "org.osgi.service.prefs",
			"org.eclipse.core.contenttype", "org.eclipse.equinox.app", "org.eclipse.core.runtime" };
	private static final String[] SERVICES = { "com.ibm.rational.test.ft.IClientClassLoaderService",
			"com.ibm.rational.test.ft.client.IClientOptionValidater",
			"com.ibm.rational.test.ft.client.IObjectMapPersistentState",
			"com.ibm.rational.test.ft.client.IDatastoreService", "com.bravoria.test.ft.util.IDirOrJarServiceProvider",
			"com.bravoria.test.ft.util.ILocaleMessage", "com.ibm.rational.test.ft.internal.object.ITestObjectProvider",
			"com.ibm.rational.test.ft.client.ITestContextService" };

	@TempDir
	Path area;

	@Test
	void activatorProvidesTheEightServicesAndStopRemovesThem() throws Exception {
		StringBuilder bundles = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (!entry.endsWith(".jar"))
				continue;
			try (JarFile jar = new JarFile(entry)) {
				String name = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName");
				for (String r : RUNTIME)
					if (name != null && name.split(";")[0].trim().equals(r))
						bundles.append("reference:").append(new File(entry).toURI()).append(r.endsWith("runtime") ? "@start," : ",");
			}
		}
		File plugin = new File(CoreActivator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		bundles.append("reference:").append(plugin.toURI());

		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.bundles", bundles.toString());
		props.put("osgi.configuration.area", area.resolve("configuration").toUri().toString());
		props.put("osgi.instance.area", area.resolve("workspace").toUri().toString());
		props.put("osgi.parentClassloader", "app");
		props.put("osgi.compatibility.bootdelegation", "true");
		props.put("eclipse.ignoreApp", "true");
		props.put("osgi.noShutdown", "true");
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			Bundle core = null;
			for (Bundle b : context.getBundles())
				if ("com.bravoria.test.ft.core".equals(b.getSymbolicName()))
					core = b;
			assertNotNull(core, "plug-in not installed");
			core.start();
			assertEquals(Bundle.ACTIVE, core.getState());

			Class<?> brokerClass = core.loadClass("com.bravoria.test.util.ServiceBroker");
			Object broker = brokerClass.getMethod("getServiceBroker").invoke(null);
			Method find = brokerClass.getMethod("findService", String.class);
			for (String name : SERVICES) {
				Object service = find.invoke(broker, name);
				assertNotNull(service, name);
				assertTrue(core.loadClass(name).isInstance(service), name);
			}

			core.stop();
			for (String name : SERVICES)
				assertNull(find.invoke(broker, name), name);
		} finally {
			EclipseStarter.shutdown();
		}
	}
}
