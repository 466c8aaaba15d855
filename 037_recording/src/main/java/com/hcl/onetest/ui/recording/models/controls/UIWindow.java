package com.hcl.onetest.ui.recording.models.controls;

/**
 * A window (role uiwindow).
 */
public class UIWindow extends UIControl {

    public UIWindow() {
        this.role = "uiwindow";
    }
}
