package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.EclipseShell;
import com.bravoria.test.ft.enabler.EclipseShellList;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Message;

/**
 * Enables the named test environment, looking first in the browser list, then the JVM list, then
 * the Eclipse shell list. The first list that holds the name wins.
 */
public class EnableName implements ICmdLineObject
{
	
	String nameToEnable = null;
	
	//-------------------------------------------------------------------------------
	
	// Methods, public
	
	//-------------------------------------------------------------------------------
	
	public EnableName(String nameToEnable)
	{
		this.nameToEnable = nameToEnable;
	}
	
	//-------------------------------------------------------------------------------
	
	public void run()
	{
		// check to see if the UI is active, activate it if it is
		DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get("EnableName");
		
		// When the EnableName UI is still alive it is only brought forward, and nothing is looked
		// up or enabled.
		if(ds != null && !ds.isDead())
		{
			// If its already running, just activate it
			ds.activate();
		}
		else
		{
			// enable the test object with the given name
			boolean found = false;
			Configuration configuration = ConfigurationManager.getCurrentConfig();
			
			//	Look in the browser list first
			BrowserList browserList = configuration.getBrowserList();
			Browser browser = browserList.getBrowser( nameToEnable );
			if( browser != null ) 
			{
				found = true;
				browser.enable();	
			}
			else
			{
				// Not found in the browser list, look in jvm list next
				JVMList jvmList = configuration.getJvmList();
				JVM jvm = jvmList.getJVM( nameToEnable );
				if( jvm != null ) 
				{
					found = true;
					jvm.enable();	
				}
				else
				{
					// Finally look in the eclipseShell list
					EclipseShellList eclipseList = configuration.getEclipseShellList();
					EclipseShell eclipseShell = eclipseList.getEclipseShell( nameToEnable );
					if( eclipseShell != null )
					{
						found = true;
						eclipseShell.enable();
					}
				}
			}
	
			// An unknown name throws and leaves the stored configuration unchanged. The
			// configuration is saved only after a successful enable.
			if( !found )
			{
				throw(new RationalTestException(Message.fmt("enablename.unknown_name",nameToEnable)));
			}
			else
			{
				// if found, store the updated configuration
				ConfigurationManager.storeCurrentConfig();
			}
		}
	}
	
	//-------------------------------------------------------------------------------
	
	public String toString()
	{
		return(new String("EnableName " + nameToEnable));	
	}
}
