/*
 * In-window packet that passes the recorder id, recorded time and grammar straight to the web GUI
 * in-window packet, and reports the Windows-application in-window id from getPacketType.
 */
package com.hcl.onetest.ui.recorder.winapp.packet.impl;

import com.hcl.onetest.ui.recorder.winapp.packet.WinappInWindowPacket;
import com.ibm.rational.test.rtw.webgui.recorder.packet.impl.WebGuiInWindowPacketImpl;

public class WinappInWindowPacketImpl extends WebGuiInWindowPacketImpl implements WinappInWindowPacket
{
	private static final long	serialVersionUID	= 1L;

	public WinappInWindowPacketImpl(short recorderId, long recordedTime, String grammar)
	{
		super(recorderId, recordedTime, grammar);
	}

	@Override
	public String getPacketType()
	{
		return WINAPP_INWINDOW_PACKET_ID;
	}
}
