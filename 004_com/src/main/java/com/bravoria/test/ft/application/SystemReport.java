/*
 * Gathers a diagnostic snapshot of the machine and the test tool into a temporary log file, then
 * bundles that log with several preference and configuration files into a zip archive in the
 * user's home directory. run() drives the work: it creates the temporary log and passes one
 * PrintWriter through four section writers in a fixed order (operating system, tool settings,
 * browsers, JREs). It then closes the log, builds the list of files to archive and hands that list
 * to zipAllFiles. Each section writer catches its own exceptions and logs them only when debugging
 * is on, so an exception in one section does not stop the later sections. The archive path lives
 * in a static field that zipAllFiles sets and that run and getOutputFilePath read afterwards.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.enabler.Search;
import com.bravoria.test.ft.enabler.SearchBrowsers;
import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.sys.FileSystem;
import com.bravoria.test.ft.sys.OSProcess;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Command-line object whose whole job happens in run(); an instance holds only its debug logger,
 * and all other state is static.
 */
public class SystemReport implements ICmdLineObject {

	// debugging
	private FtDebug debug = new FtDebug("client");		

	// RFT specific file names
	private static final String RFT_PREFERENCE_FILE_NAME = 
		FtSystemUtils.FT_PREF_FILE;
	/**
	 * Looked up in the preference directory next to the preference file; see
	 * constructListOfFilesToZip.
	 */
	private static final String RFT_OPTIONS_FILE_NAME = "options.rftdval";
	private static final String RFT_IVORY_PROPERTIES_FILE_NAME = "ivory.properties";
	/**
	 * Found under the RFT_CONFIGURATION_DIR subdirectory of the install directory, giving a path
	 * such as <install>/Configuration/configurations.rftcfg.
	 */
	private static final String RFT_CONFIGURATION_FILE_NAME = "configurations.rftcfg";
	private static final String RFT_CONFIGURATION_DIR = "Configuration";
	
	// initial capacity of the list of files to archive
	private static final int NUM_FILES = 10;

	// the name of the system check output file.
	private static final String RFT_SYSTEM_INFO_FILE = FtSystemUtils.FT_PROD_ACRONYM + "SystemInfo";
	
	// the name of the system check output file suffix
	private static final String RFT_SYSTEM_INFO_FILE_SUFFIX = ".log";
	
	// operating system flag
	private static final boolean isWindows = OperatingSystem.isWindows();

	
	/**
	 * Null until zipAllFiles runs. It first holds the home directory, then the full archive path.
	 * If the home directory comes back null or blank it keeps that value, and run prints it as is.
	 */
	private static String outputFilePath = null;

	/**
	 * Meaningful only after run() has reached zipAllFiles; before that it returns null.
	 */
	public String getOutputFilePath() {
		return outputFilePath;
	}
	
	/**
	 * Returns five absolute paths in a fixed order: the new info log, two files from the
	 * preference directory, and two from the install directory. Nothing here checks that they
	 * exist; zipAllFiles skips any missing path.
	 */
	private Object[] constructListOfFilesToZip(String completeInfoFilePath) 
	{
		// fill in the general information
		Vector<String> filesToZip = new Vector<String>(NUM_FILES);
		
		// add system report info file
		filesToZip.add(completeInfoFilePath);
		
		// add the prefences file
		String RFTPrefDir = getRftPreferenceDirectory();
		// Preference files come from the user's app-data directory (see
		// getRftPreferenceDirectory).
		String fileName = new String(RFTPrefDir + File.separator
				+ RFT_PREFERENCE_FILE_NAME);
		filesToZip.add(fileName);

		fileName = new String(RFTPrefDir + File.separator
				+ RFT_OPTIONS_FILE_NAME);
		filesToZip.add(fileName);

		
		// add the files from the RFT install dir
		String RFTBinDir = getRftInstallDirectory();
		// Install files come from FtSystemUtils.getInstallDir().
		fileName = new String(RFTBinDir + File.separator
				+ RFT_IVORY_PROPERTIES_FILE_NAME);
		filesToZip.add(fileName);		
		
		fileName = new String(RFTBinDir + File.separator + RFT_CONFIGURATION_DIR
				+ File.separator
				+ RFT_CONFIGURATION_FILE_NAME);
		
		filesToZip.add(fileName);

		// toArray yields Object[], which is why zipAllFiles tests each item with instanceof String
		// before using it.
		return filesToZip.toArray();
	}
	
