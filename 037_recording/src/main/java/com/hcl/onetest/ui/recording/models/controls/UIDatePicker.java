package com.hcl.onetest.ui.recording.models.controls;

/**
 * A date picker (role uidatepicker).
 */
public class UIDatePicker extends UIControl {

    public UIDatePicker() {
        this.role = "uidatepicker";
    }
}
