package com.hcl.onetest.ui.recording.models.controls;

/**
 * A bar (tool bar, status bar, title bar) (role uibar).
 */
public class UIBar extends UIControl {

    public UIBar() {
        this.role = "uibar";
    }
}
