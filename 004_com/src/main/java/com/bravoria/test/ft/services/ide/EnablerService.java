package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.util.Message;

// Perform utility actions on the Enabler
public class EnablerService 
{
	// defines the operation for which the enabler is being closed
	public final static int RECORD = 0;
	public final static int APPCONFIG = 1;
	public final static int OBJECTLIB = 2;
	
	/**
	 * If the Enabler is running, prompts the user to close it.
	 * @param messageDialog The dialog with which to prompt the user
	 * @param operation The operation for which the enabler is being closed.
	 * @return false if the user chose to keep the enabler open, true otherwise
	 */
	public static boolean ensureEnablerClosed( IMessageDialog messageDialog, int operation )
	{
		String msg = null;
		// do we even have a client?
		if ( ! FtClientManager.hasClient( "" ) ) 
		{
			return true;
		}
		
		// is the enabler open?
		rational_ft_client utilClient = FtClientManager.getClient( "", false );
		if ( utilClient.isEnablerOpen() )
		{
			// get a message appropriate to the operation for which the enabler is being closed.
			switch ( operation )
			{
				case RECORD:
					msg = Message.fmt("enablerservice.record_enabler_open");
					break;
				case APPCONFIG:
					msg = Message.fmt("enablerservice.appconfig_enabler_open");
					break;
				case OBJECTLIB:
					msg = Message.fmt("enablerservice.objectlib_apptool_open");
					break;
			}
			boolean closeEnabler = messageDialog.askYesNoQuestion( msg );
			if ( !closeEnabler )
			{
				utilClient.activateEnabler();
				return false;
			}
			utilClient.closeEnabler();
		}
		return true;
	}

	
}
