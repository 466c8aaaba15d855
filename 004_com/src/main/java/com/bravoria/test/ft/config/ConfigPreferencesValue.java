/*
 * Persists a ConfigPreferences by writing only its preference table, under the name "ConfigPrefs".
 * It restores the object by reading the first stored value back as that table. A null table
 * becomes an empty one in the ConfigPreferences constructor, and its getters then default to ".".
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ConfigPreferencesValue implements IManageValueClass {

	private static final String CLASSNAME  = "com.bravoria.test.ft.config.ConfigPreferences";
	private static final String CANONICALNAME  = ".ConfigPrefs";
	private static final String CONFIG_PREFERENCES  = "ConfigPrefs";

	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}

	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	/**
	 * A null object writes nothing.
	 */
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		ConfigPreferences configPreferences = (ConfigPreferences)theObject;
		if(configPreferences!=null) {
			persist.write(CONFIG_PREFERENCES, configPreferences.preferences);
		}
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		HashtableEx preferences = (HashtableEx) persist.read(0);
		return new ConfigPreferences(preferences);
	}

	/**
	 * Reads by position 0 like the other variant, not by the "ConfigPrefs" name.
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		HashtableEx preferences = (HashtableEx) persist.read(0);
		return new ConfigPreferences(preferences);
	}

}
