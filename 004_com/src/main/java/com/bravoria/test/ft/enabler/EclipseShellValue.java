/*
 * Writes an EclipseShell as two fields, Name and Path, and rebuilds one from a positional or a
 * named pipe; compare returns 0 and createValue returns null for any input.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class EclipseShellValue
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
			EclipseShell eclipseshell = (EclipseShell) theObject;
				// Name comes first, then Path: persistIn(IPersistIn) depends on this order,
				// reading index 0 as the name and index 1 as the path.
				pipe.write(NAME, eclipseshell.getName());
				pipe.write(PATH, eclipseshell.getPath());						
    	}
		public Object persistIn(
			IPersistIn pipe,
			IAuxiliaryDataManager auxiliaryManager)
		{
			String name = (String) pipe.read(0);
			// The name goes to the constructor, and the path is set afterwards.
			EclipseShell eclipseshell = new EclipseShell(name);
			eclipseshell.setPath( (String) pipe.read(1) );
			return eclipseshell;
		}
		public Object persistIn(
			IPersistInNamed pipe,
			IAuxiliaryDataManager auxiliaryManager)
		{
			// Fields are looked up by name, so their order in the pipe does not matter here.
			String name = (String) pipe.read(NAME);
			EclipseShell eclipseshell = new EclipseShell(name);
			eclipseshell.setPath( (String) pipe.read(PATH) );
			return eclipseshell;
		}
		private static final String CLASSNAME =
			"com.bravoria.test.ft.enabler.EclipseShell";
		private static final String CANONICALNAME = ".EclipseShell";
		
		private static final String NAME = "Name";
		private static final String PATH = "Path";		
	}
