/*
 * Models a recorded on-screen control and turns raw user actions on it into RecordingDetails.
 * initObject fills the control's two property maps from a Hierarchy node, and getProperty reads
 * them with the extra map taking precedence. processAction starts from the action's own name and
 * parameters. Drags and swipes are then reclassified by testing whether the end point lies inside
 * the control's "Coordinates$array$" bounds. The keypad and slider helpers rely on session state:
 * keypad entries are recorded against the session's prior UI object, and slider actions are handed
 * to a UISlider resolved through UIControlFactory.
 */
package com.hcl.onetest.ui.recording.models.controls;

import com.hcl.onetest.ui.devices.mobile.models.Point;
import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.recording.action.ActionName;
import com.hcl.onetest.ui.recording.action.DragAction;
import com.hcl.onetest.ui.recording.action.IAction;
import com.hcl.onetest.ui.recording.action.SwipeAction;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.processor.model.RecordingDetails;
import com.hcl.onetest.ui.recording.services.AndroidSession;
import com.hcl.onetest.ui.recording.services.ISession;
import com.hcl.onetest.ui.recording.services.Session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIControl implements IUIControl {
    private static final String KEY_STARTY = "starty";
    private static final String KEY_STARTX = "startx";
    private static final String KEY_ENDY = "endy";
    private static final String KEY_ENDX = "endx";
    public static final String KEYPAD_TAG_NAME = "XCUIElementTypeKeyboard";
    public static final String SLIDER_TAG_NAME = "Slider";
    public static final String DATEPICKER_TAG_NAME = "XCUIElementTypeDatePicker";
    /**
     * Base properties, replaced wholesale by initObject and returned as-is by getProperties.
     */
    private Map<String, Object> properties = new HashMap<String, Object>();
    /**
     * Overrides that getProperty consults first; setProperty writes only here, so a value set
     * through it never appears in getProperties.
     */
    private Map<String, Object> extraProperties = new HashMap<String, Object>();
    String role;
    IUIControl parent;
    List<IUIControl> children;

    public UIControl() {
    }

    @Override
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public Object getProperty(String propName) {
        // A key present in extraProperties wins even when its value is null, because containsKey
        // is checked rather than the value.
        if (this.extraProperties.containsKey(propName)) {
            return this.extraProperties.get(propName);
        }
        return this.properties.get(propName);
    }
    @Override
    public void setProperty(String key, Object value) {
        extraProperties.put(key, value);
    }
    
    @Override
    public Map<String,Object> getProperties() {
    	return properties;
    }

    public IUIControl getParent() {
        return parent;
    }

    public void setParent(IUIControl parent) {
        this.parent = parent;
    }

    public List<IUIControl> getChildren() {
        return children;
    }

    public void setChildren(List<IUIControl> children) {
        this.children = children;
    }

    public UIControl initObject(Hierarchy cntlrAtPoint) {
        // Both maps are replaced by whatever the hierarchy node returns, so values set earlier
        // through setProperty on this object are no longer visible after this call.
        properties = cntlrAtPoint.getProperties();
        extraProperties = cntlrAtPoint.getExtraProperties();
        return this;
    }

    @Override
    public RecordingDetails processAction(ISession session, IAction action) {

        RecordingDetails recordedDetails = new RecordingDetails(this.getRole());
        recordedDetails.setActionName(ActionName.fromString(action.getEvent()));
        // These are the default parameters; the drag and swipe branches below may replace them.
        recordedDetails.setActionParams(action.getProperties());

        int endX = 0;
        int endY = 0;
        int startX = 0;
        int startY = 0;

        // With no action properties, all four coordinates stay 0, so the bounds checks below test
        // the point (0, 0).
        if (action.getProperties() != null) {
            endX = getEndX(action);
            endY = getEndY(action);
            startX = getStartX(action);
            startY = getStartY(action);
        }

        if (action instanceof DragAction) {
            // A drag is recorded as DRAG with relative offsets when this control is a thumb or the
            // drag ends outside its own bounds; a drag ending inside a non-thumb control keeps the
            // action's own name and parameters.
            if ((this instanceof UIThumb)
                    || (!Hierarchy.containsPoint(
                    (String) this.getProperty("Coordinates$array$"), endX, endY))) {
                Map<String, Object> relativeCords = getRelativeCordinates(startX, startY, endX, endY);
                recordedDetails.setActionParams(relativeCords);
                recordedDetails.setActionName(ActionName.DRAG);
            }
        } else if (action instanceof SwipeAction) {
            // A swipe that ends inside this control's bounds is recorded as a SCROLL on a new
            // UIContainer, and the early return skips the setControl(this) below.
            if (Hierarchy.containsPoint((String) this.getProperty("Coordinates$array$"), endX, endY)) {
                recordedDetails.setActionParams(action.getProperties());
                recordedDetails.setControl(new UIContainer());
                recordedDetails.setActionName(ActionName.SCROLL);
                recordedDetails.addControlDetails("content", (String) this.getProperty("content"));
                return recordedDetails;
            } else {
                // A swipe ending outside the bounds keeps only the end point as its parameters.
                Map<String, Object> params = new HashMap<>();
                params.put(KEY_ENDX, endX);
                params.put(KEY_ENDY, endY);
                recordedDetails.setActionParams(params);
                recordedDetails.setActionName(ActionName.SWIPE);
            }
        }

        /**
         * By default this control is used; specialized controls may update
         * the recorded details in their own processAction.
         */

        recordedDetails.setControl(this);
        // Reached by drags and by any action that is neither a drag nor a swipe, so each of these
        // is recorded against this control.
        recordedDetails.addControlDetails("content", (String) this.getProperty("content"));

        return recordedDetails;
    }

    private int getStartY(IAction action) {
        int startY = 0;
        // A missing key yields 0; a present value must be an Integer, because the cast unboxes it.
        if (action.getProperties().containsKey(KEY_STARTY)) {
            startY = ((int) action.getProperties().get(KEY_STARTY));
        }
        return startY;
    }

    private int getStartX(IAction action) {
        int startX = 0;
        if (action.getProperties().containsKey(KEY_STARTX)) {
            startX = ((int) action.getProperties().get(KEY_STARTX));
        }
        return startX;
    }

    private int getEndY(IAction action) {
        int endY = 0;
        if (action.getProperties().containsKey(KEY_ENDY)) {
            endY = ((int) action.getProperties().get(KEY_ENDY));
        }
        return endY;
    }

    private int getEndX(IAction action) {
        int endX = 0;
        if (action.getProperties().containsKey(KEY_ENDX)) {
            endX = ((int) action.getProperties().get(KEY_ENDX));
        }
        return endX;
    }

    public void setRelativePointInRecordedDetail(IAction action, RecordingDetails recordedDetails) {
        if (action == null || recordedDetails == null) {
            return;
        }

        // The action derives the point from this control's bounds string; recordedDetails must
        // already hold a mutable parameter map for the puts below.
        Point relativePoint = action.getRelativePoint((String) this.getProperty("Coordinates$array$"));
        recordedDetails.getActionParams().put("x", relativePoint.getX());
        recordedDetails.getActionParams().put("y", relativePoint.getY());
    }

    private Map<String, Object> getRelativeCordinates(int startX, int startY, int actualX, int actualY) {
        // Offsets are end minus start, for example start (100, 200) and end (160, 180) give endx
        // 60 and endy -20.
        int relativeX = actualX - startX;
        int relativeY = actualY - startY;
        Map<String, Object> relativeCords = new HashMap<>();
        relativeCords.put(KEY_ENDX, relativeX);
        relativeCords.put(KEY_ENDY, relativeY);
        return relativeCords;
    }

    public RecordingDetails createRecordingDetailsForEnterValue(ISession session, String content) {
        RecordingDetails recordedDetails = new RecordingDetails(this.getRole());
        // The control recorded is the session's prior UI object, not this one; this control
        // supplies only the role.
        recordedDetails.setControl(session.getPriorUiObject());
        recordedDetails.setActionName(ActionName.KEYPRESS);
        Map<String, Object> props = new HashMap<>();
        props.put("newtext", content);
        props.put("keystoscreenbutton", Boolean.FALSE);
        recordedDetails.setActionParams(props);
        // Entered values are marked non-recordable and do not trigger a hierarchy refresh.
        recordedDetails.setRecordable(false);
        recordedDetails.setShallUpdateHiarerchy(false);
        recordedDetails.addControlDetails("content", content);
        return recordedDetails;
    }

    /**
     * gets the keypad xpath
     */
    public String getKeyPadXPath(String keyXPath) {
        if (keyXPath != null && !keyXPath.isEmpty()) {
            // Cuts after the first occurrence of the keyboard tag, for example
            // "/App/XCUIElementTypeKeyboard/Key" becomes "/App/XCUIElementTypeKeyboard".
            keyXPath = keyXPath.substring(0, keyXPath.indexOf(KEYPAD_TAG_NAME) + KEYPAD_TAG_NAME.length());
        }
        return keyXPath;
    }

    /**
     * gets the Slider xpath
     */
    public String getSliderXPath(String keyXPath) {
        if (keyXPath != null && !keyXPath.isEmpty()) {
            // Same trimming as the keypad, using the first "Slider" occurrence, so
            // "/Win/Slider/Thumb" becomes "/Win/Slider".
            keyXPath = keyXPath.substring(0, keyXPath.indexOf(SLIDER_TAG_NAME) + SLIDER_TAG_NAME.length());
        }
        return keyXPath;
    }

    /**
     * Handles Slider Control for WindowsApp.
     *
     * @param session
     * @param action
     */
    public RecordingDetails handleSlider(ISession session, IAction action, String xpath) {

        RecordingDetails recordedDetails;
        //Obtaining XPath of SliderControl
        String Sxpath = getSliderXPath(xpath);

        //Obtaining hierarchyElement at sliderXPath
        Hierarchy sliderHierarchy = session.getHierarchy().getChildContainsXPath(Sxpath);
        // The cast requires the node's class to map to the "uislider" role in the factory; any
        // other role gives a ClassCastException.
        UISlider sliderControl = (UISlider) UIControlFactory.getInstance().getUIObject((String) sliderHierarchy.getPropertyValue("class"), session.getSessionType());
        sliderControl.initObject(sliderHierarchy);
        //processing UISLider control's action
        recordedDetails = sliderControl.processAction(session, action);
        return recordedDetails;
    }

    @Override
    public void updateXpath(ISession session, ActionDetails actionDetails) {
        // Has been implemented in some subclasses controls.
    }

    public RecordingDetails processKeypad(ISession session) {
        RecordingDetails recordedDetails = null;
        String content = null;
        Session sessionRef = (Session) session;

        // The session is flagged as mid-entry before the content is read.
        sessionRef.setInputFieldEntryInProgress(true);
        // get the active input field xpath.
        String xPath = sessionRef.getActiveInputFieldXpath();
        // fall back to the prior control if no active input field is set yet.
        if (xPath == null) {
            // The xpath of the prior UI object is used when no active input field is known.
            xPath = (String) sessionRef.getPriorUiObject().getProperty("xpath");
        }

        if (session instanceof AndroidSession) {
            AndroidSession aSession = (AndroidSession) sessionRef;
            // On Android, the content is first looked up by the prior object's id; the xpath
            // lookup below runs only if this returns null.
            content = aSession.getPropertyBasedOnId((String) session.getPriorUiObject().getProperty("id"),
                    "content");
        }

        // get the current label value
        if (content == null) {
            content = sessionRef.getControlProperty("content", xPath);
        }

        // store the new text on the prior control and mark the content as updated
        if (content != null) {
            // The prior object and the session are updated only when content was found; a null
            // content is still passed on to the recording details.
            session.getPriorUiObject().setProperty("newtext", content);
            ((Session) session).setContentUpdated(true);
        }

        recordedDetails = createRecordingDetailsForEnterValue(session, content);
        // The keypad is kept as the mapped control, while the recorded control stays the prior UI
        // object.
        recordedDetails.setMappedControl(this);
        return recordedDetails;
    }
}
