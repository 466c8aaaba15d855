package com.hcl.onetest.ui.recording.models.controls;

/**
 * A button (role uibutton).
 */
public class UIButton extends UIControl {

    public UIButton() {
        this.role = "uibutton";
    }
}
