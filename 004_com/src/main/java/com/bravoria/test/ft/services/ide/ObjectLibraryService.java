/*
 * Asks whether the object library may be closed before an operation that needs it shut. Returns
 * true when the library was not open, or when the user agreed and it was closed. Returns false
 * after bringing the library forward when the user declined.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.util.Message;

public class ObjectLibraryService {
	public static final int RECORD = 0;
	public static final int APPCONFIG = 1;
	public static final int ENABLER = 2;
	
	public static boolean ensureObjectLibraryClosed(IMessageDialog messageDialog,int operation) {

		String msg = null;

		rational_ft_client utilClient = FtClientManager.getClient("",false);		
		if(utilClient.isObjectLibraryOpen()){
			// An operation code other than the three constants leaves msg null, and the question
			// is still asked with it.
			switch (operation) {
			case RECORD: 
				msg = Message.fmt("objectlibservice.record_objectlib_open");
				break;
			case APPCONFIG: 
				msg = Message.fmt("objectlibservice.appconfig_objectlib_open");
				break;
			case ENABLER: 
				msg = Message.fmt("objectlibservice.enabler_objectlib_open");
				break;
			default:
				break;
			}
			boolean closeObjectLibrary = messageDialog.askYesNoQuestion(msg);
			
			if(!closeObjectLibrary){
				utilClient.activateObjectLibrary();
				return false;
			}else{
				utilClient.closeObjectLibrary();
			}
		}
		return true;		
	}
}
