/*
 * Turns recorder data contexts into recorder messages, then into packets for a Windows application
 * recording session. messageReceived(RecorderDataContext) picks one message type per context and
 * hands it to messageReceived(Message), which drops everything while paused or when no base
 * recorder delegate exists. Action messages become a packet carrying think time, an optional
 * response time, the serialized actions, an image and a hierarchy. The first action with a
 * non-empty host also emits an app packet. Timing fields inherited from the superclass carry state
 * between successive actions, and a static INSTANCE holds the first delegate until stop clears it.
 */
package com.hcl.onetest.ui.recorder.winapp;

import com.hcl.onetest.ui.recorder.winapp.packet.impl.WinappAppPacketImpl;
import com.hcl.onetest.ui.recorder.winapp.packet.impl.WinappInWindowPacketImpl;
import com.hcl.onetest.ui.recorder.winapp.packet.impl.WinappPacketImpl;
import com.ibm.rational.test.lt.core.logging.PDLog;
import com.ibm.rational.test.lt.models.behavior.moeb.grammar.util.GrammarWebConstants;
import com.ibm.rational.test.lt.recorder.core.extensibility.IRecorderContext;
import com.ibm.rational.test.lt.recorder.core.message.Message;
import com.ibm.rational.test.lt.recorder.core.packet.IPacketAttachment;
import com.ibm.rational.test.rtw.webgui.recorder.RecorderActivator;
import com.ibm.rational.test.rtw.webgui.recorder.SnapshotManager;
import com.ibm.rational.test.rtw.webgui.recorder.WebGuiRecorderDelegate;
import com.ibm.rational.test.rtw.webgui.recorder.message.AppCloseMessage;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiBrowserInstanceMessage;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiDocReadyMessage;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiMessage;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiSelMessages;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiSnapshotMessage;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiUnloadMessages;
import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiAppPacket;
import com.ibm.rational.test.rtw.webgui.recorder.util.SerializationUtilities;
import com.ibm.rational.test.rtw.webgui.recorder.util.Utility;
import com.ibm.rational.test.rtw.webgui.service.IUIRecorderDelegate;
import com.ibm.rational.test.rtw.webgui.service.impl.RecorderDataContext;
import com.ibm.team.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;

public class WinappRecorderDelegate extends WebGuiRecorderDelegate implements IUIRecorderDelegate {

	/**
	 * Set by the first constructor call while it is null and cleared in stop, so a delegate
	 * constructed after stop becomes the new shared instance.
	 */
	public static WinappRecorderDelegate INSTANCE = null;

	/**
	 * Registers the first created delegate as the shared instance.
	 */
	public WinappRecorderDelegate() {
		super();
		if (INSTANCE == null) {
			INSTANCE = this;
		}

	}

	/**
	 * Stops the recorder.
	 */
	@Override
	public void stop() {
		// Locking on this delegate makes the superclass stop and the clearing of INSTANCE one step
		// for any other code synchronized on it.
		synchronized (this) {
			super.stop();
			INSTANCE = null;
		}
	}

	/**
	 * Gets called when a message is received.
	 */
	public void messageReceived(RecorderDataContext rContext) {
		Message msg = null;
		// The checks run in priority order, so a context with both a snapshot and an action yields
		// only the snapshot message. A context matching none produces no message.
		if (rContext.hasSnapshot()) {
			msg = constructSnapshotMessage(rContext);
		} else if (rContext.hasDocReadState()) {
			msg = constructDocReadyMessage(rContext);
		} else if (rContext.hasAppCloseState()) {
			msg = constructAppCloseMessage(rContext);
		} else if (rContext.hasAction()) {
			msg = constructWebGuiMessage(rContext);
		}
		if (msg != null) {
			messageReceived(msg);
		}
	}

