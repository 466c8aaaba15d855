// Stands in for the launcher of the IDE that hosts the functional-test plug-in (its executable and
// configuration/config.ini): starts the real Equinox framework with the Eclipse runtime bundles, the
// plug-in com.bravoria.test.ft.core and the stand-in plug-ins found on the class path, and runs an
// Eclipse application (default: the command line, com.bravoria.test.ft.core.CommandLineApplication)
// with the remaining arguments.
package local.ft.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

public class FtEclipse {
	public static final String DEFAULT_APPLICATION = "com.bravoria.test.ft.core.CommandLineApplication";

	/** The bundles started with the framework, with their start levels; 0 = started lazily. */
	private static final Map<String, String> HOST_BUNDLES = new HashMap<String, String>();
	static {
		HOST_BUNDLES.put("org.eclipse.equinox.common", "@2:start");
		HOST_BUNDLES.put("org.eclipse.core.jobs", "");
		HOST_BUNDLES.put("org.eclipse.equinox.registry", "@start");
		HOST_BUNDLES.put("org.eclipse.equinox.preferences", "");
		HOST_BUNDLES.put("org.osgi.service.prefs", "");
		HOST_BUNDLES.put("org.eclipse.core.contenttype", "");
		HOST_BUNDLES.put("org.eclipse.equinox.app", "@start");
		HOST_BUNDLES.put("org.eclipse.core.runtime", "@start");
		HOST_BUNDLES.put("com.bravoria.test.ft.core", "");
		HOST_BUNDLES.put("local.ft.host.plugins", "");
		HOST_BUNDLES.put("local.ft.tools", "");
	}

	public static void main(String[] args) throws Exception {
		List<String> rest = new ArrayList<String>(Arrays.asList(args));
		String application = DEFAULT_APPLICATION;
		int i = rest.indexOf("-application");
		if (i >= 0 && i + 1 < rest.size()) {
			application = rest.remove(i + 1);
			rest.remove(i);
		}
		Object result = run(application, rest.toArray(new String[0]));
		System.exit(result instanceof Integer ? ((Integer) result).intValue() : 0);
	}

	/** Starts the framework, runs the application with the arguments and shuts the framework down. */
	public static Object run(String application, String[] appArgs) throws Exception {
		File area = Files.createTempDirectory("ft-eclipse").toFile();
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.install.area", area.toURI().toString());
		props.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
		props.put("osgi.instance.area", new File(area, "workspace").toURI().toString());
		props.put("osgi.bundles", bundles());
		props.put("osgi.bundles.defaultStartLevel", "4");
		// The libraries that are no plug-ins stay on the class path; the plug-ins reach them through
		// the application class loader.
		props.put("osgi.parentClassloader", "app");
		props.put("osgi.compatibility.bootdelegation", "true");
		props.put("eclipse.application", application);
		props.put("eclipse.ignoreApp", "false");
		props.put("eclipse.consoleLog", "true");
		props.put("osgi.clean", "true");
		EclipseStarter.setInitialProperties(props);
		try {
			return EclipseStarter.run(appArgs, null);
		} finally {
			if (EclipseStarter.isRunning())
				EclipseStarter.shutdown();
		}
	}

	/** The osgi.bundles list: each host bundle found on the class path, by its location. */
	static String bundles() throws IOException {
		StringBuilder list = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File f = new File(entry);
			String name = symbolicName(f);
			if (name == null || !HOST_BUNDLES.containsKey(name))
				continue;
			if (list.length() > 0)
				list.append(',');
			list.append("reference:").append(f.getAbsoluteFile().toURI()).append(HOST_BUNDLES.get(name));
		}
		return list.toString();
	}

	private static String symbolicName(File f) throws IOException {
		Manifest mf = null;
		if (f.isDirectory()) {
			File m = new File(f, "META-INF/MANIFEST.MF");
			if (m.isFile())
				try (InputStream in = Files.newInputStream(m.toPath())) {
					mf = new Manifest(in);
				}
		} else if (f.isFile()) {
			try (JarFile jar = new JarFile(f)) {
				mf = jar.getManifest();
			}
		}
		String name = mf == null ? null : mf.getMainAttributes().getValue("Bundle-SymbolicName");
		return name == null ? null : name.split(";")[0].trim();
	}
}
