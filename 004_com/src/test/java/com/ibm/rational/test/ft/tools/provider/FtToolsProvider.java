package com.ibm.rational.test.ft.tools.provider;

import com.bravoria.test.ft.application.DatapoolHost;
import com.ibm.rational.test.ft.tools.interfaces.IDatapoolDriver;
import com.ibm.rational.test.ft.tools.interfaces.IGuiClient;
import com.ibm.rational.test.ft.tools.interfaces.IGuiClientServices;

/**
 * The GUI plug-in's tool provider (not in the project), in the test host: its datapool wizard
 * reports that it was opened and finishes.
 */
public class FtToolsProvider implements IGuiClientServices {
	public IGuiClient getService(String guiClient) {
		if (!DATAPOOL_DRIVER.equals(guiClient))
			return null;
		return (IDatapoolDriver) (toolbar, parent, standAlone) -> {
			DatapoolHost.log("datapool wizard standalone=" + standAlone);
			return true;
		};
	}
}
