/*
 * Value manager that lets a DatapoolStore be compared and saved or restored as a flat sequence of
 * items. compare matches two stores position by position and scores them 100 or 0. persistOut
 * writes each name and value as an adjacent pair of items, and both persistIn variants read items
 * back two at a time into a new store. The write order and the read stride must therefore stay in
 * step.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Value Manager class for DatapoolStore Class
 */

public class DatapoolStoreValue implements IManageValueClass {

	private static FtDebug debug = new FtDebug("log");//$NON-NLS-1$
	/**
	 * Fully qualified name of the class whose instances compare and persistOut accept.
	 */
	private final static String CLASSNAME = "com.bravoria.test.ft.services.DatapoolStore";
	private final static String CANONICALNAME = ".DpStore";
	//keys for DpVariableValue
	private static final String DP_VARIABLE = "dpvariable";
	private static final String DP_VALUE = "dpvalue";
	
	public DatapoolStoreValue() {
		super();
	}
	
	
	/**
	 * Compare the Datapool variables and its values of two 
	 * DatapoolStore object
	 * return 100 if all of them match, otherwise 0
	 */

	public int compare(Object o1, Object o2, ICompareValueClass nestedComparer) {
		if (o1 == null || o2 == null || 
				!(o1 instanceof DatapoolStore) || 
				!(o2 instanceof DatapoolStore)) {
				return 0; }
		
		// Stores of different sizes score 0 at once. Equal sizes are compared in insertion order,
		// so the same variables added in a different order also score 0.
		int sumDataRecs = ((DatapoolStore) o1).getTotalRecords();
		
		if (sumDataRecs != ((DatapoolStore) o2).getTotalRecords()) {
			return 0;//can't compare if record size is not equal
		}
		String dpVariable_o1 = null;
		String dpVariable_o2 = null;
		String dpValue_o1 = null;
		String dpValue_o2 = null;
		
		for (int i = 0; i < sumDataRecs; i++) {
			dpVariable_o1 = ((DatapoolStore) o1).getDpVariableNameAtIndex(i);
			dpVariable_o2 = ((DatapoolStore) o2).getDpVariableNameAtIndex(i);
			// Neither equals call can hit null. addDpVariable rejects null or empty names and
			// turns null values into empty strings, and the index stays below the record count.
			if (! (dpVariable_o1.equals(dpVariable_o2)))
				return 0; //variable names didn't match
			dpValue_o1 = ((DatapoolStore) o1).getDpVariableValueAtIndex(i);
			dpValue_o2 = ((DatapoolStore) o2).getDpVariableValueAtIndex(i);
			if (!(dpValue_o1.equals(dpValue_o2)))
				return 0; //Mismatch in values returning 0 match	
		}
		return 100;
	}


	public Object createValue(Object aSourceObject) {
		// Returns the same object, not a copy.
		return aSourceObject;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	/* reads each variable and corresponding value from the tree and stored in DatapoolStore container */
	
	public Object persistIn(IPersistIn aPersistInHelper, IAuxiliaryDataManager valueToReference) {
		String[] value = new String[2];
		int variableCount = aPersistInHelper.getItemCount();
		DatapoolStore dpStore = new DatapoolStore();

		// Items alternate name, value. For example, an item count of 4 reads items 0 and 1 as the
		// first variable and items 2 and 3 as the second. A pair with a null or empty name is
		// dropped by addDpVariable.
		for (int i = 0; i < variableCount; i+=2) {
			if(FtDebug.DEBUG) debug.debug("Persisting in Datapool values at zero index "+i);
			value[0] = (String)aPersistInHelper.read(i);
			value[1] = (String)aPersistInHelper.read(i + 1);
			dpStore.addDpVariable(value[0], value[1]);
		}
		return dpStore;
	}

	public Object persistIn(IPersistInNamed aPersistInHelper, IAuxiliaryDataManager valueToReference) {
		String[] value = new String[2];
		int variableCount = aPersistInHelper.getItemCount();
		DatapoolStore dpStore = new DatapoolStore();

		// Same pairwise read as the unnamed variant, by index rather than by key.
		for (int i = 0; i < variableCount; i+=2) {
			if(FtDebug.DEBUG) debug.debug("Persisting in Datapool values at index "+i);
			value[0] = (String)aPersistInHelper.read(i);
			value[1] = (String)aPersistInHelper.read(i + 1);
			dpStore.addDpVariable(value[0], value[1]);
		}
		return dpStore;
	}

	
	/* writes out each variable and corresponding value from DatapoolStore container to the tree*/
	public void persistOut(Object dpStoreObj, IPersistOut aPersistOutHelper,
			IAuxiliaryDataManager valueToReference) {

		// Null, non-store or empty input writes nothing.
		if (dpStoreObj != null &&
			dpStoreObj instanceof DatapoolStore) {

			DatapoolStore dpStore = (DatapoolStore) dpStoreObj;
			int dpCount = dpStore.getTotalRecords();
		    
			if (dpCount > 0) {
				if(FtDebug.DEBUG) debug.debug("Persisting out Datapool values for count"+dpCount);
				for (int i = 0; i < dpCount; i++) {
					// The name is written before the value, so persistIn finds each name at an
					// even index and its value right after it.
					aPersistOutHelper.write(DP_VARIABLE, dpStore.getDpVariableNameAtIndex(i));
					aPersistOutHelper.write(DP_VALUE, dpStore.getDpVariableValueAtIndex(i));
				}
			}
		}
	}

}
