// Stand-in for the GUI tools plug-in's provider (not in the project) that FtTools finds through the
// extension point com.ibm.rational.test.ft.clientbase.FtTools; it serves the tools the command
// line's jobs call: the Display tool, the client object map, the Enabler and the dialogs of
// GuiToolStandIn.
package com.ibm.rational.test.ft.tools.provider;

import com.bravoria.test.ft.object.map.ClientObjectMap;
import com.ibm.rational.test.ft.tools.interfaces.IGuiClient;
import com.ibm.rational.test.ft.tools.interfaces.IGuiClientServices;

import java.util.Arrays;

public class FtToolsProvider implements IGuiClientServices {
	public IGuiClient getService(String guiClient) {
		if (DISPLAY_CLASS.equals(guiClient))
			return new ClientDisplay();
		if (CLIENT_MAP_CLASS.equals(guiClient))
			return new ClientObjectMap();
		if (ENABLER.equals(guiClient))
			return new EnablerStandIn();
		if (Arrays.asList(APP_CONFIG_TOOL, OBJECT_LIB_TOOL, SCRIPT_INSERT_COMMAND, SCRIPT_INSERT_VP, DATAPOOL_DRIVER, CREATE_VP,
				CREATE_TEST_OBJECT).contains(guiClient))
			return new GuiToolStandIn(guiClient);
		return null;
	}
}
