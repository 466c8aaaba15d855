/*
 * Serializes a ConfigurationList by writing each of its Configuration entries under the single
 * element name "Configuration". It rebuilds a new list from the stored items either by position or
 * by element name. compare reports every pair as equal (0), and createValue returns null.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ConfigurationListValue implements IManageValueClass {

private static final String CLASSNAME = "com.bravoria.test.ft.util.ConfigurationList";
private static final String CANONICALNAME = ".ConfigurationList";

private static final String CONFIGURATION = "Configuration";

public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
	ConfigurationList configList = (ConfigurationList) theObject;

	int count = configList.size();
	for (int i=0; i < count; i++) {
		Configuration config = configList.elementAt(i);
		// Every entry goes out under the same name, which is what lets the named persistIn below
		// pick entries out by that name.
		persist.write(CONFIGURATION, config);
	}	
}

public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
	ConfigurationList configList = new ConfigurationList();

	int count = persist.getItemCount();
	for (int i=0; i < count ; i++) {
        // The positional read casts every item to Configuration, so any other item type in the
        // stream throws ClassCastException.
        Configuration config = (Configuration) persist.read(i);
		configList.addConfiguration(config);
	}

	return configList;
}

public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
	ConfigurationList configList = new ConfigurationList();

	int count = persist.getItemCount();
	for (int i=0; i <count; i++) {
		String element = persist.getName(i);
		// Items stored under any other name are skipped rather than cast, so foreign elements in
		// the stream do not break reading.
		if (element.equals(CONFIGURATION)) {
			Configuration config = (Configuration) persist.read(i);
			configList.addConfiguration(config);
		}
	}

	return configList;
	}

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

}
