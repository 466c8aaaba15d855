package com.bravoria.test.ft.application;

import com.bravoria.test.ft.ui.DisplayStatus;

/**
 * AppConfig command line action: 
 * Invokes the AppConfigTool GUI.
 */
public class AppConfigTool implements ICmdLineObject {
    /**
     * Null means that no application is preselected when the GUI opens.
     */
    String initialAppToSelect = null;
    boolean returnImmediately;

    
    /**
     * Standard constructor.
     * 
     * @param initialApp a test app to select once the GUI is active
     * @param returnImmediately whether to return without waiting for the GUI
     */
    public AppConfigTool(String initialApp, boolean returnImmediately) {
        this.initialAppToSelect = initialApp;
        this.returnImmediately = returnImmediately;
    }
    
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.application.ICmdLineObject#run()
     */
    public void run() {
        DisplayStatus ds = com.bravoria.test.ft.ui.DisplayStatusManager.getDisplayStatusManager().get("AppConfigTool");
        // An open, live AppConfigTool window is reused and brought forward instead of opening
        // another one.
        if (ds != null && !ds.isDead()) {
            ds.activate();
        }
        else {
            // The initial selection and wait flag apply only when a new GUI is opened here.
            com.ibm.rational.test.ft.tools.interfaces.FtTools.INSTANCE.getAppConfig().staticopen(initialAppToSelect, returnImmediately);
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new String("AppConfigTool initialAppToSelect=" + this.initialAppToSelect + 
                " returnImmediately=" + returnImmediately);
    }

}
