/*
 * Turns recorder data for Windows applications into recorder packets, building on the web GUI
 * recorder delegate. Incoming RecorderDataContext objects become snapshot, doc-ready, app-close or
 * action messages, and messageReceived(Message) dispatches them by type. Action messages carry
 * timing state across calls (prevActionTime, responseStarttime, responseEndtime, appCaptured), so
 * their arrival order shapes think and response times. An app packet is emitted before the first
 * action, an in-window packet when a new window is reported, and a close packet when the app
 * exits. A static INSTANCE holds the first live delegate until stop clears it.
 */
package com.hcl.onetest.ui.recorder.winapp;

import com.hcl.onetest.ui.recorder.winapp.message.WinAppCloseMessage;
import com.hcl.onetest.ui.recorder.winapp.packet.impl.WinappAppPacketImpl;
import com.hcl.onetest.ui.recorder.winapp.packet.impl.WinappInWindowPacketImpl;
import com.hcl.onetest.ui.recorder.winapp.packet.impl.WinappPacketImpl;
import com.ibm.rational.test.lt.core.logging.PDLog;
import com.ibm.rational.test.lt.models.behavior.moeb.grammar.util.GrammarWebConstants;
import com.ibm.rational.test.lt.models.behavior.moeb.utils.JSONEncodingUtils;
import com.ibm.rational.test.lt.recorder.core.extensibility.IRecorderContext;
import com.ibm.rational.test.lt.recorder.core.message.Message;
import com.ibm.rational.test.lt.recorder.core.packet.IPacketAttachment;
import com.ibm.rational.test.rtw.webgui.recorder.RecorderActivator;
import com.ibm.rational.test.rtw.webgui.recorder.SnapshotManager;
import com.ibm.rational.test.rtw.webgui.recorder.WebGuiRecorderDelegate;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WinappRecorderDelegate extends WebGuiRecorderDelegate implements
	IUIRecorderDelegate {

    
    /**
     * Set by the first constructed delegate, and not replaced by later ones until stop sets it
     * back to null.
     */
    public static WinappRecorderDelegate INSTANCE = null;
    
    public WinappRecorderDelegate() {

	if (INSTANCE == null) {
	    INSTANCE = this;
	}

    }

    @Override
    public void stop() {
	// Holds the lock so stopping and clearing INSTANCE happen as one step; afterwards getInstance
	// returns null until a new delegate registers.
	synchronized(this) {
	    super.stop();
	    INSTANCE = null;
	}	
    }

    @Override	
    public void messageReceived(RecorderDataContext rContext) {
	Message msg = null;

	// The first matching state wins, so a context carrying a snapshot is never treated as an
	// action; a context matching none of these is dropped.
	if (rContext.hasSnapshot()) {					/*Handling Snapshot Message*/			
	    msg = constructSnapshotMessage(rContext);			
	} else if (rContext.hasDocReadState()) {
	    msg = constructDocReadyMessage(rContext);   		
	} else if (rContext.hasAppCloseState()) {
	    msg = constructAppCloseMessage(rContext);   		
	} else if (rContext.hasAction()) {
	    msg = constructWebGuiMessage(rContext);			/*Handling Action message */
	}
	if (msg != null) {
	    messageReceived(msg);
	}	
    }

    @Override
    public void messageReceived(Message message) {

	// While paused, or before abstractRecorderDelegate exists, every message is discarded.
	if (isPaused()) {
	    return;
	}

	if (abstractRecorderDelegate==null){
	    return;
	}
	if (message instanceof WebGuiMessage) {
	    if (wouldLog) {
		PDLog.INSTANCE.log(RecorderActivator.INSTANCE,
			"CRRTWW0013I_RECORDER_PROCESSMESSAGE", 11);
	    }
	    WebGuiMessage wgm = (WebGuiMessage) message;
	    IRecorderContext rContext = getContext();
	    WebGuiRecorderDelegate.JSONWKData jsonData;
	    String jsonString = wgm.getJSonString();
	    endTimestamp = wgm.getTimestamp();
	    int responseTime = 0;
	    int actionThinktime = 0;
	    WinappPacketImpl wgp;
	    // An undecodable payload or one with no event name is dropped before think time or packets
	    // are touched, though endTimestamp is already updated.
	    jsonData = convertToJsonWKData(jsonString, wgm.getTimestamp());
	    if ( jsonData == null ) {
		return;
	    }

	    if ( jsonData.eventName == null ) {
		return;
	    }
	    long sysCurrentTime = jsonData.timestamp;
	    // appCaptured is set only when the message has a non-empty host, so later actions retry
	    // until an app packet is emitted.
	    if (!appCaptured) {
		handleWinAppCaptured(wgm);
	    }

	    jsonString = adjustGeometry(jsonString);

	    // Long.MAX_VALUE marks that no earlier action exists, which gives the first action a think
	    // time of 0.
	    if (prevActionTime == Long.MAX_VALUE) {
		prevActionTime = sysCurrentTime;
	    }

	    // A nonzero responseEndtime is used once for this action's response time and then cleared,
	    // with the next window starting at this action's time.
	    if (responseEndtime != 0) {
		responseTime = new Long(responseEndtime - responseStarttime).intValue();
		responseStarttime = sysCurrentTime; // reset starttime
		responseEndtime = 0; // end time is now unknown
	    }
	    actionThinktime = new Long(sysCurrentTime - prevActionTime).intValue();

	    // Response time is taken out of think time: prevActionTime 1000, current 6000 and response
	    // 1500 give 3500; a response of 6000 clamps it to 0.
	    if (actionThinktime > responseTime) {
		actionThinktime -= responseTime;
	    } else {
		actionThinktime = 0;
	    }

	    wgp = new WinappPacketImpl(rContext.getComponentUniqueId(),
		    computeWGStartTimestamp(), computeWGEndTimestamp(),
		    GrammarWebConstants.ID);

	    responseTime = getTimeoutValue(responseTime);

	    // Only a converted response time above DEFAULT_TIMEOUT_IN_S is set on the packet.
	    if (responseTime > DEFAULT_TIMEOUT_IN_S) {
		wgp.setResponseTime(responseTime);
	    }

	    wgp.setThinkTime(actionThinktime);
	    responseTime  = 0;
	    prevActionTime = sysCurrentTime;
	    wgp.setJsonString(jsonString);
	    // The action list goes into the packet data as serialized bytes.
	    wgp.setData(SerializationUtilities.serializable2ByteArray((Serializable) jsonData.actions));
	    byte[] imageBytes= wgm.getImageByte();
	    if (imageBytes != null ) {
		associateImageToPacket(imageBytes, wgp);
	    }
	    // The hierarchy is Java-serialized into a packet attachment; on failure the error is
	    // logged and the packet goes on without a hierarchy.
	    if (jsonData.hierarchy != null) {
		IPacketAttachment attachment = getContext()
			.createPacketAttachment();
		try {

		    ObjectOutputStream oos = new ObjectOutputStream(
			    attachment.getOutputStream());
		    oos.writeObject(jsonData.hierarchy);
		    oos.close();
		    wgp.setHierarchy(attachment);
		} catch (Exception e) {
		    if (PDLog.INSTANCE.wouldLog(RecorderActivator.INSTANCE,
			    69)) {
			PDLog.INSTANCE.log(RecorderActivator.INSTANCE,
				"CRRTWW0017E_RECORDER_EXCEPTION",
				69, e);
		    }
		}
	    }
	   
	    // A non-null map means a new window appeared; the title at key 0 goes into an in-window
	    // packet emitted ahead of the action packet.
	    HashMap<Integer,String> map =  abstractRecorderDelegate.getNewInWindowInfo(jsonString);
	    if (map != null) {
		if (wouldLog) {
			PDLog.INSTANCE.log(RecorderActivator.INSTANCE, "CRRTWW0020I_RECORDER_NEW_WINDOWADDED", 11);
		}
		
		WinappInWindowPacketImpl inWindow = new WinappInWindowPacketImpl(rContext.getComponentUniqueId(),
			computeInAppTimestamp(),
			GrammarWebConstants.ID);
		inWindow.setAppTitle(map.get(0));
		getContext().packetCaptured(inWindow);
		
	    }
	    // A packet still lacking an image is held in imgPacketMap under its action timestamp as
	    // text instead of being emitted now.
	    if (wgp.getImage() != null) {
		getContext().packetCaptured(wgp);	
	    }else {
		imgPacketMap.put(Long.toString(jsonData.timestamp),wgp);	
	    }

	    startTimestamp = 0;
	    // Runs after the action packet is handled, so the exit action is recorded before the close
	    // handling.
	    stopRecordingIfAppExit(jsonData);

	} else if (message instanceof WebGuiSnapshotMessage) { 

	    handleMissingImages();

	} else if (message instanceof WebGuiSelMessages || message instanceof WebGuiBrowserInstanceMessage) {
	    abstractRecorderDelegate.processWebGuiInitMessage(message);
	} else if (message instanceof WebGuiUnloadMessages || message instanceof WinAppCloseMessage) {
	    abstractRecorderDelegate.setBrowserClosed(true);	
	    handleUnloadMessage(message);
	} else if (message instanceof WebGuiDocReadyMessage) {
	    handleDocReadyMessage((WebGuiDocReadyMessage)message);
	}
    }
    
    
    /**
     * Looks for an APP_EXIT key in the parameters of the first action only; it then routes a
     * synthetic close message through the unload path.
     */
    private void stopRecordingIfAppExit(WebGuiRecorderDelegate.JSONWKData jsonData) {
	List<String> action = jsonData.actions;
	if (!action.isEmpty() && action.size() > 0) {
	    try {
		JSONObject actionobj = JSONEncodingUtils.getJsonObject(action.get(0));
		if (actionobj.containsKey("parameters")) {
		    JSONObject paramJSON = (JSONObject) actionobj.get("parameters");
		    if (paramJSON != null) {
			Iterator<?> it = paramJSON.entrySet().iterator();
			while (it.hasNext()) {
			    Map.Entry pairs = (Map.Entry) it.next();
			    if (pairs.getKey().equals("APP_EXIT")) {
				JSONObject t = new JSONObject();
				// handleCloseApp returns without a packet when generatestep is false, so this
				// synthetic close adds no close step of its own there.
				t.put("generatestep", false);
				Message terminateRecMesg = new WinAppCloseMessage(t.toString());
				abstractRecorderDelegate.setBrowserClosed(true);	
				handleUnloadMessage(terminateRecMesg);
			    }
			}
		    }
		}
	    } catch (Exception e) {

	    }
	}
    }


    private Message constructDocReadyMessage(RecorderDataContext rContext) {
	return new WebGuiDocReadyMessage(rContext.getJsonString());
    }

	private Message constructAppCloseMessage(RecorderDataContext rContext) {
	return new WinAppCloseMessage(rContext.getJsonString());
    }

    /**
     * Uses the image decoded from the JSON, else takes a screenshot, and stores it under its key;
     * a failure is only logged and a snapshot message is still returned.
     */
    private Message constructSnapshotMessage(RecorderDataContext rContext) {
	try {
	    JSONObject jsonObject = rContext.getJsonObject();
	    BufferedImage br = Utility.getBufferedImageFomJson(jsonObject);				
	    if (br == null) {
		br = Utility.takeScreenshot(jsonObject); 
	    }	

	    SnapshotManager.getInstance().addBufferedImage(Utility.getKeyForImage(jsonObject), br);						
	} catch (Exception e) {

	    if (PDLog.INSTANCE.wouldLog(RecorderActivator.INSTANCE, 69)) {
		PDLog.INSTANCE.log(RecorderActivator.INSTANCE, "CRRTWW0011E_RECORDER_ACTIONSNAPSHOTEXCEPTION", 69, e);
	    }
	}
	return new WebGuiSnapshotMessage();
    }
    
    /**
     * Returns null when currentUrl is missing or not a string, or when parsing fails, so the
     * caller drops the action.
     */
    private Message constructWebGuiMessage(RecorderDataContext rContext) {

	try {
	    JSONObject jsonObj = rContext.getJsonObject();
	    Object currentUrl = jsonObj.get("currentUrl");
	    if (!(currentUrl instanceof String)) {
		return null;
	    }
	    String url = (String)currentUrl;
	    URL u = new URL(url);
	    String host = u.getAuthority();	
	    String appContext = url.substring (url.indexOf(host) + host.length());
	    long tStamp = getContext().currentTime();
	    return new WebGuiMessage(rContext.getJsonString(), host, appContext,tStamp );
	} catch(Exception e) {
	    return null;
	}
    }
    
    /**
     * Emits the app packet with host, context, browser and protocol, and marks the app captured; a
     * null or blank host emits nothing.
     */
    private void handleWinAppCaptured(WebGuiMessage wgm) {
	
	if (wgm == null) {
	    return;
	}	
	String host = wgm.getHost();
	if (host == null) {
	    return;
	}

	host = host.trim();
	if (host.isEmpty()) {
	    return;
	}
	IRecorderContext rContext = getContext();
	WinappAppPacketImpl winappAppPacket = new WinappAppPacketImpl(rContext.getComponentUniqueId(),computeAppTimestamp(), GrammarWebConstants.ID);
	winappAppPacket.setHostUrl((wgm.getHost()));
	winappAppPacket.setAppContext(wgm.getAppContext());
	winappAppPacket.setBrowserType(getBrowserType());
	winappAppPacket.setProtocolType(WebGuiAppPacket.PROTOCOL_TYPE.getProtocolType(wgm.getAppProtocol()));
	getContext().packetCaptured(winappAppPacket);
	appCaptured = true;
	if (wouldLog) {	
	    PDLog.INSTANCE.log(RecorderActivator.INSTANCE, "CRRTWW0016I_RECORDER_APPADDED", 11);
	}
    }
    
    
    
    /**
     * Emits a close packet stamped with the context's current time and restarts think time from
     * the wall clock.
     */
    public void handleCloseApp(Message msg) {
	
	if (msg instanceof WinAppCloseMessage) {
		Object value=((WinAppCloseMessage) msg).getPropValue("generatestep");
		// A present value whose text is not "true", ignoring case, skips the packet; an absent
		// property lets it through.
		if (value!=null && !Boolean.valueOf(value.toString())) {
			return;		// if "generatestep" property is set to false then no packet will be generated.
		}
	}
	WinappAppPacketImpl winappAppPacket = new WinappAppPacketImpl(
		getContext().getComponentUniqueId(), getContext().currentTime(),GrammarWebConstants.ID);
	winappAppPacket.setBrowserType(getBrowserType());
	winappAppPacket.setActionType(WebGuiAppPacket.ACTION_TYPE.CLOSE);

	getContext().packetCaptured(winappAppPacket);
	appCaptured = true;
	prevActionTime = System.currentTimeMillis();
	if (wouldLog) {
		PDLog.INSTANCE.log(RecorderActivator.INSTANCE,
			"CRRTWW0016I_RECORDER_APPADDED", 11);
	}
    }

    /**
     * Returns the registered INSTANCE, which may be a different delegate or null after stop.
     */
    @Override
    public IUIRecorderDelegate getInstance() {
	return INSTANCE;
    }

}