	/**
	 * Writes the operating system section. On every platform this is the OS version and a line
	 * joining the os.name, os.version and os.arch properties with " * ", for example "Linux * 5.4
	 * * amd64". On Windows it also writes the app-data path, the process table and the framework
	 * install location and versions.
	 */
	private void writeSystemInformation(PrintWriter writer)
	{
		try {
			writer.println("**********************************************************************************");
			writer.println("--------------------------Operating System Information----------------------------");
			writer.println("**********************************************************************************");
			writer.println(); 
			
			String osInfo = "Operating System type and version - ";
			osInfo += OperatingSystem.getVersion();
			writer.println(osInfo);
	
			writer.println();
			
			writer.println(System.getProperty("os.name") + " * "
					+ System.getProperty("os.version") + " * "
					+ System.getProperty("os.arch"));
	
			writer.println();	
			
			if (isWindows) 
			{
				osInfo = "Application data path - ";
				osInfo += OperatingSystem.getCommonAppDataPath();
				writer.println(osInfo);	
				writer.println();					
			
			}
			
			// The process object is printed through its toString.
			OSProcess proc = OperatingSystem.getCurrentProcess();
			writer.println("Current process ID - " + proc);	
			writer.println();				
	
			int pid = OperatingSystem.getppid();
			writer.println("Process ID of current process' parent - " + pid);	
			writer.println();	
			
			if (isWindows) 
			{
				//  Complete Process List
				OSProcess[] procList = OperatingSystem.getProcessList();	
				// Tab-separated table with one row per running process, id first.
				writer.println("Process ID\tProcess Name");
				for (OSProcess process : procList)
				{
					writer.println(process.processId + "\t" + process.processName);
				}
				writer.println();	
				
				// .Net Framework locations
				String key = null;
				try
				{
					key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\.NETFramework\\InstallRoot";
					// The registry value is treated as a directory path and listed below.
					osInfo = OperatingSystem.getRegistryValue(key);
					writer.println(".NET Framework install location - " + osInfo);
					writer.println();
					
					// .Net installed versions
					File installDir = new File(osInfo);
					
					// Keeps only existing subdirectories whose names start with "v".
					FileFilter filter = new FileFilter()
					{
						@Override
						public boolean accept(File candidate)
						{
							if(candidate.exists() &&
									candidate.isDirectory() &&
									candidate.getName().startsWith("v"))
							{
								return true;
							}
							return false;
						}
					};
					File[] netFiles = installDir.listFiles(filter);
					if(netFiles.length > 0)
					{
						writer.println(".NET Framework Version(s) installed - ");
						for(File frameworkFiles: netFiles)
						{
							// The length check skips a folder named just "v". substring(1) drops
							// the leading "v", so "v2.0" prints as "2.0".
							if(frameworkFiles.getName().length() > 1)
							{
								writer.println(frameworkFiles.getName().substring(1));			            
							}
						}
					}
					else {
						writer.println(".NET Framework not installed");
					}
					writer.println();	
				}
				catch(NoSuchRegistryKeyException nsre)
				{
					if (FtDebug.DEBUG) 
					{
						debug.error("No such registry key found - " + key);
					}
					// Returning ends this method early, but nothing follows the Windows block, so
					// only the rest of the framework lines are lost.
					return;
				}
				catch (Exception e) 
				{
					if (FtDebug.DEBUG) 
					{
						debug.error("Error finding registry key - "
								+ key + " - " + e.getMessage());
						}
					return;
				}						
			} 
			
		
		} catch (Exception exc) {
			if (FtDebug.DEBUG) {
				debug.error("Unable to write to system info file "
						+ exc.getMessage());
			}
		}		
		
	}
	
