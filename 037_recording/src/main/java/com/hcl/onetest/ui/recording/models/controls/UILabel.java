package com.hcl.onetest.ui.recording.models.controls;

/**
 * A text label (role uilabel).
 */
public class UILabel extends UIControl {

    public UILabel() {
        this.role = "uilabel";
    }
}
