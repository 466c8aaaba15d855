package com.hcl.onetest.ui.webarchives;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.rational.test.lt.server.IWebArchiveLocator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * The bundle (this module's classes and manifest) runs in an OSGi framework; the host's part is
 * played by the framework and the test, which asks the locator like the embedded server does.
 */
class FTWebArchiveLocatorTest {

	@Test
	void returnsTheWarOfTheBundlesWebAppsFolderOrNone(@TempDir Path tmp) throws Exception {
		Path bundleDir = tmp.resolve("bundle");
		Path classes = Paths.get("target", "classes");
		try (Stream<Path> files = Files.walk(classes)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = bundleDir.resolve(classes.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		Files.createDirectories(bundleDir.resolve("webApps"));
		Files.createFile(bundleDir.resolve("webApps").resolve("readme.txt"));

		Map<String, String> config = new HashMap<>();
		config.put("org.osgi.framework.storage", tmp.resolve("storage").toString());
		config.put("org.osgi.framework.system.packages.extra",
				"org.eclipse.core.runtime;common=split,com.ibm.rational.test.lt.server");
		Framework framework = new EquinoxFactory().newFramework(config);
		framework.start();
		try {
			Bundle bundle = framework.getBundleContext().installBundle("reference:" + bundleDir.toUri());
			bundle.start();
			// the locator reads webApps/ from the bundle's folder: the bundle is installed unpacked
			assertEquals("dir", bundle.getHeaders().get("Eclipse-BundleShape"));
			IWebArchiveLocator locator = (IWebArchiveLocator) bundle
					.loadClass(FTWebArchiveLocator.class.getName()).getConstructor().newInstance();

			assertNull(locator.getWebArchiveLocation());

			Path war = Files.createFile(bundleDir.resolve("webApps").resolve("ft.war"));
			assertEquals(war.toFile().getCanonicalFile(), locator.getWebArchiveLocation().toFile().getCanonicalFile());
		} finally {
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
