package com.hcl.onetest.ui.recording.models.controls;

import com.hcl.onetest.ui.devices.mobile.models.Point;
import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.services.ISession;
import com.hcl.onetest.ui.recording.services.Session;

/**
 * An input text field (role uiinputtextfield).
 */
public class UIEditable extends UIControl {

    public UIEditable() {
        this.role = "uiinputtextfield";
    }

    /**
     * While the keypad is shown, the field at the tapped point of the refreshed hierarchy becomes
     * the active input field that typed text is read from.
     */
    @Override
    public void updateXpath(ISession session, ActionDetails actionDetails) {
        if (!session.isKeypadDisplayed(false) || session.getHierarchy() == null) {
            return;
        }
        Point point = actionDetails.getActionargs() == null ? null : Point.toJava(actionDetails.getActionargs());
        String xpath = (String) getProperty("xpath");
        if (point != null) {
            Hierarchy cntlrAtPoint = session.getHierarchy().getChildContainsPoint(point.getX(), point.getY(), null);
            if (cntlrAtPoint != null && cntlrAtPoint.getPropertyValue("xpath") != null) {
                xpath = (String) cntlrAtPoint.getPropertyValue("xpath");
            }
        }
        ((Session) session).setActiveInputFieldXpath(xpath);
    }
}
