package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.CorePluginLog;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Perform actions relative to plugins
 * 
 */
public class PluginUtilities
{

  public static final String ECLIPSE_ENABLER_PLUGIN = "com.bravoria.test.ft.enabler.wsw"; //$NON-NLS-1$

  /**
   * Plugin id of the GEF enabler.
   */
  public static final String ECLIPSE_GEF_ENABLER_PLUGIN = "com.bravoria.test.ft.gef"; //$NON-NLS-1$

  public static final String RFT_DOC_PLUGIN = "com.ibm.rational.test.ft.doc"; //$NON-NLS-1$

  public static final String RFT_API_DOC_PLUGIN = "com.bravoria.test.ft.api.help"; //$NON-NLS-1$

  private static final String API_REFERENCES_DIR = "/ApiReference";

  private static final String ABDERA_PLUGIN = "org.apache.abdera"; //$NON-NLS-1$
  // File name prefixes of the datasets jars.
  public static final String DATASETS_BACKEND = "datasets-backend"; //$NON-NLS-1$
  public static final String DATASETS_CLIENT = "datasets-client"; //$NON-NLS-1$

  private static FtDebug debug = new FtDebug("core"); //$NON-NLS-1$

  /**
   * Retrieve the specified plugin's class loader for the given class. If the
   * bundle is not found, does not contain the given class, or any exception is
   * thrown, null is returned.
   * 
   * @param pluginId
   *          the plugin id that contains the desired class loader.
   * @param className
   *          the class containing the desired class loader.
   * @return the given plugins class loader.
   */
  public static ClassLoader getPluginClassLoader(String pluginId, String className)
  {
    // Gives the loader of the class as resolved through the bundle. Missing bundles and any
    // Throwable, including linkage errors, yield null.
    Class c;
    ClassLoader cl = null;

    try {
      Bundle bundle = Platform.getBundle(pluginId);
      if (bundle == null) {
        return cl;
      }
      c = bundle.loadClass(className);
      if (c == null) {
        return cl;
      }
      cl = c.getClassLoader();
    } catch (Throwable e) {
    }

    return cl;
  }

  /**
   * Retrieve the specified plugin location
   * 
   * @param pluginId
   *          the plugin id
   * @return the plugin location
   */
  public static String getPluginLocation(String pluginId)
  {
    return getPluginLocation(pluginId, true);
  }

  /**
   * Retrieve the specified plugin location
   * 
   * @param pluginId
   *          the plugin id
   * @param onlyJars
   *          consider only plugin jars
   * @return the plugin location
   */
  public static String getPluginLocation(String pluginId, boolean onlyJars)
  {
    // A missing bundle logs warning 5 with the id and returns null.
    Bundle bundle = Platform.getBundle(pluginId);
    if (bundle == null) {
      CorePluginLog.logWarning(CorePluginLog.BUNDLE_NOT_FOUND, pluginId);
      return null;
    } else {
      return getPluginLocation(bundle, onlyJars);
    }
  }

  /**
   * Retrieve the specified plugin location
   * 
   * @param bundle
   *          the plugin bundle
   * @param onlyJars
   *          consider only plugin jars
   * @return the plugin location
   */
  public static String getPluginLocation(Bundle bundle, boolean onlyJars)
  {
    File bundleFile = null;
    try {
      // For a jarred bundle this is the jar file. For an exploded bundle it is its directory.
      bundleFile = FileLocator.getBundleFile(bundle);
      if (bundleFile == null || !bundleFile.exists()) {
        CorePluginLog.logError(CorePluginLog.PLUGIN_JAR_NOT_FOUND, bundleFile.getPath());
        return null;
      } else {
        // With onlyJars, directory-installed bundles give null, so callers only ever receive jar
        // paths.
        if (onlyJars && bundleFile.isDirectory()) {
          return null;
        } else {
          if (FtDebug.DEBUG)
            debug.debug("File path " + bundleFile.getPath() + " File cannonical path " + bundleFile.getCanonicalPath()); //$NON-NLS-1$ //$NON-NLS-2$
          // The canonical path resolves "." and ".." segments and symbolic links.
          return bundleFile.getCanonicalPath();
        }
      }
    } catch (Throwable e) {
      // Any failure, including the IOException from canonicalization, is logged as error 3 and
      // null is returned.
      CorePluginLog.logError(CorePluginLog.CANT_GET_PLUGIN_PATH, e);
    }
    return null;
  }

