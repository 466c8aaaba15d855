/*
 * Stands in as a control when an action has no UI element behind it, such as device, call or
 * volume events. It holds no properties and reports a null role. processAction records the action
 * against a new empty UIControl. It also decides whether the action is recordable and whether the
 * hierarchy or screenshot should be refreshed.
 */
package com.hcl.onetest.ui.recording.models.controls;

import com.hcl.onetest.ui.devices.models.ActionCategory;
import com.hcl.onetest.ui.recording.action.ActionName;
import com.hcl.onetest.ui.recording.action.IAction;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.processor.model.RecordingDetails;
import com.hcl.onetest.ui.recording.services.ISession;
import com.hcl.onetest.ui.recording.services.WinAppSession;

import java.util.Map;

public class UINullControl implements IUIControl {

    @Override
    public Map<String, Object> getProperties() {
        return null;
    }

    @Override
    public Object getProperty(String propName) {
        // "xpath" in any letter case returns an empty string rather than null, so callers reading
        // an xpath get a String; every other property is null.
        if ("xpath".equalsIgnoreCase(propName))
            return "";
        return null;
    }

    @Override
    public void setProperty(String key, Object value) {
        // The control is read-only, so any attempt to set a property fails.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getRole() {
        return null;
    }

    @Override
    public RecordingDetails processAction(ISession session, IAction action) {
        RecordingDetails recordedDetails = new RecordingDetails(this.getRole());
        // A blank UIControl with empty maps and no role is recorded as the control.
        recordedDetails.setControl(new UIControl());

        // Key presses are recorded as INPUTKEYS, while the checks below still test the original
        // type.
        ActionName recordableAction = getRecordableAction(action);

        recordedDetails.setActionName(recordableAction);
        recordedDetails.setActionParams(action.getProperties());

        recordedDetails.addActionParams("device", "android");

        /**
         * UI actions are not recordable here, except for winapp sessions.
         */
        if (!(session instanceof WinAppSession) && action.getType().getActionCategory() == ActionCategory.UI) {
            recordedDetails.setRecordable(false);
        }
        // These actions leave both the hierarchy and the screenshot unrefreshed.
        if (action.getType().equals(ActionName.APPCLOSE) || action.getType().equals(ActionName.VOLUMEDOWN)
                || action.getType().equals(ActionName.VOLUMEUP) || action.getType().equals(ActionName.VOLUMEMUTE)
                || action.getType().equals(ActionName.KEYPRESS)) {
            recordedDetails.setShallUpdateHiarerchy(false);
            recordedDetails.setShallUpdateScreenshot(false);
        } else if (action.getType().equals(ActionName.SCREENLOCK) || action.getType().equals(ActionName.SCREENUNLOCK)) {
            // Screen lock and unlock keep the screenshot refresh but skip the hierarchy refresh.
            recordedDetails.setShallUpdateHiarerchy(false);
        } else if (action.getType().equals(ActionName.RECEIVECALL)
                || action.getType().equals(ActionName.RECEIVESMS)) {
            // The caller's number or sender comes from the action's "from" property, so these
            // actions need a non-null property map.
            recordedDetails.addControlDetails("from", (String) action.getProperties().get("from"));
        }
        return recordedDetails;
    }

    /**
     * Get recordable version of the action. For example, keypress action
     * is mapped to inputkeys as recordable action.
     *
     * @param action the action object
     * @return ActionName instance
     */
    private ActionName getRecordableAction(IAction action) {
        ActionName result = action.getType();

        // Every type other than KEYPRESS passes through unchanged.
        if (action.getType() == ActionName.KEYPRESS) {
            result = ActionName.INPUTKEYS;
        }

        return result;
    }

    @Override
    public void updateXpath(ISession session, ActionDetails actionDetails) {
        // No implementation
    }

}