	/**
	 * Writes one "label - value" line for each tool setting, with a blank line after each. Values
	 * are joined with string concatenation, so a null value prints as "null". A single try wraps
	 * the whole section, so the first exception drops every line after it.
	 */
	private void writeRFTInformation(PrintWriter writer)
	{
			try {
				writer.println();
				writer.println("**********************************************************************************");
				writer.println("--------------------------------" + FtSystemUtils.FT_PROD_ACRONYM + " Information-----------------------------------");
				writer.println("**********************************************************************************");
				writer.println(); 
				
				String RFTInfo = "Core Jar Version - ";
				// Each JavaSystemUtilities getter in this section that takes an argument is passed
				// null.
				RFTInfo += JavaSystemUtilities.getCoreJarVersion(null);
				writer.println(RFTInfo);
				
				writer.println();						
		
				RFTInfo = "Functional Test tool License status - ";
				LicenseManager.checkLicense();
				// A null failure message is reported as a valid license; any other text is printed
				// as the status.
				String failureMessage =	LicenseManager.getLicenseFailureMessage();
				RFTInfo += (failureMessage == null) ? "Valid license available"
						: failureMessage;
				writer.println(RFTInfo);
				
				writer.println();		
				
				RFTInfo = "Functional Test tool Install location - ";
				RFTInfo += OperatingSystem.getEclipseDir();
				writer.println(RFTInfo);
				
				writer.println();							
				
				RFTInfo = "Functional Test tool Configuration directory - ";
				RFTInfo += OperatingSystem.getConfigurationDir();
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Functional Test tool Customization directory - ";
				RFTInfo += OperatingSystem.getCustomizationDir();
				writer.println(RFTInfo);
				
				writer.println();	
				

				RFTInfo = "Functional Test tool Bin location - ";
				RFTInfo += OperatingSystem.getIvoryInstall();
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Functional Test tool Classpath additions - ";
				RFTInfo += OperatingSystem.getInputFiles();
				writer.println(RFTInfo);
				
				writer.println();								
				
				RFTInfo = "Functional Test tool JRE path - ";
				RFTInfo += OperatingSystem.getDefaultJRE();
				writer.println(RFTInfo);
				
				writer.println();				

				RFTInfo = "Functional Test tool Playback JRE - ";
				RFTInfo += OperatingSystem.getPlaybackJRE();
				writer.println(RFTInfo);
				
				writer.println();		
				
				RFTInfo = "Functional Test tool Jetty web server port - ";
				RFTInfo += OperatingSystem.getWebserverport();
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Adapter Jar - ";
				RFTInfo += JavaSystemUtilities.getAdapterJar(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "AUT Base Jar - ";
				RFTInfo += JavaSystemUtilities.getAUTBaseJar(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "AUT Jar files - ";
				RFTInfo += JavaSystemUtilities.getAutJarFiles(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Core Components Jar - ";
				RFTInfo += JavaSystemUtilities.getCoreComponentsJar(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Core Util Jar - ";
				RFTInfo += JavaSystemUtilities.getCoreUtilJar(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Dojo Jar - ";
				RFTInfo += JavaSystemUtilities.getDojoJar(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Domain Proxies - ";
				RFTInfo += JavaSystemUtilities.getDomainProxies(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Eclipse directory - ";
				RFTInfo += JavaSystemUtilities.getEclipseDir();
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "install directory - ";
				RFTInfo += JavaSystemUtilities.getInstallDir();
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "SAP Jar - ";
				RFTInfo += JavaSystemUtilities.getSapJar(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "SAP Web Portal Jar - ";
				RFTInfo += JavaSystemUtilities.getSapWebPortalJar(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Siebel Jar - ";
				RFTInfo += JavaSystemUtilities.getSiebelJar(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "SWT Jar - ";
				RFTInfo += JavaSystemUtilities.getSwtJar(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "SWT Native Jar - ";
				RFTInfo += JavaSystemUtilities.getSwtNativeJar(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "WPF Jar - ";
				RFTInfo += JavaSystemUtilities.getWpfJar(null);
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Functional Test tool Cached plugins - ";
				RFTInfo += JavaSystemUtilities.getCachedIvoryPlugins();
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Ivory plugin properties file path - ";
				RFTInfo += JavaSystemUtilities.getIvoryPluginPropertiesFile().getAbsolutePath();
				writer.println(RFTInfo);
				
				writer.println();	
				
				RFTInfo = "Plugin properties - ";
				RFTInfo += JavaSystemUtilities.getIvoryPluginProperties();
				writer.println(RFTInfo);
				
				writer.println();	
	
			} 
			catch (Exception e) {
				if (FtDebug.DEBUG) {
					debug.error("Unable to write to system info file "
							+ e.getMessage());
				}
			}	
		
	}
	
	/**
	 * Sentinel that marks a browser version that has not been resolved; the browser section
	 * compares against it before printing.
	 */
	private static final String INVALID_VERSION = "Invalid Version";
	
	/**
	 * Writes the browser section. It lists each detected browser with its version, enabled state
	 * and launch path. On Windows it adds plugin and extension settings. It ends with the default
	 * browsers list and, on Windows, the system default browser from the registry.
	 */
	private void writeBrowserInformation(PrintWriter writer)
	{
			try {
				writer.println();
				writer.println("\n**********************************************************************************");
				writer.println("-----------------------------Browser Information----------------------------------");
				writer.println("**********************************************************************************");
				writer.println(); 
		
				// Browser info
				BrowserList browserPaths = null;					
					
				// A null result skips the per-browser listing, but the remaining lines of the
				// section are still written.
				browserPaths = SearchBrowsers.doSearch(null);														

				if (browserPaths != null) {
					writer.println("Browsers installed on machine - ");
					
					Vector<Browser> browsers = browserPaths.getBrowsers();
					for(Browser browser : browsers)
					{
						// Reset for each browser so that one browser's version cannot carry over
						// to the next.
						String version = INVALID_VERSION;				
						String key = null;
						String browserName = browser.getName();
						writer.print(browserName);
						try {							
							// Browser names are matched with exact, case-sensitive equals; any
							// name that matches no branch prints with no version.
							if (browserName.equals("Internet Explorer")  && OperatingSystem.isWindows()) {
								key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Internet Explorer\\Version";
								version = OperatingSystem.getRegistryValue(key);							
									if (!version.equals(INVALID_VERSION)) 
									{
										writer.print(" " + version);
									}		
									
							} else if (browserName.equals("Mozilla Firefox")) {
								version = browser.getFFBrowserVersion();
								writer.print(" " + version);
								
							} else if (browserName.equals("Chrome")  && OperatingSystem.isWindows()) {
								
								
								// Tries three registry locations in turn: the 32-bit view under
								// Wow6432Node, the machine-wide key, then the current-user key.
								// Each fallback runs only after the previous one threw
								// NoSuchRegistryKeyException and the version is still the
								// sentinel. If only the current-user key exists, its value is
								// printed. If all three fail, the last exception is swallowed and
								// the sentinel is printed with no leading space.
								try{
									key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Google Chrome\\Version";
									version = OperatingSystem.getRegistryValue(key);							
								}
								catch(NoSuchRegistryKeyException nre){
									try{
										if(version.equals(INVALID_VERSION)){
											key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Google Chrome\\Version";
											version = OperatingSystem.getRegistryValue(key);
										}
									}catch(NoSuchRegistryKeyException nre2){
										try{
											if(version.equals(INVALID_VERSION)){
												key = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Google Chrome\\Version";
												version = OperatingSystem.getRegistryValue(key);								
											}
										}catch(NoSuchRegistryKeyException nre3){											
										}										
									}
								}
								finally{
									
									if (!version.equals(INVALID_VERSION)) 
									{
										writer.print(" " + version);
									}
									else{
										writer.print(INVALID_VERSION);
									}
								}								
							}
						}
						catch(NoSuchRegistryKeyException nre){
							if (FtDebug.DEBUG) 
							{
								debug.error(key + " not found");
							}									
						}
						finally{
							// Runs for every browser, whether or not its version was found, so
							// each entry ends with Enabled or Disabled, then its expanded path
							// joined to its command, then a blank line.
							writer.print(" - ");
							writer.println((browser.isEnabled()) ? "Enabled"
									: "Disabled");
							writer.println(browser.getExpandedPath()
									+ File.separator + browser.getCommand());
							writer.println();							
						}
					}
				}
				
				// Browser Java plugin params
				writer.println();

				String browserInfo = null;
				
				// Plugin path and extension settings are written only on Windows.
				if(isWindows)
				{
					browserInfo = "Browser Java plugin path - ";
					browserInfo += OperatingSystem.getBrowserJavaPluginFilePath();
					writer.println(browserInfo);
					
					writer.println();	
					
					browserInfo = "Internet Explorer enabler - ";
					browserInfo += OperatingSystem.getIEEnabler();
					writer.println(browserInfo);
					
					writer.println();	
									

					browserInfo = "Internet Explorer extensions allowed - ";
					browserInfo += OperatingSystem.getIEExtensionsAllowed();
					writer.println(browserInfo);
					
					writer.println();	
				}
	
				// Written on every platform, after the per-browser entries.
				browserInfo = "Default browsers list - ";
				browserInfo += Browser.getDefaultBrowsersList();
				writer.println(browserInfo);
				
				writer.println();
				
				// Default system browser
				if (OperatingSystem.isWindows()) 
				{
					String key = null;
					try
					{
						// The default browser is read from the open command registered for http.
						// If that key is missing, the user-level URL association is tried instead
						// and printed without a label.
						key = "HKEY_CLASSES_ROOT\\http\\shell\\open\\command";
						browserInfo = OperatingSystem.getRegistryValue(key);
						writer.println("Default system browser - " + browserInfo);
						writer.println();
						
					}
					catch(NoSuchRegistryKeyException nsre)
					{
						if (FtDebug.DEBUG) 
						{
							debug.error(key + " not found");
						}
						
						try{
							key = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\Shell\\Associations\\UrlAssociations\\http";
							browserInfo = OperatingSystem.getRegistryValue(key);
							writer.println(browserInfo);
							writer.println();
						}
						catch (Exception e) 
						{
							if (FtDebug.DEBUG) 
							{						
								debug.error(key + "not found");
							}
						}
						
					}
				}		
			} catch (Exception e) {
				if (FtDebug.DEBUG) {
					debug.error("Unable to write to system info file "
							+ e.getMessage());
				}
			}	
		
	}	
	
	/**
	 * Writes the JRE section. It searches every file-system root and merges the non-empty results
	 * into one JVMList, then prints one line per JVM. On Windows it adds the system JRE list.
	 */
	private void writeJREInformation(PrintWriter writer)
	{
		try {
			
			writer.println();
			writer.println("\n**********************************************************************************");
			writer.println("--------------------------------JRE Information-----------------------------------");
			writer.println("**********************************************************************************");
			writer.println(); 
			// a list of roots on the system
			String[] fileSystemRoots = FileSystem.getRoots();
																						
			// System search
			JVMList javaPaths = new JVMList();		
			
			for(String root : fileSystemRoots)
			{
				JVMList list = Search.doSearch(root);				
				if (list != null && list.length() > 0) {
					javaPaths.append(list);
				}
			}
			
			// javaPaths is always constructed above, so only the length test decides whether the
			// header and list are written.
			if (javaPaths != null && javaPaths.length() > 0) {
				writer
						.println("All JREs on the system - ");
				Vector<JVM> jvms = javaPaths.getJVMs();
				for(JVM jvm : jvms)
				{
					// Line layout is name - path/command - state, with " - options" appended only
					// when run options are set. The state is Enabled when a bootstrap version is
					// present, for example "name - dir/cmd - Enabled" for a JVM with a bootstrap
					// version and no options.
					writer.println(jvm.getName() + " - " + jvm.getExpandedPath()
							+ File.separator + jvm.getRunCommand() + " - "
							+ ((jvm.getBootstrapVersion() == null) ? "Disabled"
									: "Enabled") + ((jvm.getRunOptions() != null) ? (" - " + jvm.getRunOptions()) : ""));
					writer.println();
				}
			}
			
			writer.println();	
			
			// System JREs
			if (isWindows) 
			{
				String javaInfo = "System JREs - ";
				javaInfo += OperatingSystem.getJREs();
				writer.println(javaInfo);
				
				writer.println();	
						
			}
	
		} catch (Exception e) {
			if (FtDebug.DEBUG) {
				debug.error("Unable to write to system info file "
						+ e.getMessage());
			}
		}		
	}
	
	/**
	 * Writes <home>/SystemCheckReport.zip and replaces any earlier archive at that path, because
	 * FileOutputStream truncates. Each existing file becomes one entry named by its base name,
	 * copied in 2048-byte chunks; missing paths are skipped with no message.
	 */
	private boolean zipAllFiles(Object[] filesToZip) {

		try {
			
			outputFilePath = FtSystemUtils.getUserHomeDir();
			
			// check if profile dir/path returned properly
			if (outputFilePath == null || outputFilePath.trim().isEmpty()) {
				if (FtDebug.DEBUG) {
					debug.error("Unable to find user profile path to create system report");
				}
				return true;
			}

			outputFilePath = outputFilePath
					+ File.separator + "SystemCheckReport" + ".zip";

			if (FtDebug.DEBUG) {
				debug.info(outputFilePath);
			}

			FileOutputStream destination = new FileOutputStream(outputFilePath);

			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					destination));			

			int BUFFER = 2048;

			byte data[] = new byte[BUFFER];
			
			// An exception here stops the remaining files, but out.close() below still runs and
			// finishes the entries already written.
			try {
				// loop thru all the files to zip.
				for (Object item : filesToZip)				
				{
					if(item instanceof String)
					{										
						File file = new File((String) item);
						if (file.exists()) {
	
							FileInputStream fileIn = new FileInputStream(file);
	
							BufferedInputStream source = null;
	
							source = new BufferedInputStream(fileIn, BUFFER);
	
							int count;
	
							ZipEntry entry = new ZipEntry(file.getName());
	
							out.putNextEntry(entry);
	
							// read returns -1 at end of file, and only count bytes are written
							// each pass, so a 5000-byte file goes out as 2048, 2048 and 904 bytes.
							while ((count = source.read(data, 0, BUFFER)) != -1) {
	
								out.write(data, 0, count);
	
							}
	
							// Each entry is closed before the next putNextEntry, which keeps the
							// archive's entries separate.
							out.closeEntry();
	
							source.close();
	
						}
					}
				}
			} catch (Exception e) {
				if (FtDebug.DEBUG) {
					debug.error("Unable to zip system report files "
							+ e.getMessage());
				}
			}
			out.close();
		} catch (Exception e) {
			if (FtDebug.DEBUG) {
				debug.error("Unable to create output stream to zip files "
						+ e.getMessage());
			}
		}

		return true;

	}

	/**
	 * @return the RFT preference directory.
	 */
	private static String getRftPreferenceDirectory() {
		// Static so the preference directory can be resolved without an instance.
		return FtSystemUtils.getUserAppDataDir();
	}

	/**
	 * @return the RFT install directory.
	 */
	private String getRftInstallDirectory() {
		return FtSystemUtils.getInstallDir();
	}
	
	@Override
	public void run() {

		if (FtDebug.DEBUG) {
			debug.info("In System Check run()");
		}
		
		File completeInfoFile = null;

		FileWriter fos = null;

		// Create the log file with SystemCheck information
		try {
			// Created in the system temp directory and not deleted here; its path becomes the
			// first entry in the archive list.
			completeInfoFile = File.createTempFile(RFT_SYSTEM_INFO_FILE, RFT_SYSTEM_INFO_FILE_SUFFIX);
			fos = new FileWriter(completeInfoFile);
			// PrintWriter does not throw IOException, so the catch below covers only creating the
			// temp file and opening the FileWriter. Write errors inside the sections are not
			// reported through it.
			PrintWriter print = new PrintWriter(fos);
			
			System.out.println("Starting Operating System analysis...");
			writeSystemInformation(print);
			System.out.println("Operating System information written");
			if(FtDebug.DEBUG)
			{
				debug.info("System info written");
			}
			
			System.out.println("Starting installed Functional Test tool analysis...");
			writeRFTInformation(print);
			System.out.println("Functional Test tool information written");
			if(FtDebug.DEBUG)
			{
				debug.info("Functional Test tool information written");
			}
			
			System.out.println("Starting Browser analysis...");
			writeBrowserInformation(print);
			System.out.println("Browser information written");
			if(FtDebug.DEBUG)
			{
				debug.info("Browser info written");
			}
			
			System.out.println("Starting Java analysis...");
			writeJREInformation(print);
			System.out.println("Java information written");
			if(FtDebug.DEBUG)
			{				
				debug.info("JRE info written");
			}
			
		} catch (IOException e1) {
			if (FtDebug.DEBUG) {
				debug.error("Unable to create temp file for Functional Test tool system info "
						+ e1.getMessage());
			}
		} finally {
			// Closing the FileWriter flushes the text written through the PrintWriter; the log
			// must be complete before zipAllFiles reads it.
			try {
				fos.close();
			} catch (Exception e) {
				if (FtDebug.DEBUG) {
					debug.error("Unable to close file output stream "
							+ e.getMessage());
				}
			}
		}		

		// Uses the temp file created above; the list and the archive are built only after the log
		// is closed.
		Object[] filesToZip = constructListOfFilesToZip(completeInfoFile.getAbsolutePath());		

		System.out.println("Adding Functional Test tool installation files...");
		boolean filesZipped = zipAllFiles(filesToZip);
		
		if (!filesZipped) {
			if (FtDebug.DEBUG) {
				debug.error("Unable to zip system report files");
			}
			
		} else {
			System.out.println("System report created");
			if (FtDebug.DEBUG) {
				debug.info("System report file created");
			}
		}
		
		// Prints whatever path zipAllFiles left in the static field, which is the archive path
		// when the home directory was found.
		System.out.println(outputFilePath + " written");
	}
}