  /**
   * Get bundle class path jars for a bundle. For a directory bundle, each entry of the bundle class path is appended to the installed bundle
   * location.
   * 
   * @param bundle
   *          the {@link Bundle}
   * @return the bundle location or the class path entries, or null on failure
   */
  public static String getPluginLocation(Bundle bundle)
  {
    File bundleFile = null;
    try {
      bundleFile = FileLocator.getBundleFile(bundle);
      if (bundleFile == null || !bundleFile.exists()) {
        CorePluginLog.logError(CorePluginLog.PLUGIN_JAR_NOT_FOUND, bundleFile.getPath());
        return null;
      } else {
        if (bundleFile.isDirectory()) {
          if (bundle.getHeaders() == null)
            return bundleFile.getCanonicalPath();

          // This is the Bundle-ClassPath manifest header. Only directory bundles expand it; jar
          // bundles return the jar path.
          String bundleClasspath = bundle.getHeaders().get("Bundle-ClassPath"); //$NON-NLS-1$
          if (bundleClasspath == null) {
            // there is no bundle class path, return the bundle location.
            return bundleFile.getCanonicalPath();
          }
          // bundles exists and also contains the bundle class path

          String libs[] = bundleClasspath.split(","); //$NON-NLS-1$
          StringBuffer paths = new StringBuffer(""); //$NON-NLS-1$
          for (int i = 0; i < libs.length; i++) {
            paths.append(bundleFile.getCanonicalPath());
            paths.append(File.separator);
            paths.append(libs[i]);
            // The separator goes only between entries, so the result has no trailing separator.
            if (i < (libs.length - 1))
              paths.append(File.pathSeparator);
          }

          return paths.toString();
        } else {
          if (FtDebug.DEBUG)
            debug.debug("File path " + bundleFile.getPath() + " File cannonical path " + bundleFile.getCanonicalPath()); //$NON-NLS-1$ //$NON-NLS-2$
          return bundleFile.getCanonicalPath();
        }
      }
    } catch (Throwable e) {
      CorePluginLog.logError(CorePluginLog.CANT_GET_PLUGIN_PATH, e);
    }
    return null;
  }

  /**
   * Add log4j to path
   * 
   * @param bundleFile
   *          the bundle
   * @param paths
   *          The stringbuffer
   * @exception IOException
   *              throws IOException
   */
  private static void addLog4JToPath(File bundleFile, StringBuffer paths) throws IOException
  {
    if (FtDebug.DEBUG)
      debug.verbose("Processing Abdera plugin for log4j plugin");

    // Looks only in the bundle's lib folder. The match that is appended ends with a path separator
    // so a further entry can follow.
    File lib = new File(bundleFile.getCanonicalPath() + File.separator + "lib"); //$NON-NLS-1$

    if (lib.exists()) {

      // Get all files starting with log4j
      File[] log4JFile = lib.listFiles(new FilenameFilter() {

        public boolean accept(File dir, String name)
        {
          return name.startsWith("log4j-");

        }

      });

      // if log4j doesn't exist log . Continue with the execution.
      if (log4JFile.length == 0) {
        if (FtDebug.DEBUG)
          debug.warning("log4j wasn't found in abdera ");
      } else {
        // File.listFiles gives no ordering guarantee, so with several log4j- jars the one chosen
        // is not fixed.
        String thefile = bundleFile.getCanonicalPath() + File.separator + "lib/" + log4JFile[0].getName() + File.pathSeparator; //$NON-NLS-1$
        if (FtDebug.DEBUG)
          debug.verbose("Added " + thefile + "to path");
        paths.append(thefile);
      }
    } else {
      if (FtDebug.DEBUG)
        debug.debug("Lib folder Does not exist in abdera plugin");// log4j doesn't exist log. Continue with the execution.
    }
  }

