/*
 * Writes a Browser as four named fields (Name, Path, Command, enabled) and rebuilds one from
 * either a positional or a named pipe; compare returns 0 and createValue returns null for any
 * input.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class BrowserValue
	implements IManageValueClass
	{
		public int compare(
			Object obj1,
			Object obj2,
			ICompareValueClass nestedComparer)
		{
			return 0;
		}
		public Object createValue(Object sourceToCopy)
		{
			return null;
		}
		public String getCanonicalName()
		{
			return CANONICALNAME;
		}
		public String getClassName()
		{
			return CLASSNAME;
		}
		public void persistOut(
			Object theObject,
			IPersistOut pipe,
			IAuxiliaryDataManager auxiliaryManager)
		{			
			Browser browser = (Browser) theObject;
				// The write order fixes the positions that persistIn(IPersistIn) reads back: 0 is
				// the name, 1 the path, 2 the command and 3 the enabled flag.
				pipe.write(NAME, browser.getName());
				pipe.write(PATH, browser.getPath());
				pipe.write(COMMAND, browser.getCommand());
				pipe.write(ENABLED, browser.getEnabled());						
    	}
		public Object persistIn(
			IPersistIn pipe,
			IAuxiliaryDataManager auxiliaryManager)
		{
			String name = (String) pipe.read(0);
			Browser browser = new Browser(name);
			browser.setPath( (String) pipe.read(1) );
			browser.setCommand((String) pipe.read(2) );
			// The enabled item is cast to String and parsed by Boolean.valueOf, which gives true
			// only for a case-insensitive true, so null or any other text yields false.
			browser.setEnabled( Boolean.valueOf((String)pipe.read(3)) );
			return browser;
		}
		public Object persistIn(
			IPersistInNamed pipe,
			IAuxiliaryDataManager auxiliaryManager)
		{
			// Fields are looked up by name, so their order in the pipe does not matter here.
			String name = (String) pipe.read(NAME);
			Browser browser = new Browser(name);
			browser.setPath( (String) pipe.read(PATH) );
			browser.setCommand((String) pipe.read(COMMAND) );
			browser.setEnabled( Boolean.valueOf((String)pipe.read(ENABLED)) );
			return browser;
		}
		private static final String CLASSNAME =
			"com.bravoria.test.ft.util.Browser";
		private static final String CANONICALNAME = ".Browser";
		
		private static final String NAME = "Name";
		private static final String PATH = "Path";
		private static final String COMMAND = "Command";
		private static final String ENABLED = "enabled";
	}
