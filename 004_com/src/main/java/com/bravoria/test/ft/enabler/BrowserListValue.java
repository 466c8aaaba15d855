/*
 * Persists a BrowserList as a sequence of items named Browser, one per entry, and rebuilds a list
 * from such items through addBrowser, so reading filters what it re-adds. compare returns 0 and
 * createValue returns null for any input.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class BrowserListValue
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
			// A null list writes nothing; otherwise entries go out in list order, each under the
			// name Browser.
			BrowserList browserList = (BrowserList) theObject;
			if ( browserList == null )
			{
				return;
			}
			else
			{
				Vector<Browser> browsers = browserList.getBrowsers();
				int length = browsers.size();
				for (int i = 0; i < length; i++)
				{
					pipe.write(BROWSER, browsers.elementAt(i));
				}
				return;
			}			
		}
		public Object persistIn(
			IPersistIn pipe,
			IAuxiliaryDataManager auxiliaryManager)
		{
			BrowserList browserList = new BrowserList();
			int count = pipe.getItemCount();
			for (int i = 0; i < count; i++)
			{				
				// Items are taken by position; addBrowser drops those whose name or kind is
				// already listed or whose directory fails its support check.
				browserList.addBrowser( (Browser) pipe.read(i));
			}
			return browserList;
		}
		public Object persistIn(
			IPersistInNamed pipe,
			IAuxiliaryDataManager auxiliaryManager)
		{
			BrowserList browserList = new BrowserList();
			int count = pipe.getItemCount();
			for (int i = 0; i < count; i++)
			{
				String element = pipe.getName(i);
				// Items with any other name are skipped.
				if( element.equals( BROWSER ) )				
					browserList.addBrowser( (Browser) pipe.read(i));
			}			
			return browserList;
		}
		private static final String CLASSNAME =
			"com.bravoria.test.ft.util.BrowserList";
		private static final String CANONICALNAME = ".BrowserList";
		
		private static final String BROWSER = "Browser";
	}
