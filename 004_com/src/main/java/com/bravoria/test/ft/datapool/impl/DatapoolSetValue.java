/*
 * Persists a set of datapool names as a flat list of dpName items, one per name, and rebuilds the
 * set by passing each name read to DatapoolSet.addDatapool.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 Class Converter for DatapoolSet objects.
**/

public class DatapoolSetValue implements IManageValueClass {

	private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolSet";
	private static final String CANONICALNAME = ".DatapoolSet";
	
	private static final String NAME = "dpName";
	
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

		DatapoolSet set = (DatapoolSet)theObject;
		// A null set is written the same way as an empty one, with no items.
		int count = (set != null) ? set.getDatapoolSetCount() : 0;
		for(int index = 0; index < count; index++) {
			String dpName = set.getDatapool(index);
			persist.write(NAME, dpName);
		}
		
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

		int count = persist.getItemCount();
		// Zero items returns null instead of an empty set, so an empty set that was written out
		// comes back as null.
		if (count == 0)
			return null;
		
		DatapoolSet result = new DatapoolSet();
		for(int index=0; index < count; index++) {
			String dpName = (String)persist.read(index);
			// Adding through addDatapool drops repeated names. Example: items a, a and b read back
			// as a set of two entries, a and b.
			result.addDatapool(dpName);
		}
		return result;
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		
		int count = persist.getItemCount();
		if (count == 0)
			return null;
		
		DatapoolSet result = new DatapoolSet();
		for(int index=0; index < count; index++) {
			// Items are read by position rather than by the dpName key, because every item carries
			// that same key.
			String dpName = (String)persist.read(index);
			result.addDatapool(dpName);
		}
		return result;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}

}
