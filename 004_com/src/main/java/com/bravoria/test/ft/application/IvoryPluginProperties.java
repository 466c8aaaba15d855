package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.PluginUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * Gets the paths to the libraries and code for the Rational Test plugins
 * and, when they have changed, writes them to the plugin properties file
 * and sets them as the current plugin properties.
 */
public class IvoryPluginProperties
{
	private static final String		CORE_COMPONENTS_PLUGIN_ID	= "com.ibm.rational.test.ft.corecomponents";
	private static final String		CORE_UTIL_PLUGIN_ID			= "com.ibm.rational.test.ft.util";
	private static final String		CORE_UTIL_AUT_BASE			= "com.ibm.rational.test.ft.autbase";
	private static final String		CORE_UTIL_AUT_DOMAIN		= "com.ibm.rational.test.ft.domain";
	private static final String		CORE_AUT_DOMAIN_HTML_WEB	= "com.ibm.rational.test.ft.domain.html.web";
	private static final String		NATIVE_WEB_COMMUNICATOR	= "com.ibm.rational.test.ft.domain.html.nativewebcommunicator";
	private static final String     CORE_UTIL_AUT_DOMAIN_WIN    = "com.ibm.rational.test.ft.domain.win32";
	private static final String		SAP_PLUGIN_ID				= "com.bravoria.test.ft.sap";
	private static final String     SIEBEL_PLUGIN_ID            = "com.bravoria.test.ft.siebel";
	private static final String		WPF_PLUGIN_ID			= "com.bravoria.test.ft.wpf";
	private static final String		SAPWEBPORTAL_PLUGIN_ID			= "com.ibm.rational.test.ft.html.sapwebportal";
	private static final String		DOJO_PLUGIN_ID			= "com.ibm.rational.test.ft.domain.html.dojo";
	private static final String		SWT_PLUGIN_ID				= "org.eclipse.swt";
	private static final String		ADAPTER_PLUGIN_ID			= "com.ibm.rational.test.ft.adapter";
	/**
	 * The 32-bit and 64-bit SWT fragments have different bundle ids. The choice is fixed once,
	 * when the class is loaded.
	 */
	private static final String		SWT_WIN32_PLUGIN_ID			= is64xJVM() ? "org.eclipse.swt.win32.win32.x86_64" : "org.eclipse.swt.win32.win32.x86";
	private static final String		SWT_LINUX_PLUGIN_ID         = is64xJVM() ? "org.eclipse.swt.gtk.linux.x86_64" : "org.eclipse.swt.gtk.linux.x86";
	private static final String		SWT_NATIVE_PLUGIN           = "org.eclipse.swt.native";
	private static final String		ADAPTERLIBRARY_PLUGIN       = "com.ibm.rqm.adapter.library";
	private static final String		RFTADAPTER_PLUGIN           = "com.ibm.rqm.adapter.rft";
	private static final String		RQMINTEGRATIONCLIENT_PLUGIN = "com.ibm.rqm.integration.client";
	private static final String		ABDERA_PLUGIN               = "org.apache.abdera";
	private static final String		APACHE_LOGGING_PLUGIN       = "org.apache.commons.logging";
	
	/**
	 * Bundles whose version qualifier starts with this are treated as development builds, and a
	 * path change in them alone does not force a write.
	 */
	private static final String		DEBUG_BUNDLE_QUALIFIER		= "qualifier";

	
	private boolean				needsUpdate		= false;
	private Properties			oldProps        = null;
	private Properties			newProps        = null;

	private FtDebug				debug			= new FtDebug("IvoryPluginProperties");
	
	
	/** Main entry point. */

	public static void updateProperties() 
	{
		new IvoryPluginProperties().update();
	}

	/**
	 * Starts from the stored properties. If none are stored, it starts from an empty set, which
	 * makes any installed plugin count as a change.
	 */
	private IvoryPluginProperties()
	{
		oldProps = JavaSystemUtilities.getIvoryPluginProperties();
		
		if (oldProps == null)
		{
			// Provide a default properties
			//
			oldProps = new Properties();
			
			if (FtDebug.DEBUG)
				debug.info("corepluginlog.initializing.properties");
		}

		newProps = new Properties();
	}

	private void update()
	{
		loadCurrentPluginLocations();

		if (needsUpdate) {
			saveProperties();
		}
	}

	/**
	 * Saves the contents of this Properties object to disk.
	 */
	private void saveProperties()
	{
		// A failure here is only logged, and the in-memory properties stay unchanged. If store
		// throws, the stream is not closed.
		File propFile = JavaSystemUtilities.getIvoryPluginPropertiesFile();
		
		try {
			FileOutputStream propertyFile = new FileOutputStream(propFile);

			newProps.store(propertyFile, "Plugin Locations");
			propertyFile.close();
			// Set only after a successful write, so the in-memory properties match the file.
			JavaSystemUtilities.setIvoryPluginProperties(newProps);
		} catch (Throwable e) {
			debug.info("corepluginlog.initializing.properties");
		}
	}

