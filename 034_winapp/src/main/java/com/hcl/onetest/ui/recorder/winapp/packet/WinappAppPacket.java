/*
 * Gives Windows-application app packets their own type id on top of the web GUI app packet
 * contract.
 */
package com.hcl.onetest.ui.recorder.winapp.packet;

import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiAppPacket;

public interface WinappAppPacket extends WebGuiAppPacket
{
	public static final String WINAPP_APP_PACKET_ID = "com.hcl.onetest.ui.winappapppacket"; //$NON-NLS-1$;
}
