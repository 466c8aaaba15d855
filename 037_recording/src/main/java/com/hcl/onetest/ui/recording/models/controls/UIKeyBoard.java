package com.hcl.onetest.ui.recording.models.controls;

import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.recording.action.IAction;
import com.hcl.onetest.ui.recording.processor.model.RecordingDetails;
import com.hcl.onetest.ui.recording.services.ISession;
import com.hcl.onetest.ui.recording.services.Session;

import java.util.Arrays;
import java.util.List;

/**
 * The on-screen keyboard (role uikeyboard): a press on it types into the prior input field, and
 * the text of that field is recorded.
 */
public class UIKeyBoard extends UIControl {

    /** Keys that end the text entry (their content description). */
    private static final List<String> SPECIAL_KEYS = Arrays.asList("enter", "done", "go", "search", "next",
            "send", "return");

    public UIKeyBoard() {
        this.role = "uikeyboard";
    }

    @Override
    public RecordingDetails processAction(ISession session, IAction action) {
        if (session.getPriorUiObject() == null) {
            return super.processAction(session, action);
        }
        setProperty("specialbuttonpressed", isSpecialKey(session, action));
        return processKeypad(session);
    }

    private boolean isSpecialKey(ISession session, IAction action) {
        Hierarchy keyboard = ((Session) session).getKeyboardHierarchy();
        if (keyboard == null || action.getPoint() == null) {
            return false;
        }
        Hierarchy key = keyboard.getChildContainsPoint(action.getPoint().getX(), action.getPoint().getY(), null);
        Object description = key == null ? null : key.getPropertyValue("contentdescription");
        return description != null && SPECIAL_KEYS.contains(description.toString().trim().toLowerCase());
    }
}