	/**
	 * Gets called when a message is received.
	 */
	public void messageReceived(Message message) {
		// Paused recordings, and delegates without a base recorder delegate, silently drop every
		// message type.
		if (isPaused())
			return;

		if (null == abstractRecorderDelegate)
			return;

		if (message instanceof WebGuiMessage) {
			if (wouldLog)
				PDLog.INSTANCE.log(RecorderActivator.INSTANCE, "CRRTWW0013I_RECORDER_PROCESSMESSAGE", 11);

			WebGuiMessage wgm = (WebGuiMessage) message;

			IRecorderContext rContext = getContext();

			String jsonString = wgm.getJSonString();
			endTimestamp = wgm.getTimestamp();

			// A parse failure or a missing event name ends processing before any packet is built
			// or think-time state changes, although endTimestamp has already been updated.
			JSONWKData jsonData = convertToJsonWKData(jsonString, wgm.getTimestamp());

			if (jsonData == null) {
				return;
			}
			if (jsonData.eventName == null) {
				return;
			}
			long sysCurrentTime = jsonData.timestamp;
			// handleWinAppCaptured sets appCaptured only when the host is non-empty, so this call
			// repeats on each action until one carries a host.
			if (!appCaptured) {
				handleWinAppCaptured(wgm);
			}

			jsonString = adjustGeometry(jsonString);

			// Long.MAX_VALUE marks that there is no previous action, which makes the first think
			// time zero.
			if (prevActionTime == Long.MAX_VALUE)
				prevActionTime = sysCurrentTime;

			int responseTime = 0;
			// A recorded response end means the start-to-end span is reported once. The start then
			// moves to this action and the end is reset, so the span is not counted again.
			if (responseEndtime != 0) {
				responseTime = (new Long(responseEndtime - responseStarttime)).intValue();
				responseStarttime = sysCurrentTime;
				responseEndtime = 0;
			}

			// Think time excludes the response wait. For example, 5000 ms since the previous
			// action with a 2000 ms response gives 3000, while a 6000 ms response gives 0. The
			// long difference is narrowed to int.
			int actionThinktime = (new Long(sysCurrentTime - prevActionTime)).intValue();
			if (actionThinktime > responseTime)
				actionThinktime -= responseTime;
			else
				actionThinktime = 0;

			WinappPacketImpl wgp = new WinappPacketImpl(rContext.getComponentUniqueId(), computeWGStartTimestamp(),
					computeWGEndTimestamp(), GrammarWebConstants.ID);

			// Only a converted response time above the default timeout is set on the packet;
			// shorter waits leave the packet's default.
			responseTime = getTimeoutValue(responseTime);
			if (responseTime > DEFAULT_TIMEOUT_IN_S)
				wgp.setResponseTime(responseTime);

			wgp.setThinkTime(actionThinktime);
			responseTime = 0;

			prevActionTime = sysCurrentTime;
			wgp.setJsonString(jsonString);
			wgp.setData(SerializationUtilities.serializable2ByteArray((Serializable) jsonData.actions));
			byte[] imageBytes = wgm.getImageByte();
			if (imageBytes != null) {
				associateImageToPacket(imageBytes, wgp);
			}

			// The hierarchy goes into a separate packet attachment through Java serialization. A
			// failure is only logged, and the packet is still emitted without a hierarchy.
			if (jsonData.hierarchy != null) {
				IPacketAttachment attachment = getContext().createPacketAttachment();
				try {
					ObjectOutputStream oos = new ObjectOutputStream(attachment.getOutputStream());
					oos.writeObject(jsonData.hierarchy);
					oos.close();
					wgp.setHierarchy(attachment);
				} catch (Exception e) {
					if (PDLog.INSTANCE.wouldLog(RecorderActivator.INSTANCE, 69))
						PDLog.INSTANCE.log(RecorderActivator.INSTANCE, "CRRTWW0017E_RECORDER_EXCEPTION", 69, e);
				}
			}

			// When the base delegate reports a new window for this action, an in-window packet
			// titled from map key 0 is emitted before the action packet.
			HashMap<Integer, String> map = abstractRecorderDelegate.getNewInWindowInfo(jsonString);
			if (map != null) {
				if (wouldLog)
					PDLog.INSTANCE.log(RecorderActivator.INSTANCE, "CRRTWW0020I_RECORDER_NEW_WINDOWADDED", 11);
				WinappInWindowPacketImpl inWindow = new WinappInWindowPacketImpl(rContext.getComponentUniqueId(),
						computeInAppTimestamp(), GrammarWebConstants.ID);
				inWindow.setAppTitle(map.get(0));
				getContext().packetCaptured(inWindow);
			}

			// A packet without an image is not emitted now but parked in imgPacketMap, keyed by
			// the action timestamp. Snapshot messages trigger handleMissingImages.
			if (wgp.getImage() != null) {
				getContext().packetCaptured(wgp);
			} else
				imgPacketMap.put(Long.toString(jsonData.timestamp), wgp);

			startTimestamp = 0;

		} else if (message instanceof WebGuiSnapshotMessage) {
			handleMissingImages();
		} else if (message instanceof WebGuiSelMessages || message instanceof WebGuiBrowserInstanceMessage) {
			abstractRecorderDelegate.processWebGuiInitMessage(message);
		} else if (message instanceof WebGuiUnloadMessages || message instanceof AppCloseMessage) {
			// Unload and app-close messages both mark the browser as closed before unload handling
			// runs.
			abstractRecorderDelegate.setBrowserClosed(true);
			handleUnloadMessage();
		} else if (message instanceof WebGuiDocReadyMessage) {
			handleDocReadyMessage((WebGuiDocReadyMessage) message);
		}
	}

