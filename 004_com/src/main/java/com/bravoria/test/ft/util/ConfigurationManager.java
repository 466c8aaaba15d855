/*
 * Keeps the process-wide configuration list in static state. getCurrentConfig loads it lazily from
 * a configuration file, reloads it when that file's modification time moves past the loaded one,
 * and hands back the first Configuration with any missing sublists filled in. Loading also strips
 * IE browsers on Windows 11 and may write the file back to the shared location.
 * mergeConfigurationFiles folds the first configuration of a second file into the first
 * configuration of an existing file and saves the result. A separate group of static fields tracks
 * the last selected application and a most-recently-used list held in window UI preferences.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.application.RationalFtMain;
import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.EclipseShellList;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.ui.WindowUIPreferences;

import java.io.File;
import java.util.Vector;

public class ConfigurationManager {

	private static final String CONFIGURATION_FILE_BASE = "configurations";
	private static final String CONFIGURATION_FILE_EXTENSION = "rftcfg";

	/**
	 * Null means not yet loaded, or flushed; getDefaultConfig replaces null with an empty list on
	 * demand.
	 */
	private static ConfigurationList configurationList = null;
	/**
	 * The ConfigFile the list came from. getCurrentConfig loads only while this is null, and
	 * compares its last-modified time with the file on disk to detect changes.
	 */
	private static ConfigFile configFile = null;
	
	private static String lastAppSelected = null;
	/**
	 * Cached MRU array; null until addToMruList reads it from preferences or builds it.
	 */
	private static String[] mruList = null;
	private static String STARTAPP_PREFERENCES = "StartApplicationPreferences";
	private static String LASTAPP_SELECTED = "LastAppSelected";
	private static String APP_MRU_LIST = "AppMostRecentlyUsedList";
	private static WindowUIPreferences preferences = null;

    /**
     * Compared with Browser.getKind() and the OS name in removeUnsupported; contentEquals and
     * contains are both case-sensitive.
     */
    private static String ieBrowser = "IE";
    private static String win11 = "Windows 11";


	public static ConfigurationList getConfigurationList() {
		return configurationList;
	}
	
	public static synchronized void setConfigurationList(ConfigurationList configurationList) {
	  ConfigurationManager.configurationList = configurationList;
	}
	
	/**
	 * The first list given becomes the shared list by reference; later lists have their entries
	 * appended to it.
	 */
	public static synchronized void addConfigurationList(ConfigurationList configList) {
	  if (configurationList == null)
		configurationList = configList;
	  else
		configurationList.addConfigurations(configList);
	}
	
	/**
	 * Acts like addConfigurationList for configList1 and then always appends configList2, even
	 * when configList1 has just become the shared list.
	 */
	public static synchronized void addConfigurationLists(ConfigurationList configList1, ConfigurationList configList2)
	{
	  if (configurationList == null)
		configurationList = configList1;
	  else
		configurationList.addConfigurations(configList1);
	  configurationList.addConfigurations(configList2);
	}
	
	public static Configuration getCurrentConfig() {
		return getCurrentConfig(false);
	}

	/**
	 * ConfigReadException is rethrown here without a throws clause, so it is unchecked; callers
	 * choose whether to receive it or get null.
	 */
	public static Configuration getCurrentConfig(boolean throwException) {
		
	  //determine if we have a new file
	  if (configFile != null) {
	    String path = getCurrentConfigFileName();
		if (path != null) {
		  // A missing file keeps lastModified at 0, which does not exceed a stored time of 0 or
		  // more, so a vanished file alone does not force a flush.
		  long lastModified = 0L;
		  File f = new File(path);
		  if (f.exists()) {
		    lastModified = f.lastModified();
		  }
		  
		  //compare last modified date
		  if (lastModified > configFile.getLastModified())
		    flushCurrentConfig();
		}
	  }
			
		try {
		  // Loading is gated on configFile, not on the list, so a list set earlier through
		  // setConfigurationList gets the file's entries appended to it on first load.
		  if (configFile == null)
		 	loadConfigFile();
		}
		catch (ConfigReadException e) {
			if (throwException == true)
				throw e;
			// When load fails, configFile has already been assigned in loadConfigurationFile, so
			// later calls skip loading unless the timestamp check or flushCurrentConfig clears it.
			return null;
		}
		
		// The result comes from getDefaultConfig even after a successful load, so an empty file
		// still yields a usable Configuration.
		return getDefaultConfig();
	}

    /**
     * The alternate file name from RationalFtMain takes precedence; otherwise the shared path is
     * used, which may itself be null.
     */
    private static String getCurrentConfigFileName() {

	  String path;
      if ((path = RationalFtMain.getOtherConfigFileName()) == null)
		path = getSharedFileName();
      
      return path;
    }

	/**
	 * Always returns element 0. It creates an empty list, or an empty Configuration with empty
	 * application, JVM, browser and Eclipse shell lists, when these are absent. Null sublists of
	 * an existing first configuration are filled in, but Defaults is left as found.
	 */
	public static Configuration getDefaultConfig() {
		
		/* If we don't have a configuration list, then create one */
		
		if (ConfigurationManager.configurationList == null) {
		  ConfigurationList configurationList = new ConfigurationList(); 
		  setConfigurationList(configurationList);
		}
		
		if (ConfigurationManager.configurationList.size() == 0) {
			Configuration configuration = new Configuration();
			ApplicationList applist = new ApplicationList();
			JVMList jvmlist = new JVMList();
			BrowserList browserlist = new BrowserList();
			EclipseShellList eclipselist = new EclipseShellList();

		    configuration.setApplicationList(applist);
		    configuration.setJvmList(jvmlist);
		    configuration.setBrowserList(browserlist);
		    configuration.setEclipseShellList(eclipselist);
		    ConfigurationManager.configurationList.addConfiguration(configuration);
		}
		
		Configuration configuration = ConfigurationManager.configurationList.elementAt(0);

		if (configuration.getApplicationList() == null) {
			ApplicationList applist = new ApplicationList();
			configuration.setApplicationList(applist);
		}

		if (configuration.getJvmList() == null) {
			JVMList jvmlist = new JVMList();
			configuration.setJvmList(jvmlist);
		}

		if (configuration.getBrowserList() == null) {
			BrowserList browserlist = new BrowserList();
			configuration.setBrowserList(browserlist);
		}

		if (configuration.getEclipseShellList() == null) {
			EclipseShellList eclipselist = new EclipseShellList();
			configuration.setEclipseShellList(eclipselist);
		}
		
		return configuration;
	}

	
	/**
	 * Clearing both fields makes the next getCurrentConfig read the file again.
	 */
	public static synchronized void flushCurrentConfig() {
		configurationList = null;
		configFile = null;
	}
	
	/**
	 * Nothing is written while an alternate file is in use, so the shared file is not overwritten
	 * with configurations loaded from that other file.
	 */
	public static void storeCurrentConfig() {
		
		if (RationalFtMain.getOtherConfigFileName() != null)
			return;
			
		storeConfigFile();
	}	

	private static void loadConfigFile() throws ConfigReadException {

	  String path = null;
	  
	  path = getCurrentConfigFileName();
  	  if (path != null)
	    loadConfigurationFile(path);
	}

	/**
	 * Always targets the shared path, whichever file was loaded.
	 */
	private static void storeConfigFile() {
	  String path = getSharedFileName();
	  
	  if (path != null)
	    storeConfigurationFile(path);
	}
	
	/**
	 * configFile is assigned before load, so it stays non-null even if load throws.
	 */
	private static synchronized void loadConfigurationFile(String filename) 
			throws ConfigReadException
	{
		configFile = new ConfigFile();
	
		configFile.load(filename);
		ConfigurationList configurationList = configFile.getConfigurations();
		if (configurationList != null) {
			addConfigurationList(configurationList);
		}
		// removeUnsupported inspects configFile's own list; when the shared list was null before
		// loading, this is the very object now held as the shared list.
		removeUnsupported();
	}
	
	/**
	 * Removes browsers of kind IE from every configuration in the loaded file when the OS name
	 * contains Windows 11, and saves only if something was removed.
	 */
	private static void removeUnsupported() {

	  boolean changed = false;
	  
	  if (configFile != null) {
        ConfigurationList list = configFile.getConfigurations();
        if (list != null && list.size() > 0) {
          for (int i =0; i < list.size(); i++) {
            Configuration config = list.elementAt(i);
		    BrowserList blist = config.getBrowserList();
		    
		    // Walks backwards so that remove(j) does not shift indexes still to be visited.
		    // Example: length 3 with IE at index 1: j=2 is kept, j=1 is removed, j=0 is
		    // unaffected.
		    for (int j = blist.length() -1; j >= 0; j--) {
		      Browser browser = blist.getBrowser(j);
                              
              /* if browser is IE and OS is Windows 11, remove it from the list */
  
              if (ieBrowser.contentEquals(browser.getKind())) {
  
                boolean isWin11 = OperatingSystem.getCurrentName().contains(win11);
  
                if (isWin11) {
                  blist.remove(j);
                  changed = true;
                }
              }
		    }
          }
        }
	  }
	  
	  // Saving goes through storeCurrentConfig, so removals are not persisted while an alternate
	  // file is in use.
	  if (changed)
	    storeCurrentConfig();
	}
	
	/**
	 * Loading existingFile replaces configFile, and its configurations are merged into the shared
	 * list as in a normal load. newFile's first configuration is then folded into existingFile's
	 * first configuration, and the result is saved back to existingFile.
	 */
	public static synchronized void mergeConfigurationFiles(String existingFile, String newFile)
	throws ConfigReadException
	{
		configFile = new ConfigFile();
		configFile.load(existingFile);
		
		/* Load existing config file */
		
		ConfigurationList configurationList = configFile.getConfigurations();
		if (configurationList != null) {
			addConfigurationList(configurationList);
		}
		
		ConfigurationList configurationListnew = new ConfigurationList();
		
		/* Add new configuration and write it to existing config */

		configurationListnew = addNewConfigInList(configurationList,newFile);

		// addNewConfigInList returns the list it was given, so the shared list becomes
		// existingFile's own list, replacing whatever the merge above had built.
		ConfigurationManager.configurationList = configurationListnew;
		
		storeConfigurationFile(existingFile);
	}

	/**
	 * Reads fileName with XmlPersist and merges its first configuration into configlist's first
	 * one: applications through merge, JVM, browser and Eclipse shell lists through append. Both
	 * files need at least one configuration with non-null sublists and Defaults, since each is
	 * dereferenced directly.
	 */
	private static ConfigurationList addNewConfigInList(ConfigurationList configlist, String fileName) {
		
		ConfigFile configFilenew = null;
		XmlPersist xmlPersist = new XmlPersist();
		// Load new config file
		configFilenew = (ConfigFile) xmlPersist.persistIn(fileName, null);
	
		ConfigurationList configurationListnew = configFilenew.getConfigurations();

		Configuration configurationnew = configurationListnew.elementAt(0);
		Configuration configuration = configlist.elementAt(0);

		ApplicationList applist = configuration.getApplicationList();
		ApplicationList applistnew = configurationnew.getApplicationList();
		
		JVMList jvmlist = configuration.getJvmList();
		JVMList jvmlistnew = configurationnew.getJvmList();
		
		BrowserList browserlist = configuration.getBrowserList();
		BrowserList browserlistnew = configurationnew.getBrowserList();

		EclipseShellList eclipselist = configuration.getEclipseShellList();
		EclipseShellList eclipselistnew = configurationnew.getEclipseShellList();
		
		Defaults defaultlist = configuration.getDefaults();
		Defaults defaultlistnew = configurationnew.getDefaults();
		
		/* Appending config list */
		
		applist.merge(applistnew);
		jvmlist.append(jvmlistnew);
		browserlist.append(browserlistnew);
		eclipselist.append(eclipselistnew);
		
		/* Replacing defaults values from new config */
		
		if (defaultlistnew.getDefaultJavac() != null)
			defaultlist.setDefaultJavac(defaultlistnew.getDefaultJavac());
		if (defaultlistnew.getDefaultBrowser() != null)
			defaultlist.setDefaultBrowser(defaultlistnew.getDefaultBrowser());
		if (defaultlistnew.getDefaultJVM() != null)
			defaultlist.setDefaultJVM(defaultlistnew.getDefaultJVM());
		return configlist;
    }

	/**
	 * Creates an empty ConfigFile when none is loaded, so storing works before any load.
	 */
	private static synchronized void storeConfigurationFile(String filename) {
		if (configFile == null)
			configFile = new ConfigFile();
		
		if (configurationList == null) {
			configurationList = getConfigurationList();
		}
			
		configFile.putConfigurations(configurationList, filename);
		// chmod a+w lets every user on non-Windows systems overwrite the shared file.
		if (!OperatingSystem.isWindows())
			OperatingSystem.exec("chmod a+w " + filename, null);
	}

	/**
	 * Yields directory + separator + "configurations.rftcfg", or null when there is no writable
	 * per-user directory.
	 */
	public static String getLocalFileName() {
		String path = FileManager.getWritablePerUserDirectory();
		if (path != null) {
		  path = path + File.separator + CONFIGURATION_FILE_BASE + "." + CONFIGURATION_FILE_EXTENSION;
		}
		return path;

	}

	/**
	 * Same name pattern under the OS configuration directory; null when that directory is unknown.
	 */
	public static String getSharedFileName() {
		String path = OperatingSystem.getConfigurationDir();
		if (path != null) {
			path = path + File.separator + CONFIGURATION_FILE_BASE + "." + CONFIGURATION_FILE_EXTENSION;
		}
		return path;
	}
		
	/**
	 * Reads the value lazily from the StartApplicationPreferences store and caches it once found;
	 * a null result is not cached, so each call tries again.
	 */
	public static String getLastAppSelected() {
		if (lastAppSelected == null) {
			if (preferences == null) {
				preferences = WindowUIPreferences.getWindowUIPreferences (STARTAPP_PREFERENCES);
			}
			if (preferences != null) {
				lastAppSelected = (String) preferences.getProperty (LASTAPP_SELECTED);
			}
		}
		return lastAppSelected;
	}	
	
	/**
	 * The value is always kept in memory, but it is persisted, and the MRU list updated, only when
	 * a preferences object exists; a null value is stored but never added to the MRU list.
	 */
	public static void setLastAppSelected(String lastAppSelected) {
		ConfigurationManager.lastAppSelected = lastAppSelected;
		
		if (preferences == null) {
			preferences = WindowUIPreferences.getWindowUIPreferences (STARTAPP_PREFERENCES);
		}
		if (preferences != null) {
			preferences.setProperty (LASTAPP_SELECTED, lastAppSelected);
			
			if (lastAppSelected != null) {
				addToMruList (lastAppSelected);
			}
			
			preferences.save();
		}
	}
	
	/**
	 * Called only after setLastAppSelected has found preferences non-null, which the dereferences
	 * here rely on. getCurrentConfig may reload the configuration file as a side effect.
	 */
	private static void addToMruList(String lastAppSelected) {
		/* Initialize the MRU List */
		if (mruList == null) {
			mruList = (String[])preferences.getProperty(APP_MRU_LIST);
		}
		
		if (mruList != null) {
			int length;
			Configuration config = getCurrentConfig();
			ApplicationList appList = null;
			
			if (config != null) {
				appList = config.getApplicationList();
			}
			
			Vector<String> apps = new Vector<String>(10);
			
			// Add current item to top of list
			apps.add(lastAppSelected);
		
			// Add remaining items to bottom of list
			length = mruList.length;
			// Earlier entries survive if they differ from the new one ignoring case and still name
			// a configured application; all are kept when no configuration is available.
			for (int app = 0; app < length; app++) {
				if (!lastAppSelected.equalsIgnoreCase(mruList[app])) {
					if (appList == null || appList.getApplication(mruList[app]) != null) {
						apps.add(mruList[app]);
					}
				}
			}
			
			// only keep 9 items
			length = apps.size();
			// Example: previous [B, A, C], select "a", C no longer configured, gives [a, B]; at
			// most 9 entries are kept.
			if (length > 9) {
				length = 9;
			}
			mruList = new String[length];
			for (int app = 0; app < length; app++) {
				mruList[app] = apps.elementAt(app);
			}
		} else {
			// With no stored list, the MRU list starts with only the selected application.
			mruList = new String[] {lastAppSelected};
		}
		
		preferences.setProperty(APP_MRU_LIST, mruList);
	}

	/**
	 * When the list is not cached, re-selecting the stored last application runs addToMruList and
	 * saves preferences. The result stays null if there is no stored application or no
	 * preferences.
	 */
	public static String[] getMostRecentlyUsedApps() {
		/*
		 * This will try and initialize the MRU list if it hasn't already been initialized
		 */
		if (mruList == null) {
			String last = getLastAppSelected();
			if (last != null) {
				setLastAppSelected(last);
			}
		}
		return mruList;
	}
}
