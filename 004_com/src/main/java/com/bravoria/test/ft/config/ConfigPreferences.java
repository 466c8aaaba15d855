/*
 * Keeps the last directories the user browsed to for browsers, JREs, Eclipse shells and
 * applications, in a table shared through UsersPreferences under "config". getConfigPreferences
 * returns the registered instance. On first use it creates one with every directory set to "." and
 * registers it. Setters change that table in place, save registers this instance again, and every
 * getter returns "." when its key is absent.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.UsersPreferences;

public class ConfigPreferences {

	private static String CONFIG = "config";
	private static String LAST_BROWSER_DIR = "lastBrowserDir";
	private static String LAST_JRE_DIR = "lastJREDir";
	private static String LAST_ECLIPSE_DIR = "lastEclipseShellDir";
	private static String LAST_APPLICATION_DIR = "lastApplicationDir";

	/**
	 * Keyed by the LAST_* names and read directly by ConfigPreferencesValue to persist it.
	 */
	protected HashtableEx preferences = null;


	/**
	 * Anything stored under "config" must be a ConfigPreferences, or this cast fails.
	 */
	public static ConfigPreferences getConfigPreferences() {
		ConfigPreferences prefs = (ConfigPreferences) UsersPreferences.getPreferences(CONFIG);
		if(prefs==null) {
			prefs = new ConfigPreferences();
			UsersPreferences.setPreferences(CONFIG, prefs);
		}
	    return prefs;
    }

	/**
	 * Only getConfigPreferences calls this, and it registers the result.
	 */
	private ConfigPreferences() {
		preferences = new HashtableEx(3);
			
		setLastBrowserDir(".");
		setLastJREDir(".");
		setLastEclipseShellDir(".");
		setLastAppDir(".");
	}

	/**
	 * Used when rebuilding from persisted data. A null table becomes an empty one, and then every
	 * getter returns ".".
	 */
	public ConfigPreferences(HashtableEx preferences) {
		this.preferences = preferences;
		if(this.preferences==null) {
			this.preferences = new HashtableEx(3);
		}
	}
	
	/**
	 * Stores this instance as the "config" preferences, replacing any instance already registered.
	 */
	public void save() {
		UsersPreferences.setPreferences(CONFIG, this);
	}
	
	
	public void setLastBrowserDir(String dir) {
		preferences.put(LAST_BROWSER_DIR, dir);
	}

	public void setLastJREDir(String dir) {
		preferences.put(LAST_JRE_DIR, dir);
	}

	public void setLastEclipseShellDir(String dir) {
		preferences.put(LAST_ECLIPSE_DIR, dir);
	}
	
	public void setLastAppDir(String dir) {
		preferences.put(LAST_APPLICATION_DIR, dir);
	}

	
	public String getLastBrowserDir() {
		String dir = (String) preferences.get(LAST_BROWSER_DIR);
	    return (dir!=null)?dir:".";
    }
	public String getLastJREDir() {
		String dir = (String) preferences.get(LAST_JRE_DIR);
	    return (dir!=null)?dir:".";
    }
	public String getLastEclipseShellDir() {
		String dir = (String) preferences.get(LAST_ECLIPSE_DIR);
	    return (dir!=null)?dir:".";
    }
	public String getLastAppDir() {
		String dir = (String) preferences.get(LAST_APPLICATION_DIR);
	    return (dir!=null)?dir:".";
    }
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(LAST_BROWSER_DIR + " = " + getLastBrowserDir() + "\n");
		buf.append(LAST_JRE_DIR + " = " + getLastJREDir() + "\n");
		buf.append(LAST_ECLIPSE_DIR + " = " + getLastEclipseShellDir() + "\n");
		buf.append("lastAppDir = " + getLastAppDir() + "\n");

		return buf.toString();		
	}
}
