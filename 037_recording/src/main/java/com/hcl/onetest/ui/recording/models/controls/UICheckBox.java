package com.hcl.onetest.ui.recording.models.controls;

/**
 * A check box (role uichekbox).
 */
public class UICheckBox extends UIControl {

    public UICheckBox() {
        this.role = "uichekbox";
    }
}
