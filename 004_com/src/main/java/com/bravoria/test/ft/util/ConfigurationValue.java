/*
 * Persists a Configuration as six items in fixed order: name, application list, JVM list, browser
 * list, Eclipse shell list and defaults. It rebuilds one either by position or by element name.
 * The positional reader relies on persistOut's write order, so indexes 0 to 5 must stay in step
 * with it. compare reports every pair as equal, and createValue returns null.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.EclipseShellList;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ConfigurationValue implements IManageValueClass {

private static final String CLASSNAME = "com.bravoria.test.ft.util.Configuration";
private static final String CANONICALNAME = ".Configuration";

private static final String NAME = "Name";
private static final String APPLICATIONLIST = "ApplicationList";
private static final String JVMLIST = "JVMList";
private static final String BROWSERLIST = "BrowserList";
private static final String ECLIPSELIST = "EclipseShellList";
private static final String DEFAULTS = "Defaults";

public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

	Configuration configuration = (Configuration) theObject;

	persist.write(NAME, configuration.getName());
	persist.write(APPLICATIONLIST, configuration.getApplicationList());
	persist.write(JVMLIST, configuration.getJvmList());
	persist.write(BROWSERLIST, configuration.getBrowserList());
	persist.write(ECLIPSELIST, configuration.getEclipseShellList());
	persist.write(DEFAULTS, configuration.getDefaults());
}

/**
 * Indexes follow persistOut's order; any other order would cast the wrong item and throw
 * ClassCastException.
 */
public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

	String name = (String) persist.read(0);
	// The name goes to the constructor, while the remaining fields are set afterwards and become
	// null wherever the stream stored null.
	Configuration configuration = new Configuration(name);

	configuration.setApplicationList((ApplicationList) persist.read(1));
	configuration.setJvmList((JVMList) persist.read(2));
	configuration.setBrowserList((BrowserList) persist.read(3));
	configuration.setEclipseShellList((EclipseShellList) persist.read(4));
	configuration.setDefaults((Defaults) persist.read(5));
	return configuration;
}

public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
	
	// Each field is looked up by the same names persistOut writes, so the order of items in the
	// stream does not matter here.
	String name = (String) persist.read(NAME);
	Configuration configuration = new Configuration(name);

	configuration.setApplicationList((ApplicationList) persist.read(APPLICATIONLIST));
	configuration.setJvmList((JVMList) persist.read(JVMLIST));
	configuration.setBrowserList((BrowserList) persist.read(BROWSERLIST));
	configuration.setEclipseShellList((EclipseShellList) persist.read(ECLIPSELIST));
	configuration.setDefaults((Defaults) persist.read(DEFAULTS));

	return configuration;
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