  /**
   * Retieve the specified plugin location
   * 
   * @param bundle
   *          the bundle
   * @return the plugin location
   */
  public static String internalgetPluginOutputLocation(Bundle bundle)
  {
    // Passes onlyJars false, so directory bundles count too. "/p/x" becomes "/p/x/bin".
    StringBuffer sb = new StringBuffer(getPluginLocation(bundle, false));
    sb.append(File.separatorChar);
    sb.append("bin");
    return sb.toString();
  }

  private static String apiDocJar = null;

  /**
   * Get the location of the API reference doc jar location.
   * 
   * @return the doc jar location
   */
  public static String getApiDocJar()
  {
    try {
      // Only a successful lookup is cached. A failure leaves null so the next call searches again.
      if (apiDocJar == null) {
        Bundle apiBundle = Platform.getBundle(RFT_API_DOC_PLUGIN);
        if (apiBundle != null) {
          // The first URL found for the ApiReference entry is kept as its external form.
          URL[] apiReferences = FileLocator.findEntries(apiBundle, new Path(API_REFERENCES_DIR));
          if (apiReferences != null && apiReferences.length > 0) {
            apiDocJar = apiReferences[0].toExternalForm();
            return apiDocJar;
          }
        }
      }
    } catch (Throwable th) {
      debug.stackTrace("Error in getting stacktrace", th, 0);
    }
    return apiDocJar;
  }

  /**
   * Get the location of the html doc jar location
   * 
   * @return the doc jar location
   */
  public static String getDocJar()
  {
    String result = getPluginLocation(RFT_DOC_PLUGIN);
    return result;
  }

  private static String pluginEnablerLocation = null;

  /**
   * Get the path of the installed enabler plugin.
   * 
   * @return The enabler plugin path.
   */
  public static String getEnablerPluginDir() {
    // A cached path is reused only while it still exists on disk. Otherwise the search is
    // repeated.
    if (pluginEnablerLocation != null && new File(pluginEnablerLocation).exists())
      return pluginEnablerLocation;

    // try to findout enablerplugin app
    String ins_dir = JavaSystemUtilities.getInstallDir();
    File install_directory = new File(ins_dir);
    // The enabler is searched under EclipseEnabler/plugins beside the install directory's parent.
    // If there is no parent, the previous cached value is returned.
    String parentDirectory = install_directory.getParent();
    if (parentDirectory != null) {
      StringBuffer dir = new StringBuffer(parentDirectory);
      dir.append(File.separatorChar);
      dir.append("EclipseEnabler"); //$NON-NLS-1$
      dir.append(File.separatorChar);
      dir.append("plugins"); //$NON-NLS-1$
      dir.append(File.separatorChar);
      String enablerPluginFile = null;
      final Vector<String> v = new Vector<String>();
      File enablerPluginDirectory = new File(dir.toString());
      // listFiles is used only for the filter's side effect of collecting names. Names are
      // lowercased before the prefix test.
      enablerPluginDirectory.listFiles(new FilenameFilter() {

        public boolean accept(File dir, String name) {
          if (name.toLowerCase().startsWith(PluginUtilities.ECLIPSE_ENABLER_PLUGIN)) {
            v.add(name);
            return true;
          } else
            return false;
        }

      });

      try {
        // Sorting is lexical and the last name is taken as the newest, so "x_9" sorts after
        // "x_10".
        Collections.sort(v);
        // lastElement throws on an empty vector. The catch leaves enablerPluginFile null, which
        // logs error 3 and clears the cache.
        enablerPluginFile = v.lastElement();
      } catch (Exception e) {
        // all fail return null.
      }
      if (enablerPluginFile != null) {
        dir.append(enablerPluginFile);
        pluginEnablerLocation = dir.toString();
      } else {
        CorePluginLog.logError(CorePluginLog.CANT_GET_PLUGIN_PATH, dir.toString());
        pluginEnablerLocation = null;
      }
    }

    return pluginEnablerLocation;
  }

