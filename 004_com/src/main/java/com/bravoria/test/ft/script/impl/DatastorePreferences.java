package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.Preferences;

import java.io.File;

public class DatastorePreferences extends Preferences {

	protected static FtDebug debug = new FtDebug("DatastorePreferences");

	private static DatastorePreferences allUsersPrefs = null;
	private static HashtableEx userPrefs = null;

    private static String username = null;

    public static String WINDOWS_FILENAME = "ft_local.pref";
    public static String UNIX_FILENAME = ".ft_local.pref";

	static {		
		username = System.getProperty("user.name");
	}

	public DatastorePreferences(HashtableEx pref) {
		super(pref);
	}

	public DatastorePreferences() {
		super(null);
	}
		
	/**
	 * Retrieves the preference value.
	 */
	public static Object getPreference(String name) {
		checkUserPrefs();
        return userPrefs.get(name);
    }

	/**
	 * Sets the preference with the specified value.
	 */
	public static void setPreference(String name, Object value) {
		checkUserPrefs();
        userPrefs.put(name, value);
		store();
	}

	/**
	 * The file is reloaded when nothing has been loaded yet, or when its modification time differs
	 * from the one recorded at the last load or store; a timestamp of 0 turns this check off.
	 */
	private static void checkUserPrefs() {
		if (allUsersPrefs == null) {
			load();
		}
		else if(allUsersPrefs.timestamp != 0) {
			File file = getFile();
			if (allUsersPrefs.timestamp != file.lastModified()) {
				load();
			}
		}
	}

	/**
	 * Loads the preferences from disk.
	 */
	public static void load() {
		// It is cleared first, so a missing file ends in a fresh, empty preference set and does
		// not leave the old one in place. A file that exists but cannot be read is reported and
		// not replaced, since store would write the empty set over it.
		allUsersPrefs = null;
		File file = getFile();
		try {
			allUsersPrefs = (DatastorePreferences)(new XmlPersist()).persistIn(file.getPath(), null);
		} 
		catch(Throwable t) {
			if (FtDebug.DEBUG)
				debug.warning("Error loading the project preferences [" + t + "]");
			if (file.exists())
				throw new RationalTestException(t.getMessage(), t);
		}

		if(allUsersPrefs == null) { 
			// On this path the new table is only in memory; it is written when setPreference calls
			// store.
			allUsersPrefs = new DatastorePreferences();
			allUsersPrefs.addUser();
		}
		else {
			allUsersPrefs.timestamp = file.lastModified();
			userPrefs = (HashtableEx) allUsersPrefs.getProperty(username);
			// The file may hold tables for other users, so a table is added for the current user
			// when it has none.
			if (userPrefs == null) {
				allUsersPrefs.addUser();
			} 
		}
	}

	/**
	 * Saves the preferences to disk.
	 */
    public static void store() {
		File file = getFile();
		FileManager.ensurePath(file);
		try {
			(new XmlPersist()).persistOut(allUsersPrefs, file.getPath(), null, true);
			if(file.exists()) {
				// The time is recorded after writing, so checkUserPrefs does not reload this
				// process's own write.
				allUsersPrefs.timestamp = file.lastModified();
			}
		} catch(Exception exc) {
			debug.warning("Error storing the datastore preferences [" + exc + "]");
		}
	}

	/**
	 *  Returns the preferences file.
	 */
	private static File getFile() {
		// Every load and store needs a datastore; without one, this method throws.
		String datastore = rational_ft_impl.getDatastore();
		if (datastore == null) {			
			throw new RationalTestException(Message.fmt("datastorepreferences.datastore_not_defined"));
		}

		File f = new File(datastore, FileManager.getFileDataStoreLocation(FileManager.VISUAL));

		return new File(f, getFilename());
	}

	private static String getFilename() {
		return (OperatingSystem.isWindows()) ? WINDOWS_FILENAME : UNIX_FILENAME;
	}

	// Creates a new preference table for the current user.
	private void addUser() {
		userPrefs = new HashtableEx(10);
		this.setProperty(username, userPrefs);
	}

}
