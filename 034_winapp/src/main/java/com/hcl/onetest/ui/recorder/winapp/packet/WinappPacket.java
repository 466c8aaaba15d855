/*
 * Gives Windows-application packets their own type id on top of the web GUI packet contract.
 */
package com.hcl.onetest.ui.recorder.winapp.packet;

import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiPacket;

public interface WinappPacket extends WebGuiPacket
{
	public static final String WINAPP_PACKET_ID = "com.hcl.onetest.ui.winapppacket"; //$NON-NLS-1$;
}
