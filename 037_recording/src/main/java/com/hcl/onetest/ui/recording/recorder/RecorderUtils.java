/*
 * Builds recorded UI actions from a selected control and the live session, and posts them as
 * packets. Each sendPacket posts a screenshot packet first and then an action packet. The action's
 * timestamp is taken from the screenshot's action id, which links the two. The buildActionObject
 * overloads decide the action's parameters from its event name, its optional argument JSON and its
 * role, and attach the session's UI hierarchy. The class keeps no state beyond the lazily created
 * singleton.
 */
package com.hcl.onetest.ui.recording.recorder;

import com.google.common.collect.ImmutableMap;
import com.hcl.onetest.ui.devices.hierarchy.Hierarchy;
import com.hcl.onetest.ui.recording.models.RestUtils;
import com.hcl.onetest.ui.recording.models.Screenshot;
import com.hcl.onetest.ui.recording.models.SelectedControl;
import com.hcl.onetest.ui.recording.models.UIAction;
import com.hcl.onetest.ui.recording.models.UIPacketJSONUtils;
import com.hcl.onetest.ui.recording.models.mobile.KeyPressArgs;
import com.hcl.onetest.ui.recording.models.mobile.MakeCallActionArgs;
import com.hcl.onetest.ui.recording.models.mobile.SendSMSActionArgs;
import com.hcl.onetest.ui.recording.models.mobile.SwipeActionArgs;
import com.hcl.onetest.ui.recording.models.mobile.TapActionArgs;
import com.hcl.onetest.ui.recording.services.ISession;
import com.hcl.onetest.ui.recording.services.WinAppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecorderUtils {

    private RecorderUtils() {

    }

    /**
     * Created once under a class-level lock in getInstance; the class has no fields, so every
     * caller gets equivalent behaviour.
     */
    private static RecorderUtils instance = null;

    public static  RecorderUtils getInstance() {
        if (instance == null) {
            synchronized (RecorderUtils.class) {
                if (instance == null) {
                    instance = new RecorderUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The screenshot must be built first because its getActionId value becomes the action's
     * timestamp. Each post failure is only printed, so a failed screenshot post still lets the
     * action be posted. Exceptions from taking the screenshot or building either packet are not
     * caught here and propagate to the caller.
     */
    public void sendPacket(ISession session, SelectedControl selectedControl) {
        System.out.println("Sending Screenshot details");
        // Computed once, so both packets carry the same app type.
        String appType = getAppType(session);
        Screenshot screenshotJsonObj = UIPacketJSONUtils.getInstance()
                .getScreenshotJsonObject(session.getScreenshotInString());
        String screenshotPacketStr = UIPacketJSONUtils.getInstance().getUIPacketJson(screenshotJsonObj.toJsonStr(),
                PacketType.SCREENSHOT.ordinal(), appType);
        try {
            RestUtils.postAction(screenshotPacketStr);
        } catch (Exception e) {
            System.out.println("Snapshot post Error: " + e.getMessage());
        }
        System.out.println("Sending UIACtion details");
        UIAction actionObj = buildActionObject(session, selectedControl, screenshotJsonObj.getActionId());
        String actionPacketStr = UIPacketJSONUtils.getInstance().getUIPacketJson(actionObj.toJsonStr(),
                PacketType.UIACTION.ordinal(), appType);
        try {
            RestUtils.postAction(actionPacketStr);
        } catch (Exception e) {
            System.out.println("UIACtion post Error: " + e.getMessage());
        }
    }

    /**
     * Parameters come from the first matching branch. "oninput" with text gives newtext, an action
     * equal to the role gives device "android", "onsetvalue" with content gives newValue, and
     * "onmouseover" gives enableasyncaction false. Anything else leaves parameters null. For
     * example, action "oninput" with inputtext "abc" gives {newtext: "abc"} and uses the prior
     * hierarchy.
     */
    public UIAction buildActionObject(ISession session, SelectedControl selectedControl, long timestamp) {

        String eventName = selectedControl.getAction();
        Map<String, Object> parameters = null;
        List<Hierarchy> hierarchies = new ArrayList<>();
        String inputText = selectedControl.getInputtext();
        String content = selectedControl.getContent();

        // Typed text is paired with the hierarchy from before the input. An "oninput" event
        // without text falls through to the later checks.
        if ("oninput".equals(eventName) && inputText != null) {
            parameters = ImmutableMap.<String, Object>builder().put("newtext", inputText).build();
            hierarchies.add(session.getPriorHierarchy());
        } else if (selectedControl.getAction().equals(selectedControl.getRole())) {
            parameters = ImmutableMap.<String, Object>builder().put("device", "android").build();
        }else if ("onsetvalue".equals(eventName) && content != null) {
            parameters = ImmutableMap.<String, Object>builder().put("newValue", content).build();
        }else if ("onmouseover".equals(eventName)) {
            parameters = ImmutableMap.<String, Object>builder().put("enableasyncaction", false).build();
        }

        
        UIAction actionObj = new UIAction(
                timestamp,
                "ontap",
                selectedControl.getRole(),
                selectedControl.getXpath(),
                selectedControl.getCoordinates(),
                null,
                null,
                null,
                null,
                null,
                null, "http://"+session.getApplication().getAppconfigurationid(),
                "Demo",
                "http",
                null,
                timestamp,
                false
        );
        actionObj.setEventName(selectedControl.getAction());
        actionObj.setParameters(parameters);
        // Any case other than "oninput" with text falls back to the current hierarchy, so the list
        // always holds exactly one entry.
        if (hierarchies.isEmpty()) {
            hierarchies.add(session.getHierarchy());
        }
        actionObj.setHierarchy(hierarchies);
        return actionObj;
    }

    public UIAction buildActionObject(ISession session, String params) {

        UIAction actionObj = UIPacketJSONUtils.getInstance().getActionJsonObject(params);
        actionObj.setCurrentUrl(session.getApplication().getAppconfigurationid());
        actionObj.setCurrentTitle(session.getApplication().getDeviceName());
        actionObj.setProtocol("6");
        List<Hierarchy> hierarchies = new ArrayList<>();
        hierarchies.add(session.getHierarchy());
        actionObj.setHierarchy(hierarchies);
        return actionObj;
    }

    /**
     * Same two-packet order as the other sendPacket, but builds the action through the overload
     * that parses the event-specific args JSON.
     */
    public void sendPacket(ISession session, SelectedControl selectedControl, String args) {
        System.out.println("Sending Screenshot details");
        String appType = getAppType(session);
        Screenshot screenshotJsonObj = UIPacketJSONUtils.getInstance()
                .getScreenshotJsonObject(session.getScreenshotInString());
        String screenshotPacketStr = UIPacketJSONUtils.getInstance().getUIPacketJson(screenshotJsonObj.toJsonStr(),
                PacketType.SCREENSHOT.ordinal(), appType);
        try {
            RestUtils.postAction(screenshotPacketStr);
        } catch (Exception e) {
            System.out.println("Snapshot post Error: " + e.getMessage());
        }
        System.out.println("Sending UIACtion details");

        UIAction actionObj = buildActionObject(session, selectedControl, screenshotJsonObj.getActionId(), args);
        String actionPacketStr = UIPacketJSONUtils.getInstance().getUIPacketJson(actionObj.toJsonStr(),
                PacketType.UIACTION.ordinal(), appType);
        try {
            RestUtils.postAction(actionPacketStr);
        } catch (Exception e) {
            System.out.println("UIACtion post Error: " + e.getMessage());
        }
    }

    /**
     * WinAppSession sessions are tagged "3" and every other session "0"; the tag goes into both
     * packets.
     */
    private String getAppType(ISession session) {
        return session instanceof WinAppSession ? "3" : "0";
    }

    /**
     * Parameters start as an empty map, never null. The device entry is added first when the
     * action equals the role, and then the switch adds event-specific keys parsed from args.
     * Events not listed keep only what was added before the switch. Only the current hierarchy is
     * attached.
     */
    public UIAction buildActionObject(ISession session, SelectedControl selectedControl, long timestamp, String args) {

        
        Map<String, Object> parameters = new HashMap<>();
        String eventName = selectedControl.getAction();
        if (selectedControl.getAction().equals(selectedControl.getRole())) {
            parameters.put("device","android");
        }
        // Each case parses args with its own argument type, so args must be JSON of the shape that
        // event expects.
        switch (eventName) {

            case "receivesms":

                SendSMSActionArgs smsArgs = SendSMSActionArgs.toJava(args);
                parameters.put("from", smsArgs.getPhoneNumber());
                parameters.put("message", smsArgs.getMessage());
               
                break;

            case "receivecall":

                MakeCallActionArgs callArgs = MakeCallActionArgs.toJava(args);

                 parameters.put("from", callArgs.getPhoneNumber());
                break;
            
            // Swipe and drag record only the end point, as strings; for example, dx 120 and dy 480
            // become endx "120" and endy "480".
            case "ondevswipe":
            case "ondrag":
                SwipeActionArgs swipeargs = SwipeActionArgs.toJava(args);
                parameters.put("endx", String.valueOf(swipeargs.getDx()));
                parameters.put("endy", String.valueOf(swipeargs.getDy()));
                break;
            // Unlike the swipe cases, x and y are stored as the getters return them, without
            // converting them to strings.
            case "onclickAt":
                TapActionArgs clickArgs = TapActionArgs.toJava(args);
                parameters.put("x", clickArgs.getX());
                parameters.put("y", clickArgs.getY());
                break;
            // Both key events store the value as newtext and always set keystoscreenbutton to
            // false.
            case "pressKey":
            case "inputKeys":
                KeyPressArgs keyPressArgs = KeyPressArgs.toJava(args);
                parameters.put("newtext", keyPressArgs.getValue());
                parameters.put("keystoscreenbutton", false);
                break;
            // Scroll records start and end points as strings; for example, sx 10, sy 20, dx 10 and
            // dy 300 become startx "10", starty "20", endx "10" and endy "300".
            case "ondevscroll":
                SwipeActionArgs scrollargs = SwipeActionArgs.toJava(args);
                parameters.put("startx", String.valueOf(scrollargs.getSx()));
                parameters.put("starty", String.valueOf(scrollargs.getSy()));
                parameters.put("endx", String.valueOf(scrollargs.getDx()));
                parameters.put("endy", String.valueOf(scrollargs.getDy()));
                break;
            default:
                break;
        }

        
        // Built the same way as in the three-argument overload; the event name is replaced right
        // after by the control's action.
        UIAction actionObj = new UIAction(
                timestamp,
                "ontap",
                selectedControl.getRole(),
                selectedControl.getXpath(),
                selectedControl.getCoordinates(),
                null,
                null,
                null,
                null,
                null,
                null, "http://"+session.getApplication().getAppconfigurationid(),
                "Demo",
                "http",
                null,
                timestamp,
                false
        );
        actionObj.setEventName(selectedControl.getAction());
        actionObj.setParameters(parameters);
        List<Hierarchy> hierarchies = new ArrayList<>();
        hierarchies.add(session.getHierarchy());
        actionObj.setHierarchy(hierarchies);
        return actionObj;
    }
    
    }
