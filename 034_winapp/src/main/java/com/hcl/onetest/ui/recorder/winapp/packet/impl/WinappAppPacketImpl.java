/*
 * App packet that keeps the web GUI app packet's constructor and data as they are and differs only
 * in reporting the Windows-application app packet id as its type.
 */
package com.hcl.onetest.ui.recorder.winapp.packet.impl;

import com.hcl.onetest.ui.recorder.winapp.packet.WinappAppPacket;
import com.ibm.rational.test.rtw.webgui.recorder.packet.impl.WebGuiAppPacketImpl;

public class WinappAppPacketImpl extends WebGuiAppPacketImpl implements WinappAppPacket
{
	public WinappAppPacketImpl(short recorderId, long recordedTime, String grammar)
	{
		super(recorderId, recordedTime, grammar);
	}

	@Override
	public String getPacketType()
	{
		return WINAPP_APP_PACKET_ID;
	}
}