  private static String gefpluginEnablerLocation = null;

  /**
   * Get the path of the installed GEF enabler plugin.
   * 
   * @return The GEF enabler plugin path.
   */
  public static String getGEFEnablerPluginPath()
  {
    // Same search as getEnablerPluginDir, with the GEF prefix.
    if (gefpluginEnablerLocation != null && new File(gefpluginEnablerLocation).exists())
      return gefpluginEnablerLocation;

    // try to find the enabler plugin app
    String ins_dir = JavaSystemUtilities.getInstallDir();
    File install_directory = new File(ins_dir);
    String parentDirectory = install_directory.getParent();

    if (parentDirectory != null) {
      StringBuffer dir = new StringBuffer(parentDirectory);
      dir.append(File.separatorChar);
      dir.append("EclipseEnabler"); //$NON-NLS-1$
      dir.append(File.separatorChar);
      dir.append("plugins"); //$NON-NLS-1$
      dir.append(File.separatorChar);
      String enablerPluginFile = null;
      final Vector<String> v = new Vector<String>();
      File enablerPluginDirectory = new File(dir.toString());
      enablerPluginDirectory.listFiles(new FilenameFilter() {

        public boolean accept(File dir, String name) {
          if (name.toLowerCase().startsWith(PluginUtilities.ECLIPSE_GEF_ENABLER_PLUGIN)) {
            v.add(name);
            return true;
          } else
            return false;
        }

      });

      try {
        Collections.sort(v);
        enablerPluginFile = v.lastElement();
      } catch (Exception e) {
        // all fail return null.
      }

      if (enablerPluginFile != null) {
        dir.append(enablerPluginFile);
        gefpluginEnablerLocation = dir.toString();
      } else {
        CorePluginLog.logError(CorePluginLog.CANT_GET_PLUGIN_PATH, dir.toString());
        gefpluginEnablerLocation = null;
      }
    }

    return gefpluginEnablerLocation;
  }

  private static String ECLIPSE_QUALIFIER = null;

  /**
   * Return the qualifier that was used by the installed Eclipse plugin.
   * 
   * @return - the Eclipse Enabler qualifier.
   */
  public static String getEnablerQualifier()
  {
    // The result is cached, including the empty string, so later calls never search again.
    if (ECLIPSE_QUALIFIER != null) {
      return ECLIPSE_QUALIFIER;
    }
    String enablerDirectory = null;
    if (pluginEnablerLocation == null) {
      enablerDirectory = getEnablerPluginDir();
    }
    // The value is read from the field that getEnablerPluginDir fills.
    enablerDirectory = pluginEnablerLocation;
    if (enablerDirectory != null) {
      // parse through the plugin name configuration location string to
      // find the qualifier
      int index = enablerDirectory.lastIndexOf("."); //$NON-NLS-1$
      if (index > 0) {
        ECLIPSE_QUALIFIER = enablerDirectory.substring(index + 1, enablerDirectory.length());
      }
    }

    ECLIPSE_QUALIFIER = ((ECLIPSE_QUALIFIER == null) || (ECLIPSE_QUALIFIER.length() < 4)) ? "" : "." + ECLIPSE_QUALIFIER; //$NON-NLS-1$ //$NON-NLS-2$

    return ECLIPSE_QUALIFIER;
  }

  private static String ECLIPSE_GEF_QUALIFIER = null;