	/**
	 * Loads the locations of the core functional test components.
	 *
	 * Cycles through a list of plugins that could interact with ivory and
	 * determines the paths to the libraries and code.
	 * The list of plugins includes plugins that are not installed.  
	 * Plugins that are installed get their path set, those that are not
	 * get no entry.
	 */
	private void loadCurrentPluginLocations()
	{
		getPluginLocation(CORE_UTIL_PLUGIN_ID);
		getPluginLocation(CORE_COMPONENTS_PLUGIN_ID);
		getPluginLocation(CORE_UTIL_AUT_BASE);
		getPluginLocation(CORE_UTIL_AUT_DOMAIN);
		getPluginLocation(CORE_AUT_DOMAIN_HTML_WEB);
		getPluginLocation(NATIVE_WEB_COMMUNICATOR);
		getPluginLocation(CORE_UTIL_AUT_DOMAIN_WIN);
		getPluginLocation(SAP_PLUGIN_ID);
		getPluginLocation(WPF_PLUGIN_ID);
		getPluginLocation(SAPWEBPORTAL_PLUGIN_ID);
        getPluginLocation(DOJO_PLUGIN_ID);
        getPluginLocation(SIEBEL_PLUGIN_ID);

		getPluginLocation(SWT_PLUGIN_ID);

		// determine the right SWT plug-in to check for
		String lStrOSName = System.getProperty("os.name");
	    String lStrWin = "Windows";
		// The SWT fragment is stored under the shared SWT_NATIVE_PLUGIN key, whichever platform id
		// is found.
		getPluginLocation((lStrOSName.indexOf(lStrWin) >= 0) ? SWT_WIN32_PLUGIN_ID : SWT_LINUX_PLUGIN_ID, SWT_NATIVE_PLUGIN);

		getPluginLocation(ADAPTER_PLUGIN_ID);

		getPluginLocation(ADAPTERLIBRARY_PLUGIN);
		getPluginLocation(RFTADAPTER_PLUGIN);
		getPluginLocation(RQMINTEGRATIONCLIENT_PLUGIN);
		getPluginLocation(ABDERA_PLUGIN);
		getPluginLocation(APACHE_LOGGING_PLUGIN);
         
		// if the set of properties has changed, then write
		if (newProps.size() != oldProps.size()) {
			needsUpdate = true;
		}
	}

	private void getPluginLocation(String pluginId) {
		getPluginLocation(pluginId, pluginId);
	}

	/**
	 * Records the plugin path under propName, and marks an update when the path changed or when a
	 * plugin that used to resolve no longer resolves.
	 */
	private void getPluginLocation(String pluginId, String propName)
	{
		Bundle bundle = Platform.getBundle(pluginId);
		String pluginLibraries = null;

		// If the plugin is not installed, getBundle returns null.  In that
		// case, no plugin location will be set.
		//
		if (bundle != null) {
			pluginLibraries = PluginUtilities.getPluginLocation(bundle);
			if (pluginLibraries != null) 
			{
				newProps.setProperty(propName, pluginLibraries);
				
				// A changed path in a bundle in debug mode is still stored, but it does not by
				// itself force a save.
				if (!pluginLibraries.equals(oldProps.getProperty(propName)) && !isBundleInDebugMode(bundle)) 
				{
					needsUpdate = true;
				}
			} 
			else 
			{
				// The plugin is installed but its path cannot be found. A stored entry is now
				// stale, so a rewrite is needed.
				String oldLibraries = oldProps.getProperty(propName);
				if (oldLibraries != null)
				{
					needsUpdate = true;
				}
			}
		}
	}

	/** 
	 * Checks to see if the bundle is in debug mode. If so, return true. If not, return false.
	 * 
	 * @param bundle bundle to be checked
	 * @return true if the bundle is in debug mode, otherwise false
	 */
	private static boolean isBundleInDebugMode(Bundle bundle) {
		if (bundle == null) return false;
		
		Version version = bundle.getVersion();
		if (version != null && version.getQualifier() != null && version.getQualifier().startsWith(DEBUG_BUNDLE_QUALIFIER)) {
			return true;
		}
		
		return false;
	}
	
	private static boolean is64xJVM(){
		// sun.arch.data.model is set by Oracle and OpenJDK JVMs. If it is missing, the JVM is
		// treated as 32-bit.
		return "64".equalsIgnoreCase(System.getProperty("sun.arch.data.model"));
	}
}
