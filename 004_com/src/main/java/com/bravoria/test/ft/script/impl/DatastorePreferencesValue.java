/*
 * Converts DatastorePreferences to and from the persistence layer. persistOut writes the wrapped
 * preference table under a single name and writes nothing for a null object. Both persistIn
 * variants read that table, either at position 0 or by that name, and wrap it in a new
 * DatastorePreferences.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class DatastorePreferencesValue implements IManageValueClass {
    private static final String CLASSNAME = "com.bravoria.test.ft.script.impl.DatastorePreferences";
    private static final String CANONICALNAME = ".DatastorePrefs";
    
    /**
     * This is the single field name shared by persistOut and the named persistIn.
     */
    private static final String DATASTORE_PREFERENCES = "DatastorePrefs"; 

    public DatastorePreferencesValue(){
        super();
        
    }

    public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		DatastorePreferences dsPreferences = (DatastorePreferences)theObject;
		
		if(dsPreferences != null){
		    persist.write(DATASTORE_PREFERENCES, dsPreferences.getPreferences());
		}
    }
    
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		// Position 0 holds the only field that persistOut writes.
		HashtableEx dsPref = (HashtableEx) persist.read(0);
		
		DatastorePreferences preferences = new DatastorePreferences(dsPref);
        return preferences;
    }
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		HashtableEx dsPref = (HashtableEx) persist.read(DATASTORE_PREFERENCES);
		
		DatastorePreferences preferences = new DatastorePreferences(dsPref);
        return preferences;
    }
    public int compare(Object left, Object right, ICompareValueClass nested) {
       
        // Every pair of preference objects compares as equal.
        return 0;
   }
    public Object createValue(Object sourceToCopy) {
        // No copy is made; null is returned for any source.
        return null;
    }

    public String getCanonicalName() {
        return CANONICALNAME;
    }

    public String getClassName() {
        return CLASSNAME;
    }
}
