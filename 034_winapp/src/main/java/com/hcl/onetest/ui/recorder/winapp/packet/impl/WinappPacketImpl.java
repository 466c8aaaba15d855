/*
 * Packet covering a start and end timestamp that reuses the web GUI packet constructor unchanged
 * and reports the Windows-application packet id as its type.
 */
package com.hcl.onetest.ui.recorder.winapp.packet.impl;

import com.hcl.onetest.ui.recorder.winapp.packet.WinappPacket;
import com.ibm.rational.test.rtw.webgui.recorder.packet.impl.WebGuiPacketImpl;

public class WinappPacketImpl extends WebGuiPacketImpl implements WinappPacket
{
	public WinappPacketImpl(short recorderId, long startTimestamp, long endTimestamp, String grammar)
	{
		super(recorderId, startTimestamp, endTimestamp, grammar);
	}

	@Override
	public String getPacketType()
	{
		return WINAPP_PACKET_ID;
	}
}
