package com.bravoria.test.ft.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.Properties;
import java.util.Vector;

import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.sys.OperatingSystem;

/**
 * Facts about the Java side of the installation: the install folder, the plug-in locations
 * recorded in the plug-in properties file, and jar versions.
 */
public class JavaSystemUtilities {
	/** System property that lets the test domains load into the client JVM itself. */
	public static final String RFT_ALLOW_TESTING = "rational.test.ft.allow_testing";
	/** System property naming the install folder (before the install environment variable). */
	public static final String INSTALL_DIR_PROPERTY = "rational.test.ft.installdir";
	private static final String PLUGIN_PROPERTIES_FILE = "ivory.properties";

	private static Properties pluginProperties = null;

	public JavaSystemUtilities() {}

	/**
	 * The install folder: the system property rational.test.ft.installdir, else the install
	 * environment variable, else the folder of the jar (or class folder) this code runs from.
	 */
	public static String getInstallDir() {
		String dir = System.getProperty(INSTALL_DIR_PROPERTY);
		if (dir == null)
			dir = getenv(FtSystemUtils.FT_INSTALL_ENV);
		if (dir == null) {
			File code = getCodeLocation();
			if (code != null)
				dir = code.getParent();
		}
		return dir;
	}

	/** The jar or class folder this code was loaded from, or null. */
	static File getCodeLocation() {
		try {
			CodeSource cs = JavaSystemUtilities.class.getProtectionDomain().getCodeSource();
			return cs == null ? null : new File(cs.getLocation().toURI());
		} catch (URISyntaxException | SecurityException e) {
			return null;
		}
	}

	public static String getenv(String name) {
		return OperatingSystem.getenv(name);
	}

	/** The Eclipse installation this runs in, or null outside Eclipse. */
	public static String getEclipseDir() {
		String home = System.getProperty("eclipse.home.location");
		if (home == null)
			return null;
		return home.startsWith("file:") ? new File(home.substring(5)).getPath() : home;
	}

	/** The file recording where the product's plug-ins are (in the user's folder). */
	public static File getIvoryPluginPropertiesFile() {
		return new File(UserFileManager.getWritablePerUserDirectory(), PLUGIN_PROPERTIES_FILE);
	}

	/** The recorded plug-in locations, or null when none were recorded. */
	public static synchronized Properties getIvoryPluginProperties() {
		if (pluginProperties == null) {
			File f = getIvoryPluginPropertiesFile();
			if (!f.exists())
				return null;
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				return null;
			}
			pluginProperties = p;
		}
		return pluginProperties;
	}

	public static synchronized void setIvoryPluginProperties(Properties props) {
		pluginProperties = props;
	}

	/** The recorded plug-in library paths. */
	public static String[] getCachedIvoryPlugins() {
		Properties p = getIvoryPluginProperties();
		if (p == null)
			return new String[0];
		Vector<String> paths = new Vector<String>();
		for (String name : p.stringPropertyNames())
			for (String path : p.getProperty(name).split(File.pathSeparator))
				if (path.length() > 0 && !paths.contains(path))
					paths.add(path);
		return paths.toArray(new String[0]);
	}

	private static String plugin(String pluginId, String jar) {
		Properties p = getIvoryPluginProperties();
		String location = p == null ? null : p.getProperty(pluginId);
		if (location == null || jar == null)
			return location;
		return new File(location, jar).getPath();
	}

	public static String getCoreUtilJar(String jar) { return plugin("com.ibm.rational.test.ft.util", jar); }
	public static String getCoreComponentsJar(String jar) { return plugin("com.ibm.rational.test.ft.corecomponents", jar); }
	public static String getAUTBaseJar(String jar) { return plugin("com.ibm.rational.test.ft.autbase", jar); }
	public static String getAutJarFiles(String jar) { return plugin("com.ibm.rational.test.ft.domain", jar); }
	public static String getDomainProxies(String jar) { return plugin("com.ibm.rational.test.ft.domain.html.web", jar); }
	public static String getDojoJar(String jar) { return plugin("com.ibm.rational.test.ft.domain.html.dojo", jar); }
	public static String getSapJar(String jar) { return plugin("com.bravoria.test.ft.sap", jar); }
	public static String getSapWebPortalJar(String jar) { return plugin("com.ibm.rational.test.ft.html.sapwebportal", jar); }
	public static String getSiebelJar(String jar) { return plugin("com.bravoria.test.ft.siebel", jar); }
	public static String getWpfJar(String jar) { return plugin("com.bravoria.test.ft.wpf", jar); }
	public static String getSwtJar(String jar) { return plugin("org.eclipse.swt", jar); }
	public static String getSwtNativeJar(String jar) { return plugin("org.eclipse.swt.native", jar); }
	public static String getAdapterJar(String jar) { return plugin("com.ibm.rational.test.ft.adapter", jar); }

	/** The version of a jar (the core jar when null), from its manifest; the build's when unknown. */
	public static String getCoreJarVersion(String jar) {
		File f = jar != null ? new File(jar) : getCodeLocation();
		String version = f != null && f.isFile() ? FileManager.getManifestVersion(f) : null;
		if (version == null)
			version = JavaSystemUtilities.class.getPackage().getImplementationVersion();
		return version;
	}
}
