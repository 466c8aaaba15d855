package com.hcl.onetest.ui.recorder.winapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hcl.onetest.ui.recorder.winapp.packet.WinappAppPacket;
import com.hcl.onetest.ui.recorder.winapp.packet.WinappInWindowPacket;
import com.hcl.onetest.ui.recorder.winapp.packet.WinappPacket;
import com.ibm.rational.test.lt.recorder.core.extensibility.IRecorderContext;
import com.ibm.rational.test.lt.recorder.core.packet.IPacketAttachment;
import com.ibm.rational.test.lt.recorder.core.packet.IRecorderPacket;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiBrowserInstanceMessage;
import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiAppPacket;
import com.ibm.rational.test.rtw.webgui.recorder.packet.impl.WebGuiPacketImpl;
import com.ibm.rational.test.rtw.webgui.service.impl.BrowserContext;
import com.ibm.rational.test.rtw.webgui.service.impl.BrowserContextManager;
import com.ibm.rational.test.rtw.webgui.service.impl.RecorderDataContext;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WinappRecorderDelegateTest {

	/** The recorder's side: collects the packets the delegate captures. */
	static class Recorder implements IRecorderContext {
		final List<IRecorderPacket> packets = new ArrayList<>();

		@Override
		public short getComponentUniqueId() {
			return 3;
		}

		@Override
		public IPacketAttachment createPacketAttachment() {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			return () -> (OutputStream) bytes;
		}

		@Override
		public void packetCaptured(IRecorderPacket packet) {
			packets.add(packet);
		}

		@Override
		public long currentTime() {
			return System.currentTimeMillis();
		}
	}

	private final Recorder recorder = new Recorder();
	private WinappRecorderDelegate delegate;

	@BeforeEach
	void startRecording() {
		// what WinAppClient.start() does for the launched application
		BrowserContextManager.INSTANCE.setBrowserForRecordingState("1700000000000");
		BrowserContextManager.INSTANCE.getBrowserContext("1700000000000")
				.setBrowserType(BrowserContext.BROWSER_CLIENT_TYPE.CHROME);
		delegate = new WinappRecorderDelegate();
		delegate.init(recorder);
		delegate.messageReceived(new WebGuiBrowserInstanceMessage("1700000000000"));
	}

	@AfterEach
	void stopRecording() {
		delegate.stop();
	}

	private void receive(String json) {
		delegate.messageReceived(new RecorderDataContext(json));
	}

	private static String action(long ts, String title, String action) {
		return "{\"currentUrl\":\"http://notepad.exe/main\",\"eventName\":\"click\",\"timestamp\":" + ts
				+ ",\"title\":\"" + title + "\",\"actions\":[" + action + "]}";
	}

	@Test
	void windowClickTextAndAppExitBecomePacketsAndRecordingStops() {
		receive(action(1000, "Untitled - Notepad", "{\"name\":\"click\",\"objectId\":\"Text Editor\"}"));
		receive(action(3000, "Untitled - Notepad", "{\"name\":\"text\",\"parameters\":{\"text\":\"hello\"}}"));
		receive(action(3500, "Untitled - Notepad", "{\"name\":\"click\",\"objectId\":\"Close\",\"parameters\":{\"APP_EXIT\":true}}"));
		receive(action(4000, "Untitled - Notepad", "{\"name\":\"click\",\"objectId\":\"Text Editor\"}"));

		List<IRecorderPacket> p = recorder.packets;
		assertEquals(5, p.size(), "app, window, click, text, exit click; nothing after the exit");
		WinappAppPacket app = (WinappAppPacket) p.get(0);
		assertEquals(WinappAppPacket.WINAPP_APP_PACKET_ID, app.getPacketType());
		assertEquals("notepad.exe", app.getHostUrl());
		assertEquals("/main", app.getAppContext());
		assertEquals(WebGuiAppPacket.BROWSER_TYPE.CHROME, app.getBrowserType());
		WinappInWindowPacket window = (WinappInWindowPacket) p.get(1);
		assertEquals(WinappInWindowPacket.WINAPP_INWINDOW_PACKET_ID, window.getPacketType());
		assertEquals("Untitled - Notepad", window.getAppTitle());
		int[] thinkTimes = { 0, 2000, 500 };
		for (int i = 0; i < 3; i++) {
			assertEquals(WinappPacket.WINAPP_PACKET_ID, p.get(2 + i).getPacketType());
			WinappPacket action = (WinappPacket) p.get(2 + i);
			assertEquals(thinkTimes[i], action.getThinkTime());
		}
		assertTrue(((WebGuiPacketImpl) p.get(3)).getJsonString().contains("hello"));
		assertNull(WinappRecorderDelegate.INSTANCE, "the delegate stopped at the app exit");
	}

	@Test
	void applicationClosedByTheUserGivesACloseStep() {
		receive(action(1000, "Calculator", "{\"name\":\"click\",\"objectId\":\"Seven\"}"));
		receive("{\"state\":\"appClose\"}");

		List<IRecorderPacket> p = recorder.packets;
		assertEquals(4, p.size());
		assertEquals(WinappPacket.WINAPP_PACKET_ID, p.get(2).getPacketType());
		WinappAppPacket close = (WinappAppPacket) p.get(3);
		assertEquals(WebGuiAppPacket.ACTION_TYPE.CLOSE, close.getActionType());
	}
}
