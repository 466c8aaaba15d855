package com.ibm.rational.test.ft.clientbase;

import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.PluginUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * This classpath manager has specific knowledge of Rational Functional Tester Plug-Ins and filesystem location
 * 
 * This class extends ClasspathManager needs to get classpathes specific to each plugin class
 */
public class PluginClasspathManager extends ClasspathManager { 
	/**
	 * These locations are cached for the life of the class; null means not yet looked up, and for
	 * the datapool jars an empty string means looked up and not found.
	 */
	private static String datapoolAPILocation = null;
	private static String datapoolTestModelsAPILocation = null;
	private static String compileClasspath = null;
	private static String clientBaseLocation = null;	
	private static String clientBaseNlLocation = null;	
	private static String utilPluginLocation = null;	
	private static String playbackPluginLocation = null;	
	private static final String TPTP_PLATFORM_MODEL_PLUGIN = "org.eclipse.tptp.platform.models";
	private static final String HYADES_TEST_CORE_PLUGIN = "org.eclipse.hyades.test.core";
	private static final String TEST_MODELS_JAR = "test-models.jar";
	
	private static final String CLIENT_BASE_PLUGIN = "com.ibm.rational.test.ft.clientbase";
	private static final String CLIENT_BASE_NL_PLUGIN = "com.ibm.rational.test.ft.clientbase.nl";
	private static final String UTIL_BASE_PLUGIN = "com.ibm.rational.test.ft.util";
	private static final String PLAYBACK_BASE_PLUGIN = "com.ibm.rational.test.ft.playback";
	
	private static final FtDebug debug = new FtDebug("classpath");

	/**
	 * @return location of the datapool API bundle, or an empty string if it could not be resolved
	 */
	public static String getDatapoolApiJarLocation() {

		if (datapoolAPILocation == null) {

			Bundle bundle = Platform.getBundle(TPTP_PLATFORM_MODEL_PLUGIN);
			if (bundle != null) {
				try {
					File tptpJar = FileLocator.getBundleFile(bundle);
					datapoolAPILocation = getJarLocation(tptpJar);
				} catch (IOException e) {
					debug.stackTrace("Error in obtaining the datapool Jar", e, 0);
				} catch (Exception e) {
					debug.stackTrace("Unknown exception in obtaining the datapool Jar", e, 0);
				}
				// An empty string marks a failed lookup, so callers must test for both null and
				// empty before using the value.
				if (datapoolAPILocation == null) {
					// this is necessary so that no attempt is made to continually deduce the
					// nonexistent API Jar (that would be needlessly expensive)
					datapoolAPILocation = "";
				}
			} else {
				// A missing bundle leaves the cache null, so the lookup runs again on every call.
				debug.error("Error in resolving the bundle "+TPTP_PLATFORM_MODEL_PLUGIN);
			}
		}

		return datapoolAPILocation;
	}

	/**
	 * 
	 * @return location of test-models.jar, or an empty string if it could not be resolved
	 */
	public static String getDatapoolTestModelsApiJarLocation() {

		if (datapoolTestModelsAPILocation == null) {

			Bundle bundle = Platform.getBundle(HYADES_TEST_CORE_PLUGIN);
			if (bundle != null) {
				try {
					File testCore = FileLocator.getBundleFile(bundle);
					File testModelJar = new File(testCore.getPath(), TEST_MODELS_JAR);
					datapoolTestModelsAPILocation = getJarLocation(testModelJar);
				} catch (IOException e) {
					debug.stackTrace("Error in obtaining the datapool Jar", e, 0);
				} catch (Exception e) {
					debug.stackTrace("Unknown exception in obtaining the datapool Jar", e, 0);
				}
				if (datapoolTestModelsAPILocation == null) {
					// this is necessary so that no attempt is made to continually deduce the
					// nonexistent API Jar (that would be needlessly expensive)
					datapoolTestModelsAPILocation = "";
				}
			} else {
				// This message names the platform models bundle even though the test core bundle
				// was the one looked up.
				debug.error("Error in resolving the bundle "+TPTP_PLATFORM_MODEL_PLUGIN);
			}
		}
		return datapoolTestModelsAPILocation;
		
	}

		
	/**
	 * Returns null when the file is null or absent on disk, which the callers turn into the
	 * empty-string marker.
	 */
	private static String getJarLocation(File jar) {
		
		String apiLocation = null;

		if (jar != null && jar.exists()) {
			apiLocation =jar.getAbsolutePath();
		}

		return apiLocation;
	}

			
	
