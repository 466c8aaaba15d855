/*
 * Persists an EclipseShellList as items named EclipseShell, one per entry in list order, and
 * rebuilds a list from them through addEclipseShell; compare returns 0 and createValue returns
 * null for any input.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class EclipseShellListValue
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
			EclipseShellList eclipseShellList = (EclipseShellList) theObject;
			// A null list writes nothing.
			if ( eclipseShellList == null )
			{
				return;
			}
			else
			{
				// Shells are written in list order, so a positional read sees them in the same
				// order.
				Vector<EclipseShell> eclipseShells = eclipseShellList.getEclipseShells();
				int length = eclipseShells.size();
				for (int i = 0; i < length; i++)
				{
					pipe.write(ECLIPSESHELL, eclipseShells.elementAt(i));
				}
				return;
			}			
		}
		public Object persistIn(
			IPersistIn pipe,
			IAuxiliaryDataManager auxiliaryManager)
		{
			EclipseShellList eclipseShellList = new EclipseShellList();
			int count = pipe.getItemCount();
			for (int i = 0; i < count; i++)
			{				
				// Items are read by position. addEclipseShell drops shells whose name or expanded
				// path is already listed, whose expanded path is null, or whose directory fails
				// the shell check, so the rebuilt list can be shorter than the pipe.
				eclipseShellList.addEclipseShell( (EclipseShell) pipe.read(i));
			}
			return eclipseShellList;
		}
		public Object persistIn(
			IPersistInNamed pipe,
			IAuxiliaryDataManager auxiliaryManager)
		{
			EclipseShellList eclipseShellList = new EclipseShellList();
			int count = pipe.getItemCount();
			for (int i = 0; i < count; i++)
			{
				String element = pipe.getName(i);
				// Only items named EclipseShell are read; others are ignored.
				if( element.equals( ECLIPSESHELL ) )				
					eclipseShellList.addEclipseShell( (EclipseShell) pipe.read(i));
			}			
			return eclipseShellList;
		}
		private static final String CLASSNAME =
			"com.bravoria.test.ft.util.EclipseShellList";
		private static final String CANONICALNAME = ".EclipseShellList";
		
		private static final String ECLIPSESHELL = "EclipseShell";
	}