  /**
   * Return the qualifier that was used by the installed Eclipse GEF enabler plugin.
   * 
   * @return - the Eclipse GEF Enabler qualifier.
   */
  public static String getGEFEnablerQualifier()
  {
    if (ECLIPSE_GEF_QUALIFIER != null) {
      return ECLIPSE_GEF_QUALIFIER;
    }
    String enablerDirectory = null;
    if (gefpluginEnablerLocation == null) {
      enablerDirectory = getGEFEnablerPluginPath();
    }
    enablerDirectory = gefpluginEnablerLocation;
    if (enablerDirectory != null) {
      // parse through the plugin name configuration location string to find the qualifier
      String pluginName = enablerDirectory;
      // The GEF location ends in a file extension, so it is cut off before the qualifier is read.
      // "x.qual1234.jar" gives ".qual1234".
      int index = pluginName.lastIndexOf("."); // strip off the file extension //$NON-NLS-1$
      pluginName = enablerDirectory.substring(0, index);
      index = pluginName.lastIndexOf("."); //$NON-NLS-1$
      if (index > 0) {
        ECLIPSE_GEF_QUALIFIER = pluginName.substring(index + 1, pluginName.length());
      }
    }

    ECLIPSE_GEF_QUALIFIER = ((ECLIPSE_GEF_QUALIFIER == null) || (ECLIPSE_GEF_QUALIFIER.length() < 4)) ? "" : "." + ECLIPSE_GEF_QUALIFIER; //$NON-NLS-1$ //$NON-NLS-2$

    return ECLIPSE_GEF_QUALIFIER;
  }

  private static String enablerFeatureLocation = null;

  /**
   * Get the enabler feature location. This returns the eclipse enabler feature
   * directory path.
   * 
   * @return The Feature dir path
   */
  public static String getEnablerFeatureDir()
  {
    if (enablerFeatureLocation != null && new File(enablerFeatureLocation).exists()) {
      return enablerFeatureLocation;
    }
    // The result is cached while the directory exists.
    enablerFeatureLocation = getFeatureDir("com.bravoria.test.ft.enabler.wsw"); //$NON-NLS-1$
    return enablerFeatureLocation;
  }

  private static String gefenablerFeatureLocation = null;

  /**
   * Get the GEF enabler feature location. This returns the eclipse GEF enabler feature
   * directory path.
   * 
   * @return The Feature dir path
   */
  public static String getgefEnablerFeatureDir()
  {
    if (gefenablerFeatureLocation != null && new File(gefenablerFeatureLocation).exists()) {
      return gefenablerFeatureLocation;
    }
    gefenablerFeatureLocation = getFeatureDir("com.bravoria.test.ft.gef"); //$NON-NLS-1$
    return gefenablerFeatureLocation;
  }

