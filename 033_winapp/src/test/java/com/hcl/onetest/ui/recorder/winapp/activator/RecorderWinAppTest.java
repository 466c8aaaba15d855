package com.hcl.onetest.ui.recorder.winapp.activator;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.hcl.onetest.ui.recorder.winapp.WinappRecorderDelegate;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.Plugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/** The built plug-in (034_winapp's jar) and its fragment (this module's jar) in Equinox. */
class RecorderWinAppTest {

	@Test
	void builtPluginStartsInEquinoxWithItsFragment(@TempDir Path dir) throws Exception {
		Path plugin = Path.of(RecorderWinApp.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path fragment = Path.of(System.getProperty("winapp.fragment"));
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, dir.resolve("osgi").toString(),
				Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
				// the workbench's packages, from the class path: those the two manifests import
				Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, imports(plugin) + "," + imports(fragment)));
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			context.installBundle(fragment.toUri().toString());
			Bundle bundle = context.installBundle(plugin.toUri().toString());
			bundle.start();
			Method getInstance = bundle.loadClass(RecorderWinApp.class.getName()).getMethod("getInstance");
			assertSame(bundle, ((Plugin) getInstance.invoke(null)).getBundle());
			assertSame(bundle, FrameworkUtil.getBundle(bundle.loadClass(WinappRecorderDelegate.class.getName())));

			bundle.stop();
			assertNull(getInstance.invoke(null));
		} finally {
			framework.stop();
			framework.waitForStop(10_000);
		}
	}

	private static String imports(Path jar) throws Exception {
		try (JarFile file = new JarFile(jar.toFile())) {
			return file.getManifest().getMainAttributes().getValue(Constants.IMPORT_PACKAGE);
		}
	}
}
