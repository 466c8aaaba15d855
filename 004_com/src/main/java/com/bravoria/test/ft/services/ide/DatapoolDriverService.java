package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class DatapoolDriverService {
    static private final FtDebug debug  = new FtDebug("services");	//$NON-NLS-1$
    private IActionMonitor monitor;
    private IIDEModes ideModes;
    
    /** Constructor - can't use the default version */
    private DatapoolDriverService() {  }

    
    /** The constructor that must be used with this object.
     * @param actionmonitor The feedback object
     * @param modes Container object for managing the IDE modes, ie, record, playback
     */
    public DatapoolDriverService(IActionMonitor actionmonitor, IIDEModes modes) {
        // Both are required; run uses them without null checks.
        monitor = actionmonitor;
        ideModes = modes;
    }
    
    /**
     * insertBefore and datapoolName are passed unchanged to the client; scriptDef may be null,
     * which skips closing open displays.
     */
    public void run(ScriptDefinition scriptDef, String datastore, String scriptName, int insertBefore, String scriptEncoding, boolean isNotModel, String datapoolName) {	
        rational_ft_client client = FtClientManager.getClient(datastore, false);

        if (scriptDef != null) {
            String[] assets = scriptDef.getScriptAssets(false, true);
            // Open editors of the script's assets are closed before commands are inserted into
            // them.
            client.closeDisplays(assets, true);
        }
        // 1000 units total; only 500 are reported as worked, so the monitor is not driven to
        // completion here.
        monitor.beginTask("", 1000);	//$NON-NLS-1$
        ideModes.setToRecord();

        monitor.subTask(Message.fmt("datapooldriver.service"));	//$NON-NLS-1$
        monitor.worked(250);
        // if the user chose an encoding, set it now before inserting commands
        if (scriptEncoding != null && !scriptEncoding.equals(""))	//$NON-NLS-1$
        	client.setCurrentScriptEncoding(scriptEncoding);
        try {
            // ask the client to build data-driven enablers
            client.insertDatapoolDrivenCommands(scriptName, insertBefore, isNotModel, datapoolName);
        } finally {
            // Always leaves record mode, even if insertion throws; the helper recreate is then
            // skipped.
            ideModes.setToAfterRecord();
            monitor.worked(250);
        }

        // Issue recreate on the script's helper class
        client.recreateHelper(scriptName);

    }
}
