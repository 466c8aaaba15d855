/*
 * Enables Java runtimes and browsers in the current configuration without a UI. A shared instance
 * holds a list of default environments and an index into it. Each call to
 * enableNextDefaultEnvironment enables the next entry. After the last entry it stores the
 * configuration and clears the shared instance, so the next getEnablerSupport builds a fresh list.
 * enableNoUI is the common step: it decides whether a path is a JVM or a supported browser and
 * adds it to the matching configuration list. The two JRE methods also feed their paths through
 * it.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.ArrayList;

public class EnablerSupport {

	/**
	 * Shared instance; reset to null once its last default environment has been enabled.
	 */
	public static EnablerSupport enablerSupport = null;
	private java.util.ArrayList<String> list = null;
	/**
	 * Index of the next entry in list to enable, from 0 up to list.size().
	 */
	private int i = 0;
	private static FtDebug debug = new FtDebug("enablersupport");
	public static String fileToEnable;

	/**
	 * Creates the instance, and with it a new environment list, on first use or after the previous
	 * instance finished its list.
	 */
	public static EnablerSupport getEnablerSupport() {
		if (enablerSupport == null)
			enablerSupport = new EnablerSupport();
		return enablerSupport;
	}

	public EnablerSupport() {
		list = getDefaultEnvironmentsList();
		i=0;
	}

	/**
	 * With a current configuration it enables entry i with enableDefaultEnv false, so the entry is
	 * added but not enabled. With three entries, the third call stores the configuration and drops
	 * the shared instance. Without a configuration it throws and leaves i unchanged, so a retry
	 * targets the same entry.
	 */
	public String enableNextDefaultEnvironment() {
		String environment = list.get(i);
		Configuration config = ConfigurationManager.getCurrentConfig();
		
		if (config != null) {
			enableNoUI(environment, config, false);
			i++;
			if (i == list.size()) {
				ConfigurationManager.storeCurrentConfig();
				enablerSupport = null;
			}
			return environment;
		}
		throw new EnablerException(Message.fmt("enabler.no_configuration"));

	}
	
	
	/**
	 * Enables the OS default JRE, then a path with every "jdk" replaced by "jdk64", e.g.
	 * "C:\jdk\jre" becomes "C:\jdk64\jre". Any exception is printed, and any step not yet run is
	 * skipped.
	 */
	public void enableRftDefaultJRE(){
		String rftDefaultJRE = OperatingSystem.getDefaultJRE();
		if (!(rftDefaultJRE == null || rftDefaultJRE.equals(""))){
			try {
				enableNoUI(rftDefaultJRE, ConfigurationManager.getCurrentConfig(), true);
				debug.debug("Enabled the RFT JRE " + rftDefaultJRE);
				//enable 64 bit jre
				String rftDefault64bitJRE = rftDefaultJRE.replace("jdk", "jdk64");
				enableNoUI(rftDefault64bitJRE, ConfigurationManager.getCurrentConfig(), true);
				debug.debug("Enabled the RFT  64 bit" + "JRE " + rftDefault64bitJRE);	
			}
				catch(Exception e){	
			System.out.println("Error in Enabling FT JRE " + e.toString());
			}
		}
	}

	
	/**
	 * When the configured default JVM's directory exists, it is enabled. Otherwise its entry is
	 * removed by case-insensitive path match and the running JVM's java.home is enabled instead.
	 * That fallback also runs when no default is named or the lookup throws.
	 */
	public void enableDefaultJRE(){
		Configuration currentConfig = ConfigurationManager.getCurrentConfig();
		if (currentConfig != null) {
			
			String defaultRE = currentConfig.getDefaults().getDefaultJVM();
			// Stays true, meaning fall back to java.home, unless the configured default was
			// enabled.
			boolean currVmEnabled = true;
			try{
			if (!(defaultRE == null || defaultRE.equals(""))){
			JVMList jvmList = currentConfig.getJvmList();
			JVM defaultJre = jvmList.getJVM(defaultRE);
			if ((defaultJre == null || (!defaultJre.getDir().exists()))){
				int defaultJVMIndex = -1;
				currVmEnabled = true;
				
				int len = jvmList.length();
				
				for (int index = 0; index < len; index++) {
					if (jvmList.getJVM(index).getPath().equalsIgnoreCase(defaultJre.getPath())) {
						defaultJVMIndex = index;
						break;
					}
				}
				if (defaultJVMIndex >= 0)
				{
					jvmList.remove(defaultJVMIndex);
				}
			} else {
				//enable the default
				defaultJre.enable();
				currVmEnabled = false;
				System.out.println("Enabled the default JVM from the configuration list"  + defaultJre.getBinDir());
			}
			}
			}
			catch(Exception e){
				currVmEnabled = true;
				System.out.println("Wrong entry of default JRE in configuration File");
			}
			
			if (currVmEnabled){
				String javahome = System.getProperty("java.home");
				enableNoUI(javahome, ConfigurationManager.getCurrentConfig(), true);
				System.out.println("Enabled the default " + "JVM" + javahome);
			}
		
		}
		// Runs whether or not a current configuration was found.
		ConfigurationManager.storeCurrentConfig();
	}

	public int getDefaultEnvironmentsCount() {
		return list.size();
	}

	/**
	 * First tries the path as a JVM: JVMList.setDirs appends it, enabling it if it is Java 9 or
	 * above. It is then looked up by expanded path, enabled when enableDefaultEnv is set, and made
	 * default if none is set. Otherwise a supported browser is appended to the browser list. A
	 * path that is neither is only logged.
	 */
	public static void enableNoUI(String whatToEnable, Configuration configuration, boolean enableDefaultEnv) {
		File file = new File(whatToEnable);
		// A missing path is only logged; the validation below decides what happens.
		if (!file.exists()) {
			debug.debug("enabler.filechoosermsg1" + whatToEnable);
		}
		File jvmfile = JVM.validateFile(file);
		if (jvmfile != null) {
			com.bravoria.test.ft.enabler.JVMList j = configuration.getJvmList();
			j.setDirs(new File[] { jvmfile });
			JVM jvm = j.getJVMByPath(jvmfile.getPath());
			if(enableDefaultEnv)
				jvm.enable();
			String defaultJVM = configuration.getDefaults().getDefaultJVM();
			if (defaultJVM == null || defaultJVM.equals(""))
				configuration.setAsDefault(jvm);
			j.addJVM(jvm);
		} else if (Browser.looksLikeSupportedBrowser(file)) {
			Browser browser = new Browser();
			browser.setDir(file);
			configuration.getBrowserList().appendBrowser(browser);
			debug.debug("#before enabling the browser enableDefaultBrowser is#" +enableDefaultEnv );
			// Mozilla/Netscape and Firefox browsers are appended but never enabled or made default
			// here.
			if(!Browser.looksLikeMozillaNSBrowser(file) && ! Browser.looksLikeFirefoxBrowser(file) && enableDefaultEnv) {
					if(enableDefaultEnv)
						browser.enable();
			  		String defaultBrowser = configuration.getDefaults().getDefaultBrowser();
					if (defaultBrowser == null || defaultBrowser.equals(""))
						configuration.setAsDefault(browser);
			    }
		} else
			debug.debug("enabler.filechoosermsg5" + whatToEnable);
	}

	/**
	 * Builds a new list each call. On Windows it starts with the browser Java plug-in path when
	 * one is found, ignoring any failure, then adds Browser's default browsers.
	 */
	public static ArrayList<String> getDefaultEnvironmentsList() {
		String environment = null;
		java.util.ArrayList<String> list = new java.util.ArrayList<String>(20);

		if (OperatingSystem.isWindows()) {
			try {
				environment = OperatingSystem.getBrowserJavaPluginFilePath();
				if(environment != null)
					list.add(environment);
			} catch (Exception e) {
			}
		}
		list.addAll(com.bravoria.test.ft.enabler.Browser
				.getDefaultBrowsersList());
		return list;
	}
	
	/**
	 * Prints only while fileToEnable is non-null.
	 */
	public static void writeLog(String msg){
		if (fileToEnable != null)
			System.out.println(msg);
	}
	

}