	/**
	 * The result is built once and cached, so a later call with a different dataStore still gets
	 * the classpath from the first call. Entries are joined with the platform path separator, and
	 * a separator goes in only when something precedes it, so no entry is empty.
	 */
	public static String getCompileClasspath(String dataStore) {
		
		if (compileClasspath == null) {
			
			StringBuffer classpath = new StringBuffer();
			String inputFiles = getInputFiles();
			String custJars = getCustomizationDirJars();
			String[] cachedPlugins = JavaSystemUtilities.getCachedIvoryPlugins();

			// Add input files to classpath
			if (inputFiles != null) {
				classpath.append(inputFiles);
			}

			// Add customization JARs to classpath
			if (custJars != null) {
				if (classpath.length() > 0)
					classpath.append(File.pathSeparator);
				classpath.append(custJars);
			}

			// Add ivory plugins to classpath
			if (cachedPlugins != null) {
				int nPlugins = cachedPlugins.length;
				for (int i = 0; i < nPlugins; i++) {
					if (classpath.length() > 0)
						classpath.append(File.pathSeparator);
					classpath.append(cachedPlugins[i]);
				}
			}
			
			// Provider paths are appended as given; a provider whose path is null adds the text
			// "null" to the classpath.
			ArrayList<IProjectCPWrapper> arr = ProjectClassPathManager.getProjectClassPathProviders();
			for (int i = 0; i < arr.size(); i++) {
				IProjectCPWrapper cpW = arr.get(i);
				if (classpath.length() > 0)
					classpath.append(File.pathSeparator);
				classpath.append(cpW.getPath());
			}
				
			// Add clientbase plugin to classpath
			String clientBase = getClientBaseLocation();
			if (clientBase != null) {
				if (classpath.length() > 0)
					classpath.append(File.pathSeparator);
				classpath.append(clientBase);
			}
			
			// Add datapool API jar to classpath
			String datapoolJarFileLocation = getDatapoolApiJarLocation();
			if(datapoolJarFileLocation != null && !datapoolJarFileLocation.equals("")) {
			     if (classpath.length() > 0) classpath.append(File.pathSeparator);
		     classpath.append(datapoolJarFileLocation);
			}
			
			// Add dataset jar to class path
			String datasetJarFileLocation = PluginUtilities.getDatasetJarLocationDir();
			if(datasetJarFileLocation != null && !datasetJarFileLocation.equals("")) {
				if (classpath.length() > 0) classpath.append(File.pathSeparator);
				classpath.append(datasetJarFileLocation);
			}
			
			// Add dataset client jars to class path
			List<String> datasetClientJarFileLocation = PluginUtilities.getDatasetClientJarLocationDir();
			if(datasetClientJarFileLocation != null && !datasetClientJarFileLocation.isEmpty()) {
				for (String loc: datasetClientJarFileLocation) {
					if (classpath.length() > 0) classpath.append(File.pathSeparator);
					classpath.append(loc);
				}
			}
			
			// Add datastore folder to classpath
			if (classpath.length() > 0)
				classpath.append(File.pathSeparator);
			// The datastore folder always comes last, so entries listed before it are found first
			// when the same class exists in both.
			classpath.append(new File(dataStore).getAbsolutePath());
			
			compileClasspath = classpath.toString();
			
		}
		
		return compileClasspath;
		
	}
	
	/**
	 * Return the location of the clientbase plugin
	 * @return location of the clientbase plugin or null
	 */
	public static String getClientBaseLocation() {
		if (clientBaseLocation == null) {
			clientBaseLocation = PluginUtilities.getPluginLocation(CLIENT_BASE_PLUGIN);
		}

		return clientBaseLocation;
	}

	/**
	 * Return the location of the clientbase.nl plugin
	 * @return location of the clientbase.nl plugin or null
	 */
	public static String getClientBaseNlLocation() {
		if (clientBaseNlLocation== null) {
			clientBaseNlLocation = PluginUtilities.getPluginLocation(CLIENT_BASE_NL_PLUGIN);
		}

		return clientBaseNlLocation;
	}
	
	/**
	 * Return the location of the com.ibm.rational.test.ft.util plugin
	 * @return
	 */
	public static String getUtilBaseLocation() {
		if (utilPluginLocation == null) {
			utilPluginLocation = PluginUtilities.getPluginLocation(UTIL_BASE_PLUGIN);
		}
		return utilPluginLocation;
	}
	
	/**
	 * Return the location of the com.ibm.rational.test.ft.playback plugin
	 * @return
	 */
	public static String getPlaybackBasePlugin() {
		if(playbackPluginLocation == null) {
			playbackPluginLocation = PluginUtilities.getPluginLocation(PLAYBACK_BASE_PLUGIN);
		}
		return playbackPluginLocation;
	}
	
}
