/*
 * Builds the JSON packets for a click action and for a screenshot. A UIAction or Screenshot is
 * filled mostly with fixed values and serialized by its own toJsonStr. That text becomes the
 * payload of a UIPacket whose request type is the ordinal of the matching PacketType. The class is
 * a lazily created singleton that holds no state of its own.
 */
package com.hcl.onetest.ui.recording.models;

import com.google.common.collect.ImmutableMap;
import com.hcl.onetest.ui.devices.hierarchy.Hierarchy;

import java.util.List;
import java.util.Map;

public class UIPacketJSONUtils {
	
	private UIPacketJSONUtils ()
	{

	}
	private static UIPacketJSONUtils instance=null;

	/**
	 * The outer check skips the lock once the instance exists. The inner check stops two threads
	 * that both passed the first check from each creating an instance.
	 */
	public static UIPacketJSONUtils getInstance(){
		if (instance == null) {
			synchronized (UIPacketJSONUtils.class) {
				if (instance == null) {
					instance = new UIPacketJSONUtils();
				}
			}
		}
		return instance;
	}

	public UIAction getActionJsonObject(String clickPoint) {
		// ts and timeStamp are read by separate calls, so they can differ by a millisecond or
		// more.
		long ts = System.currentTimeMillis();
		String eventType = "onclick";

		String path = null;
		String tagName = "button";
		String coords = null;
		String scrollLeft = null;
		String scrollTop = null;
		String screenshotRect = null;
		List<Hierarchy> hierarchy = null;

		String windowId = null;

		Map<String,Object> attributes = null;
		// Only the click point travels in parameters. ImmutableMap rejects null values, so a null
		// clickPoint throws here.
		Map<String,Object> parameters = ImmutableMap.<String, Object>builder()
				.put("clickPointCoordinates", clickPoint)
				.build();;

				long timeStamp = System.currentTimeMillis();
				boolean isOpenerWindow = false;

				UIAction uiActionObj = new UIAction(ts, eventType, tagName, path, coords, scrollLeft, scrollTop,
						screenshotRect, attributes, hierarchy, parameters, "", "", "", windowId, timeStamp, isOpenerWindow);

				return uiActionObj;
	}

	public String getUIActionJsonString(UIAction actionObj, String appType) {
		String actionJsonStr = "";

		// A null action sends an empty payload instead of failing.
		if (actionObj != null) {
			actionJsonStr = actionObj.toJsonStr();
		}

		// An ordinal follows the declaration order in PacketType, so reordering its constants
		// changes the request type that is sent.
		return getUIPacketJson(actionJsonStr, PacketType.UIACTION.ordinal(), appType);
	}

	public Screenshot getScreenshotJsonObject(String screenshotImageStr) {
		long timeStamp = System.currentTimeMillis();
		// Fixed screenshot rectangle
		String screenShotRect = "top:0;left:0;bottom:592;right:782;";
		String appType = "BROWSER";

		Screenshot screenShotObject = new Screenshot(timeStamp, screenShotRect, appType, screenshotImageStr);
		return screenShotObject;
	}

	public String getUIScreenshotJsonString(Screenshot screenShotObj, String appType) {
		String screenShotObjStr = "";
		if (screenShotObj != null) {
			screenShotObjStr = screenShotObj.toJsonStr();
		}
		return getUIScreenshotDetailsJson(screenShotObjStr, appType);
	}

	public String getUIScreenshotDetailsJson(String screenshotObjStr, String appType) {
		return getUIPacketJson(screenshotObjStr, PacketType.SCREENSHOT.ordinal(), appType);
	}
	public String getUIPacketJson(String jsonStr, int packetType, String appType) {
		
		// appType fills both the id and the uniqueId of the packet.
		UIPacket actionPacket = new UIPacket(appType, "com.ibm.rational.test.lt.core.moeb.model.transfer.testscript.WebRecorderStep",
				packetType, appType, jsonStr);

		// Returns null when serialization fails.
		return actionPacket.toJsonStr();
	}
}
