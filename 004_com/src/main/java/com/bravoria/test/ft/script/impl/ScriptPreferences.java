package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.UsersPreferences;

/**
 * Represents the preferences for a user generic script
 */
public class ScriptPreferences
{
    private static final FtDebug debug = new FtDebug("def");

    private static final String PREF_NAME = "ScriptPrefs";
    private static final String PREF_SUPERCLASS = "HelperSuperclass";

    /**
     * The user's preferences
     */
    protected HashtableEx preferences = null;

/**
 * Get the script preferences for this user.
 *
 * @return The script preferences for the current user
 */
public static ScriptPreferences getScriptPreferences()
{
    // Null here means the user has no script preferences yet.
    HashtableEx prefs = (HashtableEx) 
	UsersPreferences.getPreferences( PREF_NAME );
    ScriptPreferences scriptPrefs = new ScriptPreferences( prefs );
    
    // Initialize the scriptPreferences in the UsersPreferences
    // if they have not yet been defined.
    if( prefs == null ) {
	// Registers the new empty table so later saves and reads share the same object.
	UsersPreferences.setPreferences( PREF_NAME, scriptPrefs.preferences );
    }
    
    return scriptPrefs;
}

/**
 * Constructs a ScriptPreferences instance with a default preferences
 */
public ScriptPreferences()
{
    this.preferences = new HashtableEx(20); // 20 buckets
}

/**
 * Constructs a ScriptPreferences instance from prefs
 */
public ScriptPreferences( HashtableEx prefs )
{
    this.preferences = prefs;

    // if preferences were not yet defined in UsersPreferences, create a
    // new default 20-bucket prefs hash table
    if( this.preferences == null ) {
	this.preferences = new HashtableEx(20); // 20 buckets
    }
}

/**
 * Save the script preferences in the Users Preferences.
 */
public void save()
{
    // The result is discarded; the call only precedes the set and store.
    UsersPreferences.getPreferences( PREF_NAME );
    UsersPreferences.setPreferences( PREF_NAME, this.preferences );
    UsersPreferences.store();
}

/**
 * Retrieve a preference from the hashtable of preferences.
 * @param property The name of the preference.
 * @return Preference associated with the property
 */
public Object getProperty(String property)
{
    return preferences.get(property);
}

/**
 * Set a preference
 * @param property The name of the preference to set
 * @param value The value of the preference to set
 */
public void setProperty(String property, Object value)
{
    preferences.put(property, value);
    // Every set stores all user preferences at once, so bulk updates each pay the full store cost.
    save();
}

/**
 * Get the helper superclass for the testable item.
 * 
 * @param datastore Details on which testable item to get preference from this is specific to the test enabler
 * @return Superclass associated with datastore
 */
public String getHelperSuperclass(String datastore)
{
    // Null datastore reads as no preference instead of failing in normalize.
    if (datastore == null)
	return null;
    
    String ds = normalize(datastore);
    
    if ( FtDebug.DEBUG ) {
        debug.debug("getHelperSuperclass: " + ds );
    }

    // Helper superclasses live in one nested table under HelperSuperclass, keyed by normalized
    // datastore.
    HashtableEx sc = (HashtableEx) getProperty(PREF_SUPERCLASS);  
    return sc != null? (String)sc.get(ds): null;
}

/**
 * Set the helper superclass for a test enabler
 *
 * @param datastore Details on which testable item to get preference from this is specific to the test enabler
 * @param helperSuperclass The new value for the helper superclass.
 */
public void setHelperSuperclass(String datastore, String helperSuperclass)
{
    if (datastore == null)
	return;
    
    String ds = normalize(datastore);    
    
    if ( FtDebug.DEBUG ) {
        debug.debug("setHelperSuperclass: " + ds + ": " + helperSuperclass );
    }
    
    // The nested table is changed in place when it exists, and setProperty then stores and saves
    // it.
    HashtableEx scs = (HashtableEx) preferences.get(PREF_SUPERCLASS);
    if (scs == null)
	scs = new HashtableEx(20);
    scs.put( ds, helperSuperclass );
    setProperty(PREF_SUPERCLASS, scs);
}    

/**
 * Normalize the ID string for the test asset we are getting preference to set a preference to.
 *
 * @return the normalized ID string for this test asset.
 */
private String normalize(String datastore)
{
    String result;
    
    // convert to unix format, and remove any trailing slashes
    result = FileManager.toUnixFileName( datastore );
    // Trailing slashes are stripped so that, for example, "C:\Proj\" and "c:/proj" give the same
    // key "c:/proj".
    while ( result.endsWith("/") ) {
        result = result.substring( 0, result.length() - 1 );
    }
    
    // make it all lower case for comparaison
    return result.toLowerCase(); 
}

protected HashtableEx getPreferences()
{
	return preferences;
}

}