	private Message constructDocReadyMessage(RecorderDataContext rContext) {
		return new WebGuiDocReadyMessage(rContext.getJsonString());
	}

	private Message constructAppCloseMessage(RecorderDataContext rContext) {
		return new AppCloseMessage(rContext.getJsonString());
	}

	/**
	 * The image is stored in the snapshot manager under a key derived from the JSON, and a
	 * screenshot is taken when the JSON holds no image. Errors are logged, and a snapshot message
	 * is returned in every case.
	 */
	private Message constructSnapshotMessage(RecorderDataContext rContext) {
		try {
			JSONObject jsonObject = rContext.getJsonObject();
			BufferedImage br = Utility.getBufferedImageFomJson(jsonObject);
			if (br == null)
				br = Utility.takeScreenshot(jsonObject);
			SnapshotManager.getInstance().addBufferedImage(Utility.getKeyForImage(jsonObject), br);
		} catch (Exception e) {
			if (PDLog.INSTANCE.wouldLog(RecorderActivator.INSTANCE, 69))
				PDLog.INSTANCE.log(RecorderActivator.INSTANCE, "CRRTWW0011E_RECORDER_ACTIONSNAPSHOTEXCEPTION", 69, e);
		}

		return new WebGuiSnapshotMessage();
	}

	/**
	 * Builds a WebGuiMessage from the recorded action data.
	 */
	private Message constructWebGuiMessage(RecorderDataContext rContext) {
		try {
			JSONObject jsonObj = rContext.getJsonObject();

			Object currentUrl = jsonObj.get("currentUrl");
			if (!(currentUrl instanceof String)) {
				return null;
			}
			String url = (String) currentUrl;
			URL u = new URL(url);
			String host = u.getAuthority();
			String appContext = url.substring(url.indexOf(host) + host.length());
			long tStamp = getContext().currentTime();
			return new WebGuiMessage(rContext.getJsonString(), host, appContext, tStamp);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Populate the host, context root and protocol type values into the
	 * app packet.
	 *
	 * @param wgm
	 */
	private void handleWinAppCaptured(WebGuiMessage wgm) {
		if (wgm == null)
			return;
		String host = wgm.getHost();
		if (host == null)
			return;
		host = host.trim();
		if (host.isEmpty())
			return;
		IRecorderContext rContext = getContext();
		WinappAppPacketImpl winappAppPacket = new WinappAppPacketImpl(rContext.getComponentUniqueId(),
				computeAppTimestamp(), GrammarWebConstants.ID);
		winappAppPacket.setHostUrl(wgm.getHost());
		winappAppPacket.setAppContext(wgm.getAppContext());
		winappAppPacket.setBrowserType(getBrowserType());
		winappAppPacket.setProtocolType(WebGuiAppPacket.PROTOCOL_TYPE.getProtocolType(wgm.getAppProtocol()));
		getContext().packetCaptured(winappAppPacket);
		// Once this is set, messageReceived stops calling this method for later actions.
		appCaptured = true;
		if (wouldLog)
			PDLog.INSTANCE.log(RecorderActivator.INSTANCE, "CRRTWW0016I_RECORDER_APPADDED", 11);
	}

	/**
	 * Creates a CloseApp packet.
	 */
	public void handleCloseApp() {

		// Stamped with the context's current time rather than computeAppTimestamp.
		WinappAppPacketImpl winappAppPacket = new WinappAppPacketImpl(getContext().getComponentUniqueId(),
				getContext().currentTime(), GrammarWebConstants.ID);
		winappAppPacket.setBrowserType(getBrowserType());
		winappAppPacket.setActionType(WebGuiAppPacket.ACTION_TYPE.CLOSE);
		getContext().packetCaptured(winappAppPacket);
		appCaptured = true;
		// Resets the think-time base to wall-clock time, so the next action's think time is
		// measured from the close.
		prevActionTime = System.currentTimeMillis();
		if (wouldLog)
			PDLog.INSTANCE.log(RecorderActivator.INSTANCE, "CRRTWW0016I_RECORDER_APPADDED", 11);

	}

	/**
	 * Returns the shared static instance, which may be null after stop or may be a different
	 * object from this one.
	 */
	public IUIRecorderDelegate getInstance() {
		return INSTANCE;
	}

}
