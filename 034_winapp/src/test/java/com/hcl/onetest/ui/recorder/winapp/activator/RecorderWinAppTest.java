package com.hcl.onetest.ui.recorder.winapp.activator;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class RecorderWinAppTest {

	@Test
	void activatorStartsAndStopsInEquinox(@TempDir Path dir) throws Exception {
		Path bundleJar = pluginBundle(dir.resolve("winapp.jar"));
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, dir.resolve("osgi").toString(),
				Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
				// the workbench's packages, from the class path
				Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.eclipse.core.runtime,com.ibm.rational.test.lt.core.logging"));
		framework.start();
		try {
			Bundle bundle = framework.getBundleContext().installBundle(bundleJar.toUri().toString());
			bundle.start();
			Method getInstance = bundle.loadClass(RecorderWinApp.class.getName()).getMethod("getInstance");
			Plugin plugin = (Plugin) getInstance.invoke(null);
			assertSame(bundle, plugin.getBundle());

			bundle.stop();
			assertNull(getInstance.invoke(null));
		} finally {
			framework.stop();
			framework.waitForStop(10_000);
		}
	}

	/** The plug-in as a bundle: the activator class, named by the manifest. */
	private static Path pluginBundle(Path jar) throws Exception {
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		main.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
		main.putValue(Constants.BUNDLE_SYMBOLICNAME, RecorderWinApp.PLUGIN_ID);
		main.putValue(Constants.BUNDLE_VERSION, "1.0.0");
		main.putValue(Constants.BUNDLE_ACTIVATOR, RecorderWinApp.class.getName());
		main.putValue(Constants.IMPORT_PACKAGE,
				"org.eclipse.core.runtime,org.osgi.framework,com.ibm.rational.test.lt.core.logging");
		String entry = RecorderWinApp.class.getName().replace('.', '/') + ".class";
		try (OutputStream out = Files.newOutputStream(jar);
				JarOutputStream jarOut = new JarOutputStream(out, manifest);
				InputStream in = RecorderWinApp.class.getClassLoader().getResourceAsStream(entry)) {
			jarOut.putNextEntry(new JarEntry(entry));
			in.transferTo(jarOut);
			jarOut.closeEntry();
		}
		return jar;
	}
}
