package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptPreferences;
import com.bravoria.test.ft.util.Message;

/**
 * This class implements all the logic that ISHDatastorePropertyPage needs.
 * It exists to facilitate test automation.
 *
 */
public class DatastorePropertyPageService {
    private String datastore;

    /**
     * The name is stored as given and used as the datastore key for preferences and the definition
     * lookup.
     */
    public DatastorePropertyPageService(String dsname) {
        datastore = dsname;
    }

    /**
     * Gets the helper superclass from the properties
     * @return the helper superclass name, or the default one if none is set
     */
    public String getHelperSuperClass() {
        String helperSuperClassName =
            ScriptPreferences.getScriptPreferences().getHelperSuperclass(datastore);
        // Both null and empty count as unset, so callers never receive an empty name.
        if (helperSuperClassName == null || helperSuperClassName.equals("")) {  //$NON-NLS-1$
            // get default name
            helperSuperClassName = getDefaultHelperSuperClass();
        }
        return helperSuperClassName;
    }

    /**
     * Sets the helper superclass in the properties
     * @param superclass
     */
    public void setHelperSuperClass(String superclass) {
    	// Whitespace-only input becomes null, which clears the setting so the getter falls back to
    	// the default.
    	if (superclass != null)
            superclass = superclass.trim();
        if (superclass != null && superclass.equals(""))  //$NON-NLS-1$
            superclass = null;

        ScriptPreferences.getScriptPreferences().setHelperSuperclass(datastore, superclass);
    }

    /**
     * Returns the default helper class name.
     * @return the default helper superclass name
     */
    public String getDefaultHelperSuperClass() {
        // Used whenever no helper superclass is stored for the datastore.
        return "RationalTestScript";  //$NON-NLS-1$
    }

    /**
     * Returns the datastore version as a string read from the DSD.
     * @return the version, or an "unknown" message if there is no definition
     */
    public String getDatastoreVersion() {
        // Gives the datastore's own version, for example "8.1", not the product version.
        DatastoreDefinition dd = DatastoreDefinition.get(datastore);
        String versionNumber;
        if (dd != null)
            versionNumber = dd.getMajorVersionNumber()
                            + "." + dd.getMinorVersionNumber();  //$NON-NLS-1$
        else
            versionNumber = Message.fmt("datastorepropertypageservice.version_unknown");  //$NON-NLS-1$
        return versionNumber;
    }

}
