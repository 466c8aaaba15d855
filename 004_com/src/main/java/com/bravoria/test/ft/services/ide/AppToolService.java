/*
 * Decides whether recording, enabler or object-library work may go ahead while the application
 * configuration tool is open. It looks up the client registered under the empty datastore key and
 * asks the user, with a message chosen by the mode constant, whether to close the tool. It returns
 * true when no client exists, the tool is not open, or the user agrees to close it.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.util.Message;

public class AppToolService { 
    public final static int RECORD = 0;
    public final static int ENABLER = 1;
    public final static int OBJECTLIB = 2;

    public static boolean ensureAppToolClosed(IMessageDialog msgDialog, int modeType) {
        String msg = null;
        // Without a client there is no open tool to check, so the caller may proceed without
        // asking.
        if (!FtClientManager.hasClient("")) {
            return true;
        }
        
        rational_ft_client utilClient = FtClientManager.getClient("", false);
        
        if (utilClient.isAppConfigToolOpen()) {
            switch (modeType) {
                case RECORD:
                    msg = Message.fmt("apptoolservice.record_apptool_open");	//$NON-NLS-1$
                    break;
                case ENABLER:
                    msg = Message.fmt("apptoolservice.enabler_apptool_open");	//$NON-NLS-1$
                    break;
                case OBJECTLIB:
                    msg = Message.fmt("apptoolservice.objectlib_apptool_open");	//$NON-NLS-1$
                    break;
            }
            // A yes answer closes the tool and falls through to true. A no answer brings the tool
            // to the front and returns false so the caller stops.
            boolean closeAppConfigTool = msgDialog.askYesNoQuestion(msg);
            if (!closeAppConfigTool) {
                utilClient.activateAppConfigTool();
                return false;
            } else { // "close"
                utilClient.closeAppConfigTool();
            }
        }
        return true;
    }
}
