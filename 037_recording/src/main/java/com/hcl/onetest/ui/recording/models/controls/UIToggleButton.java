package com.hcl.onetest.ui.recording.models.controls;

/**
 * A toggle button (role uitogglebutton).
 */
public class UIToggleButton extends UIControl {

    public UIToggleButton() {
        this.role = "uitogglebutton";
    }
}
