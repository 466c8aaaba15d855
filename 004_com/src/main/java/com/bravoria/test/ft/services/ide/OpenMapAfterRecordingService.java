/*
 * After a recording, opens the script's object map in an editor when option
 * rt.bring_up_map_with_new_test_object is on and the map file has grown by more than 100 bytes.
 * Growth is measured against the size the caller passes in.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;

public class OpenMapAfterRecordingService {

	private static FtDebug debug = new FtDebug("service");

	private IMessageDialog messageDialog;
	private IActionMonitor feedback;
	private IIDEModes ideModes;

	private OpenMapAfterRecordingService() {
		
	}

	public OpenMapAfterRecordingService(IMessageDialog messageDialog) {
		this.messageDialog = messageDialog;
	}
	
	public void run(String datastore, String scriptName, ScriptDefinition scriptdef, long oldSize) {
		rational_ft_client client = FtClientManager.getClient(datastore,false);	
		boolean bringUpObjectMap = false;
		try {
			// Any exception while reading the option counts as off.
			bringUpObjectMap = OptionManager.getBoolean("rt.bring_up_map_with_new_test_object");
		} catch (Exception e) {
			bringUpObjectMap = false;
		}
		
		if (!bringUpObjectMap)
			return;
		
		if (scriptdef != null) {
			File map = new File(datastore, scriptdef.getMapName());

			long newSize = 0;
			if(map != null){
					newSize = map.length();
			}
			
			// With oldSize 2000 and newSize 2150 the difference is 150, so the map opens; a growth
			// of exactly 100 does not. A missing map file gives length 0.
			if ( (newSize-oldSize) > 100 ) {
			
				// open the map file
				client.editFile(scriptdef.getMapName(), null, scriptName);
			}
		}
	}
}
