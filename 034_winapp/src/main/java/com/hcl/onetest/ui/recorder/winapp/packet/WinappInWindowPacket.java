/*
 * Gives Windows-application in-window packets their own type id on top of the web GUI in-window
 * packet contract.
 */
package com.hcl.onetest.ui.recorder.winapp.packet;

import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiInWindowPacket;

public interface WinappInWindowPacket extends WebGuiInWindowPacket
{
	public static final String WINAPP_INWINDOW_PACKET_ID = "com.hcl.onetest.ui.winappinwindowpacket"; //$NON-NLS-1$;
}
