/*
 * Persists a Defaults object as three string items, written in the order DefaultJVM, DefaultJavac,
 * DefaultBrowser, and rebuilds one by position or by name. Null fields are handed to persist.write
 * unchanged. compare reports every pair as equal, and createValue returns null.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class DefaultsValue implements IManageValueClass{

	private static final String CLASSNAME = "com.bravoria.test.ft.util.Defaults";
	private static final String CANONICALNAME = ".Defaults";

	/**
	 * The declaration order here differs from the write order in persistOut; only the write order
	 * governs positional reading.
	 */
	private static final String DEFAULTJVM = "DefaultJVM";
	private static final String DEFAULTBROWSER = "DefaultBrowser";
	private static final String DEFAULTJAVAC = "DefaultJavac";

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

		Defaults defaults = (Defaults) theObject;

		persist.write(DEFAULTJVM, defaults.getDefaultJVM());
		persist.write(DEFAULTJAVAC, defaults.getDefaultJavac());
		persist.write(DEFAULTBROWSER, defaults.getDefaultBrowser());
	}
	
	/**
	 * Indexes 0, 1 and 2 map to JVM, Javac and Browser, matching persistOut rather than the order
	 * of the constants.
	 */
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

		
		Defaults defaults = new Defaults();
		
		defaults.setDefaultJVM((String) persist.read(0));
		defaults.setDefaultJavac((String) persist.read(1));
		defaults.setDefaultBrowser((String) persist.read(2));
		
		return defaults;
	}
	
	/**
	 * Looks each value up by name, so the order of items does not matter, and the Defaults is
	 * built only after all three reads.
	 */
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {

		String defaultJVM = (String) persist.read(DEFAULTJVM);
		String defaultJavac = (String) persist.read(DEFAULTJAVAC);
		String defaultBrowser = (String) persist.read(DEFAULTBROWSER);
		Defaults defaults = new Defaults();
		defaults.setDefaultJVM(defaultJVM);
		defaults.setDefaultJavac(defaultJavac);
		defaults.setDefaultBrowser(defaultBrowser);

		return defaults;
	}
	
	 public int compare(Object left, Object right, ICompareValueClass nested){
		
		 return 0;
	 }
	 
	 public Object createValue(Object sourceToCopy){
		 
		 return null;
	 }
	 
	 public String getCanonicalName(){
		 
		 return CANONICALNAME;
	 }
	 
	 public String getClassName(){
		 
		 return CLASSNAME;
	 }
}
