// Stand-in for the test workbench's web GUI recorder delegate (not served): the base of recorder
// delegates that turn a recorded client's messages into packets. The recorder starts it with
// init(context); stop() (also reached when the recorded application unloads) ends it, after which
// subclasses drop messages. Action JSON: "eventName", "timestamp" (ms), "actions" (the action
// objects), optional "hierarchy".
package com.ibm.rational.test.rtw.webgui.recorder;

import com.ibm.rational.test.lt.core.logging.PDLog;
import com.ibm.rational.test.lt.models.behavior.moeb.grammar.util.GrammarWebConstants;
import com.ibm.rational.test.lt.recorder.core.extensibility.IRecorderContext;
import com.ibm.rational.test.lt.recorder.core.message.Message;
import com.ibm.rational.test.rtw.webgui.recorder.message.WebGuiDocReadyMessage;
import com.ibm.rational.test.rtw.webgui.recorder.packet.WebGuiAppPacket;
import com.ibm.rational.test.rtw.webgui.recorder.packet.impl.WebGuiAppPacketImpl;
import com.ibm.rational.test.rtw.webgui.recorder.packet.impl.WebGuiPacketImpl;
import com.ibm.rational.test.rtw.webgui.service.impl.BrowserContext;
import com.ibm.rational.test.rtw.webgui.service.impl.BrowserContextManager;
import com.ibm.team.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public abstract class WebGuiRecorderDelegate {

	/** Response times (in seconds) up to this are covered by the default step timeout. */
	protected static final int DEFAULT_TIMEOUT_IN_S = 15;

	public static class JSONWKData {
		public String eventName;
		public long timestamp;
		public List<String> actions;
		public Object hierarchy;
	}

	protected AbstractRecorderDelegate abstractRecorderDelegate;
	protected boolean wouldLog;
	protected boolean appCaptured;
	protected long endTimestamp;
	protected long startTimestamp;
	protected long prevActionTime = Long.MAX_VALUE;
	protected long responseEndtime;
	protected long responseStarttime;
	/** Action packets waiting for their screenshot, by action timestamp, in arrival order. */
	protected Map<String, WebGuiPacketImpl> imgPacketMap = new LinkedHashMap<>();

	private IRecorderContext context;
	private volatile boolean paused;

	public void init(IRecorderContext recorderContext) {
		context = recorderContext;
		abstractRecorderDelegate = new AbstractRecorderDelegate();
		wouldLog = PDLog.INSTANCE.wouldLog(RecorderActivator.INSTANCE, 11);
		appCaptured = false;
		prevActionTime = Long.MAX_VALUE;
	}

	public void stop() {
		if (abstractRecorderDelegate != null) {
			handleMissingImages();
			abstractRecorderDelegate = null;
		}
	}

	public abstract void messageReceived(Message message);

	public IRecorderContext getContext() {
		return context;
	}

	public boolean isPaused() {
		return paused;
	}

	/** The recorder's pause and resume. */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** The action JSON's fields; null when it is no JSON object. */
	protected JSONWKData convertToJsonWKData(String jsonString, long timestamp) {
		JSONObject json;
		try {
			json = JSONObject.parse(new StringReader(jsonString));
		} catch (IOException e) {
			return null;
		}
		JSONWKData data = new JSONWKData();
		Object eventName = json.get("eventName");
		data.eventName = eventName == null ? null : eventName.toString();
		Object ts = json.get("timestamp");
		data.timestamp = ts instanceof Number ? ((Number) ts).longValue() : timestamp;
		data.actions = new ArrayList<>();
		Object actions = json.get("actions");
		if (actions instanceof List) {
			for (Object action : (List<?>) actions) {
				data.actions.add(action.toString());
			}
		}
		data.hierarchy = json.get("hierarchy");
		return data;
	}

	/** Recorded coordinates are those of a screen at 100% zoom here, so the JSON stays as it is. */
	protected String adjustGeometry(String jsonString) {
		return jsonString;
	}

	protected long computeWGStartTimestamp() {
		return startTimestamp != 0 ? startTimestamp : endTimestamp;
	}

	protected long computeWGEndTimestamp() {
		return endTimestamp;
	}

	protected long computeInAppTimestamp() {
		return computeWGStartTimestamp();
	}

	protected long computeAppTimestamp() {
		return computeWGStartTimestamp();
	}

	/** A time in milliseconds as whole seconds, rounded up. */
	protected int getTimeoutValue(int timeInMs) {
		return (timeInMs + 999) / 1000;
	}

	protected void associateImageToPacket(byte[] image, WebGuiPacketImpl packet) {
		packet.setImage(image);
	}

	/** Sends every waiting packet, with the snapshot kept for its action if one arrived. */
	protected void handleMissingImages() {
		for (Map.Entry<String, WebGuiPacketImpl> e : imgPacketMap.entrySet()) {
			WebGuiPacketImpl packet = e.getValue();
			BufferedImage image = SnapshotManager.getInstance().removeBufferedImage(e.getKey());
			if (image != null) {
				try {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					ImageIO.write(image, "png", png); //$NON-NLS-1$
					associateImageToPacket(png.toByteArray(), packet);
				} catch (IOException ex) {
					PDLog.INSTANCE.log(RecorderActivator.INSTANCE, "CRRTWW0011E_RECORDER_ACTIONSNAPSHOTEXCEPTION", 69, ex); //$NON-NLS-1$
				}
			}
			context.packetCaptured(packet);
		}
		imgPacketMap.clear();
	}

	/** The recorded application (or page) went away: waiting packets go, then the close, then the recording ends. */
	protected void handleUnloadMessage(Message message) {
		handleMissingImages();
		handleCloseApp(message);
		stop();
	}

	/** Captures the close of the recorded application. */
	public void handleCloseApp(Message message) {
		WebGuiAppPacketImpl packet = new WebGuiAppPacketImpl(context.getComponentUniqueId(), context.currentTime(),
				GrammarWebConstants.ID);
		packet.setBrowserType(getBrowserType());
		packet.setActionType(WebGuiAppPacket.ACTION_TYPE.CLOSE);
		context.packetCaptured(packet);
	}

	/** The page (or window) finished loading: the response to the last action ends here. */
	protected void handleDocReadyMessage(WebGuiDocReadyMessage message) {
		long now;
		try {
			Object ts = JSONObject.parse(new StringReader(message.getJSonString())).get("timestamp");
			now = ts instanceof Number ? ((Number) ts).longValue() : context.currentTime();
		} catch (Exception e) {
			now = context.currentTime();
		}
		if (responseStarttime == 0) {
			responseStarttime = prevActionTime == Long.MAX_VALUE ? now : prevActionTime;
		}
		responseEndtime = now;
	}

	/** The type of the recorded browser instance, or null when none is known. */
	protected WebGuiAppPacket.BROWSER_TYPE getBrowserType() {
		AbstractRecorderDelegate shared = abstractRecorderDelegate;
		BrowserContext bc = shared == null ? null : BrowserContextManager.INSTANCE.getBrowserContext(shared.getBrowserId());
		if (bc == null || bc.getBrowserType() == null) {
			return null;
		}
		return WebGuiAppPacket.BROWSER_TYPE.valueOf(bc.getBrowserType().name());
	}
}