  /**
   * Get feature directory.
   * 
   * @param featureName
   *          The name of the feature - this is also used to form the filter.
   * @return The feature dir path
   */
  private static String getFeatureDir(final String featureName)
  {
    // Unlike the plugin lookups, when nothing matches this returns the features directory itself,
    // with its trailing separator, and logs error 3. It returns null only when the install
    // directory has no parent.
    String ins_dir = JavaSystemUtilities.getInstallDir();
    String featuredir = null;
    File installationDirectory = new File(ins_dir);
    String parentDirectory = installationDirectory.getParent();
    if (parentDirectory != null) {
      StringBuffer dir = new StringBuffer(parentDirectory);
      dir.append(File.separatorChar);
      dir.append("EclipseEnabler"); //$NON-NLS-1$
      dir.append(File.separatorChar);
      dir.append("features"); //$NON-NLS-1$
      dir.append(File.separatorChar);
      String enablerFeatureDir = null;
      final Vector<String> v = new Vector<String>();
      File enablerFeatureDirectory = new File(dir.toString());
      enablerFeatureDirectory.listFiles(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          if (name.toLowerCase().startsWith(featureName)) {
            v.add(name);
            return true;
          } else
            return false;
        }
      });
      try {
        Collections.sort(v);
        // The feature with the lexically greatest name wins.
        if (v.size() > 0 && v.lastElement() != null)
          enablerFeatureDir = v.lastElement();
      } catch (Exception e) {
        System.err.println("Error getting feature directory "); //$NON-NLS-1$
        e.printStackTrace();
      }
      if (enablerFeatureDir != null) {
        dir.append(enablerFeatureDir);
      } else {
        CorePluginLog.logError(CorePluginLog.CANT_GET_PLUGIN_PATH, dir.toString());
      }
      featuredir = dir.toString();
    }
    return featuredir;
  }

  /**
   * Get the enabler install location, which is the enabler plugin directory.
   * 
   * @return The enabler plugin path
   */
  public static String getEnablerInstallDir()
  {
    return PluginUtilities.getEnablerPluginDir();
  }

  private static String datasetJarLocation = null;

  /**
   * This method looks for the datasets-backend jar. This is necessary for enabling RFT runtime methods for datasets.
   * 
   * @return dataset jar location
   */
  public static String getDatasetJarLocationDir() {
    // The jar is searched for in the dataset folder directly under the install directory.
    if (datasetJarLocation != null && new File(datasetJarLocation).exists()) {
      return datasetJarLocation;
    }
    // A cached path that no longer exists is returned unchanged. A new search happens only while
    // the field is null.
    if (datasetJarLocation == null) {
      String ins_dir = JavaSystemUtilities.getInstallDir();
      if (ins_dir != null) {
        StringBuffer dir = new StringBuffer(ins_dir);
        dir.append(File.separatorChar);
        dir.append("dataset"); //$NON-NLS-1$
        dir.append(File.separatorChar);
        String datasetJarFile = null;
        final Vector<String> v = new Vector<String>();
        File datasetJarDirectory = new File(dir.toString());
        datasetJarDirectory.listFiles(new FilenameFilter() {
          public boolean accept(File dir, String name) {
            if (name.toLowerCase().startsWith(PluginUtilities.DATASETS_BACKEND)) {
              v.add(name);
              return true;
            } else
              return false;
          }
        });
        try {
          // There is no sort here, so the last name in listing order is used.
          datasetJarFile = v.lastElement();
        } catch (Exception e) {
          // all fail return null.
        }
        if (datasetJarFile != null) {
          dir.append(datasetJarFile);
          datasetJarLocation = dir.toString();
        } else {
          CorePluginLog.logError(CorePluginLog.CANT_GET_PLUGIN_PATH, dir.toString());
          datasetJarLocation = null;
        }
      }
    }
    return datasetJarLocation;
  }

  private static List<String> datasetClientJarLocation = new ArrayList<String>();

  /**
   * This method looks for the datasets-client jars in the feign directory.
   * 
   * @return dataset client jar locations
   */
  public static List<String> getDatasetClientJarLocationDir() {
    // The cache counts only with exactly two entries that both exist.
    if (datasetClientJarLocation != null && datasetClientJarLocation.size() == 2 && new File(datasetClientJarLocation.get(0)).exists()
            && new File(datasetClientJarLocation.get(1)).exists()) {
      return datasetClientJarLocation;
    }
    // A search happens only for a null or empty list. A list of another size is returned as is.
    if (datasetClientJarLocation == null || datasetClientJarLocation.isEmpty()) {
      String ins_dir = JavaSystemUtilities.getInstallDir();
      // The feign folder sits two levels above the install directory.
      String feign_dir = new File(ins_dir).getParentFile().getParent();
      if (feign_dir != null) {
        StringBuffer dir = new StringBuffer(feign_dir);
        dir.append(File.separatorChar);
        dir.append("feign"); //$NON-NLS-1$
        dir.append(File.separatorChar);
        final Vector<String> v = new Vector<String>();
        File datasetJarDirectory = new File(dir.toString());
        datasetJarDirectory.listFiles(new FilenameFilter() {
          public boolean accept(File dir, String name) {
            if (name.toLowerCase().startsWith(PluginUtilities.DATASETS_CLIENT)) {
              v.add(name);
              return true;
            } else {
              return false;
            }
          }
        });
        if (!v.isEmpty()) {
          if (datasetClientJarLocation == null) {
            datasetClientJarLocation = new ArrayList<String>();
          }
          for (String datasetJarFile : v) {
            // Every matching jar is added, in listing order.
            StringBuffer tempDir = new StringBuffer(dir.toString() + datasetJarFile);
            datasetClientJarLocation.add(tempDir.toString());
          }
        } else {
          CorePluginLog.logError(CorePluginLog.CANT_GET_PLUGIN_PATH, dir.toString());
          // With no match, the field is set to null and the call returns null.
          datasetClientJarLocation = null;
        }
      }
    }
    return datasetClientJarLocation;
  }

}
