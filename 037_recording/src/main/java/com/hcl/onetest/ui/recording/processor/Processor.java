/*
 * Base logic for recording processors, which turn the current action, stored by init, into
 * recorded steps and packets. getControlInfoForRecording asks the target control to process the
 * action. updateSession then appends the step and refreshes the session's prior control, hierarchy
 * and screenshot. flushPriorAction emits a pending text entry or iOS date-picker value as a
 * separate KEYPRESS or SETVALUE packet once the user moves on. performActionOnDevice replays
 * actions, turning taps below the top-level element into relative taps on that element. Window
 * switching acts only on WinAppSession. init must be called before any method that reads the
 * action.
 */
package com.hcl.onetest.ui.recording.processor;

import com.google.gson.JsonObject;
import com.hcl.onetest.ui.common.models.ControlCoordinates;
import com.hcl.onetest.ui.common.models.SwipeArgs;
import com.hcl.onetest.ui.devices.mobile.models.Point;
import com.hcl.onetest.ui.devices.models.Properties;
import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.playback.models.ActionResult;
import com.hcl.onetest.ui.playback.models.StepDetails;
import com.hcl.onetest.ui.recording.action.ActionName;
import com.hcl.onetest.ui.recording.action.IAction;
import com.hcl.onetest.ui.recording.action.packet.PacketQueueProcessor;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.models.RecordedStepsDetails;
import com.hcl.onetest.ui.recording.models.SelectedControl;
import com.hcl.onetest.ui.recording.models.controls.IUIControl;
import com.hcl.onetest.ui.recording.models.controls.UIControl;
import com.hcl.onetest.ui.recording.models.controls.UIKeyBoard;
import com.hcl.onetest.ui.recording.processor.model.RecordingDetails;
import com.hcl.onetest.ui.recording.processor.model.WindowHierarchyScreenshotWrapper;
import com.hcl.onetest.ui.recording.services.AndroidSession;
import com.hcl.onetest.ui.recording.services.IOSSession;
import com.hcl.onetest.ui.recording.services.ISession;
import com.hcl.onetest.ui.recording.services.Session;
import com.hcl.onetest.ui.recording.services.WinAppSession;
import com.hcl.onetest.ui.recording.utils.CommonApiUtils;
import com.hcl.onetest.ui.recording.utils.ControlUtils;
import com.hcl.onetest.ui.recording.utils.UIProperty;
import com.hcl.onetest.ui.utils.JsonUtils;
import com.hcl.onetest.ui.utils.LabelChecker;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class Processor implements IProcessor {

    /**
     * Set by init and read by getAction, the keyboard-bounds check and the flush logic. It is null
     * until init runs.
     */
    IAction action;

	@Autowired
	protected PacketQueueProcessor queueProcessor;
    @Autowired
    private CommonApiUtils commonApiUtils;
    @Autowired
    protected ControlUtils controlUtils;
	/**
	 * Toast views are skipped when choosing the top-level element, because a toast can sit last
	 * among the root's children.
	 */
	private static final String ANDROID_WIDGET_TOAST = "android.widget.Toast";
    protected Processor init(IAction action) {
        this.action = action;
        return this;
    }

    @Override
    public IAction getAction() {
        return action;
    }

    protected abstract void submitTask(Runnable task);

	/**
	 * A switch happens only when the session reports a non-null handle that differs from the
	 * active window.
	 */
	@Override
	public void updateWindowDetails(ISession session) {
		String newWindowHandle = session.getActiveWindowHandle();
		if (newWindowHandle != null && !((Session) session).isActiveWindow(newWindowHandle)) {
			switchWindow(session, newWindowHandle);
		}
	}

    /**
     * Acts only for WinAppSession; other sessions are left unchanged. After a successful switch,
     * the new window id is recorded and the hierarchy and screenshot are recaptured, so later
     * lookups use the new window.
     */
    protected void switchWindow(ISession session, String newWindowHandle) {
        if (session instanceof WinAppSession) {
            boolean result = driverSwitchWindow(session, newWindowHandle);
            if (result) {
                ((Session) session).setCurrentActiveWindowId(newWindowHandle);
                ((Session) session).captureAndSetHierarchyScreenshot(true, true);
            }
        }
    }

	/**
	 * Sends a "switchWindow" action whose args are {"key":"windowhandleid","value":handle}. It
	 * returns false for a null or empty handle, or when the call throws; in the throwing case,
	 * recovery is attempted first.
	 */
	private boolean driverSwitchWindow(ISession session, String newActiveWindow) {
		if (newActiveWindow != null && !newActiveWindow.isEmpty()) {
			ActionDetails actionDetails = new ActionDetails();
			actionDetails.action("switchWindow");
			actionDetails.actiontype("switchWindow");

			JsonObject jsonExtraInfo = new JsonObject();
			jsonExtraInfo.addProperty("key", "windowhandleid");
			jsonExtraInfo.addProperty("value", newActiveWindow);
			actionDetails.actionargs(jsonExtraInfo.toString());

			try {
				commonApiUtils.performAction(session.getSessionId(), actionDetails);
				return true;
			} catch (Exception e) {
				handleSwitchWindowFailure(session, newActiveWindow);
			}
		}
		return false;
	}

	/**
	 * If recapturing also throws, the cached hierarchy and screenshot for that window are restored
	 * and the window is marked active. Without a cache entry, the session stays as it was.
	 */
	private void handleSwitchWindowFailure(ISession session, String newActiveWindow) {
		try {
		    session.captureAndSetHierarchyScreenshot(true, true);
		} catch (Exception e1) {
			WindowHierarchyScreenshotWrapper wrapper = ((Session) session).getFromCache(newActiveWindow);
			if (wrapper != null) {
				((Session) session).setPriorHierarchy(wrapper.getHierarchy());
				((Session) session).setPriorScreenshot(wrapper.getScreenshot());
				((Session) session).setCurrentActiveWindowId(newActiveWindow);
			}
		}
	}

    /**
     * Emits the pending value of the prior control. A date picker yields a SETVALUE built from its
     * wheels. Any other control yields a KEYPRESS with the typed "newtext"; this also ends
     * input-field entry and pushes the text into the hierarchy. The private sendPacket used here
     * bypasses the recordable check in UIProcessor.sendPacket.
     */
    protected void doFlushActions(Session session, long timeInMillis) {
        if (controlUtils.isDatePicker(session.getPriorUiObject())) {
            RecordingDetails recDetail = createRecordingDetailsForDatePicker(session);
            sendPacket(session, timeInMillis, recDetail);
        } else {
        RecordingDetails recDetail = getRecordedDetailsFromUIEdit(session.getPriorUiObject());
        session.setInputFieldEntryInProgress(false);
        sendPacket(session, timeInMillis, recDetail);
        session.updateHierarchyWithInputfieldText();
    }
    }

	private void sendPacket(Session session, long timeInMillis, RecordingDetails recDetail) {
		queueProcessor.executeSendPacket(session, recDetail, timeInMillis);
	}

    protected abstract void performAction(String sessionId, ActionDetails actionParams);

    @Override
    public void performActionOnDevice(ISession session, ActionDetails actionParams) {
		// The session hierarchy must contain at least one non-toast child, or the element lookup
		// cannot succeed.
		Hierarchy topElement = getTopLevelElement(session.getHierarchy());
		ControlCoordinates topLevelElementCoordinates = LabelChecker.getInstance()
				.getControlCoordinates((String) topElement.getPropertyValue("Coordinates$array$"));
		Point args = null;
		if (actionParams.getActionargs() != null) {
			args = Point.toJava(actionParams.getActionargs());
		}
		// Only a tap with point args that lies below the top element's bottom edge is redirected.
		if (isTapEvent(actionParams)
				&& hasTapHappenedOutsideTopLevelElementBounds(topLevelElementCoordinates, args)) {
			handleTapOutsideTopLevelElementBounds(session, actionParams, topElement, topLevelElementCoordinates, args);
		} else {
			// Without a redirect, an action reaches the device only for Android or iOS sessions,
			// or when it is "appclose". Other actions on other sessions are not performed.
			if (session instanceof AndroidSession || session instanceof IOSSession || actionParams.getAction().equals("appclose")) {
				performAction(session.getSessionId(), actionParams);
			} 
		}
	}
	
	/**
	 * Starts at the last child and steps back over toasts. For children [A, B, Toast], the result
	 * is B.
	 */
	public Hierarchy getTopLevelElement(Hierarchy pageHieararchy) {
		int index = pageHieararchy.getChildren().size() - 1;
		Hierarchy topElement = pageHieararchy.getChildren().get(index);
		while (topElement.getPropertyValue("class").equals(ANDROID_WIDGET_TOAST)) {
			index--;
			topElement = pageHieararchy.getChildren().get(index);
		}
		return topElement;
	}
	
	private boolean hasTapHappenedOutsideTopLevelElementBounds(ControlCoordinates topLevelElementCoordinates,
			Point tapActionArgs) {
		// Only the bottom edge is compared, so taps above, left or right of the element count as
		// inside. Null args always give false.
		return (tapActionArgs != null && topLevelElementCoordinates.getBottom() < tapActionArgs.getY());
	}
	
	/**
	 * Resolves the top element's native id through a "scrolltoxpath" lookup on its xpath, then
	 * performs a tap-at-point on that element. When the lookup returns null, nothing is performed.
	 */
	private void handleTapOutsideTopLevelElementBounds(ISession session, ActionDetails actionParams,
			Hierarchy topElement, ControlCoordinates topLevelElementCoordinates, Point tapActionArgs) {
		Properties properties = commonApiUtils.getControlProperty(session.getSessionId(), "nativeid", "scrolltoxpath",
				(String) topElement.getPropertyValue("xpath"));
		if (properties != null) {
			String nativeId = CommonApiUtils.getPropertiesValueString(properties, "nativeid");
			StepDetails stepDetails = createStepDetails(actionParams, topLevelElementCoordinates, tapActionArgs);
			commonApiUtils.performActionByNativeId(session.getSessionId(), stepDetails, ActionResult.failureResult(),
					nativeId);
		}
	}
	
	private StepDetails createStepDetails(ActionDetails actionParams, ControlCoordinates topLevelElementCoordinates,
			Point tapActionArgs) {
		StepDetails stepDetails = new StepDetails();
		stepDetails.setAction(ActionName.TAPATPOINT.getEvent());
		stepDetails.setActiontype(actionParams.getActiontype());

		SwipeArgs args = createActionArgsForTapAtPoint(topLevelElementCoordinates, tapActionArgs);

		stepDetails.setActionargs(JsonUtils.toJsonStr(args));
		return stepDetails;
	}
	
	/**
	 * Offsets are relative to the element's top-left corner. For a tap at (300, 1900) on an
	 * element with left 0 and top 200, dx is 300 and dy is 1700.
	 */
	private SwipeArgs createActionArgsForTapAtPoint(ControlCoordinates topLevelElementCoordinates,
			Point tapActionArgs) {
		SwipeArgs args = new SwipeArgs();
		args.setDx(tapActionArgs.getX() - topLevelElementCoordinates.getLeft());
		args.setDy(tapActionArgs.getY() - topLevelElementCoordinates.getTop());
		JsonUtils.toJsonStr(args);
		return args;
	}
	
	private boolean isTapEvent(ActionDetails actionParams) {
		return actionParams.getAction().equalsIgnoreCase(ActionName.TAP.getEvent());
	}

	@Override
	public RecordingDetails getControlInfoForRecording(ISession session, IUIControl uiObject) {
		RecordingDetails recordingDetails = uiObject.processAction(session, action);
		// The "APP_EXIT" flag is copied into the action params only for WinApp sessions;
		// updateSession reads it.
		if (session instanceof WinAppSession && getAction().getExtraInfo() != null
				&& getAction().getExtraInfo().containsKey("APP_EXIT")) {
			recordingDetails.addActionParams("APP_EXIT", String.valueOf(getAction().getExtraInfo().get("APP_EXIT")));
		}
		return recordingDetails;
	}

	@Override
	public ISession updateSession(ISession session, IUIControl uiObject, RecordingDetails recDetails,
			SelectedControl selCntrl) {

		// When APP_EXIT is true, the step is not recorded and the session stays unchanged.
		if (recDetails.getActionParams().containsKey("APP_EXIT") && recDetails.getActionParams().get("APP_EXIT") != null
				&& Boolean.valueOf(recDetails.getActionParams().get("APP_EXIT").toString())) {
			return session;
		}
		updateSessionWithUIControl(session, recDetails);
		Session sessionImpl = (Session) session;
		RecordedStepsDetails recStepDetails = getStepInformation(recDetails);

        // A non-recordable step that follows an editable or date-picker prior control removes the
        // last recorded step, so the step appended next takes its place.
        if (!recDetails.isRecordable() && (UIProperty.getPropertyBoolean(session.getPriorUiObject(), "editable")
                || controlUtils.isDatePicker(session.getPriorUiObject()))) {
			if (sessionImpl.getSteps() != null && !sessionImpl.getSteps().isEmpty()) {
				sessionImpl.getSteps().remove(sessionImpl.getSteps().size() - 1);
			}
		}
		sessionImpl.addRecordedStep(recStepDetails);
        // Only recordable or date-picker steps refresh the prior hierarchy and screenshot, which
        // later steps are compared against.
        if (recDetails.isRecordable() || controlUtils.isDatePicker(recDetails.getControl())) {
			sessionImpl.setPriorHierarchy(session.getHierarchy());
			sessionImpl.setPriorScreenshot(session.getScreenshot(false));
		}
		return session;
	}

	/**
	 * A date-picker SETVALUE is logged with the KEYPRESS action type. Null details give null.
	 */
	private RecordedStepsDetails getStepInformation(RecordingDetails recDetails) {
		if (recDetails != null) {
			RecordedStepsDetails stepDetails = new RecordedStepsDetails();

            if (controlUtils.isDatePicker(recDetails.getControl())
                    && recDetails.getActionName() == ActionName.SETVALUE) {
                stepDetails.setActiontype(ActionName.KEYPRESS.getEvent());
            } else {
                stepDetails.setActiontype(recDetails.getActionName().getEvent());
            }
			stepDetails.setControlDetails(recDetails.getControlDetails());

			return stepDetails;
		}
		return null;
	}

	private void updateSessionWithUIControl(ISession session, RecordingDetails recordedDetails) {

		// Non-recordable steps keep the earlier prior control, so pending text remains tied to its
		// field.
		if (recordedDetails.isRecordable() || controlUtils.isDatePicker(recordedDetails.getControl())) {
			session.setPriorUiObject((UIControl) recordedDetails.getControl());
		}
	}

	@Override
	public void asyncCaptureHirarchyAndScreenShot(Session session, RecordingDetails recordingDetails) {
		session.captureAndSetHierarchyScreenshot(recordingDetails.shallUpdateHiarerchy(),
				recordingDetails.shallUpdateScreenshot());
	}

	/**
	 * Runs only when doesflushApply allows it; UIProcessor allows it only for mouse presses. Text
	 * entry is flushed for Android and iOS, and date pickers for iOS only. Both cases require
	 * session content to have been updated.
	 */
	@Override
	public void flushPriorAction(Session session, RecordingDetails recordingDetails, IUIControl currentCntrl,
			long timeInMillis) {
		IUIControl recordedCntrl = recordingDetails.getControl();
		if (!doesflushApply()) {
			return;
		}
        if (session.getPriorUiObject() != null && (session instanceof AndroidSession || session instanceof IOSSession)
                && session.isContentUpdated() && controlUtils.isEditable(session.getPriorUiObject())) {
            handleKeyboard(session, recordingDetails, currentCntrl, timeInMillis);
        } else if (session.getPriorUiObject() != null && session instanceof IOSSession && session.isContentUpdated()
                && controlUtils.isDatePicker(session.getPriorUiObject())) {
            handleDatePicker(session, recordedCntrl, timeInMillis);
		}
	}

	/**
	 * Flushes when any of these holds: focus moves to a different editable control; the recorded
	 * action is not a KEYPRESS; the app is closing; a special keyboard button was pressed; or, on
	 * iOS, the current control is not the keyboard. The flushed step is stamped 10 ms before the
	 * current time, placing it earlier.
	 */
	private void handleKeyboard(Session session, RecordingDetails recordingDetails, IUIControl currentCntrl,
			long timeInMillis) {
		IUIControl recordedCntrl = recordingDetails.getControl();
		Object isCurrentCntlEditableObj = recordedCntrl.getProperty("editable");
		// A missing "editable" property counts as false.
		boolean isCurrentCntlEditable = isCurrentCntlEditableObj != null ? (boolean) isCurrentCntlEditableObj : false;
		String priorXPath = (String) session.getPriorUiObject().getProperty("xpath");
		String currXPath = (String) recordedCntrl.getProperty("xpath");

        if ((isCurrentCntlEditable && priorXPath != null && (currXPath == null || !currXPath.equals(priorXPath)))
                || (recordingDetails.getActionName() != ActionName.KEYPRESS)
                || getAction().getType().equals(ActionName.APPCLOSE)
                || ((recordedCntrl instanceof UIKeyBoard) && (!recordedCntrl.getProperties().isEmpty())
                        && ((Boolean) recordedCntrl.getProperty("specialbuttonpressed")))
                || (session instanceof IOSSession && !(currentCntrl instanceof UIKeyBoard))) {
			session.setContentUpdated(false);
			doFlushActions(session, timeInMillis - 10);
		}
	}

	/**
	 * Flushes when the current xpath is null or differs from the picker's, or when the app is
	 * closing.
	 */
	private void handleDatePicker(Session session, IUIControl recordedCntrl, long timeInMillis) {
		String priorXPath = (String) session.getPriorUiObject().getProperty("xpath");
		String currXPath = (String) recordedCntrl.getProperty("xpath");
        if (currXPath == null || !currXPath.equals(priorXPath) || getAction().getType().equals(ActionName.APPCLOSE)) {
            session.setContentUpdated(false);
            doFlushActions(session, timeInMillis - 10);

        }
    }

    /**
     * Builds a KEYPRESS carrying the control's "newtext", with "keystoscreenbutton" set to false.
     */
    private RecordingDetails getRecordedDetailsFromUIEdit(IUIControl uiControl) {
		RecordingDetails recordedDetails = new RecordingDetails(uiControl.getRole());
        recordedDetails.setControl(uiControl);
        recordedDetails.setActionName(ActionName.KEYPRESS);

		Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("newtext", uiControl.getProperty("newtext"));
		properties.put("keystoscreenbutton", Boolean.FALSE);
        recordedDetails.setActionParams(properties);
        return recordedDetails;
    }

    /**
     * The wheel xpath is the picker's xpath plus
     * "/XCUIElementTypePicker/XCUIElementTypePickerWheel". The day, hour, minute and time-format
     * values read from it are joined with single spaces into "content" and "newValue".
     */
    public RecordingDetails createRecordingDetailsForDatePicker(ISession session) {
        String datePickerXPath = (String) session.getPriorUiObject().getProperty("xpath");
        String dayWheelXPath = datePickerXPath + "/XCUIElementTypePicker/XCUIElementTypePickerWheel";

        String dayValue = controlUtils.getDayValue(session, dayWheelXPath);
        String hourValue = controlUtils.getHourValue(session, dayWheelXPath);
        String minuteValue = controlUtils.getMinuteValue(session, dayWheelXPath);
        String timeFormatValue = controlUtils.getTimeFormatValue(session, dayWheelXPath);

        String content = dayValue + " " + hourValue + " " + minuteValue + " " + timeFormatValue;

        RecordingDetails recordedDetails = new RecordingDetails(session.getPriorUiObject().getRole());
        recordedDetails.setControl((IUIControl) session.getPriorUiObject());
        recordedDetails.setActionName(ActionName.SETVALUE);
        Map<String, Object> actionParams = new HashMap<>();
        actionParams.put("newValue", content);
        recordedDetails.setActionParams(actionParams);
        recordedDetails.addControlDetails("content", content);
        return recordedDetails;
    }

    /**
     * Returns null when the session has no keyboard hierarchy.
     */
    public ControlCoordinates getKeyboardCoordinates(ISession session) {
        Hierarchy keyboardHierarchy = (((Session) session).getKeyboardHierarchy());
        if (keyboardHierarchy != null) {
            return LabelChecker.getInstance()
                    .getControlCoordinates((String) keyboardHierarchy.getPropertyValue("Coordinates$array$"));
        }
        return null;
    }

    /**
     * X is ignored; the point's Y must be strictly greater than the keyboard top. With top 1500, Y
     * 1600 gives true and Y 1500 gives false. A missing point or keyboard gives false.
     */
    public boolean clickHappenedWithinKeyboardBounds(ISession session) {
        ControlCoordinates keyboardCoordinates = getKeyboardCoordinates(session);
        if (keyboardCoordinates != null) {
            if (action.getPoint() != null && (action.getPoint().getY() > keyboardCoordinates.getTop()))
                return true;
        }
        return false;
    }
}
