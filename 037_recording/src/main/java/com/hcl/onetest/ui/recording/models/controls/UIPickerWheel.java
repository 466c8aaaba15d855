package com.hcl.onetest.ui.recording.models.controls;

/**
 * A picker wheel (role uipickerwheel).
 */
public class UIPickerWheel extends UIControl {

    public UIPickerWheel() {
        this.role = "uipickerwheel";
    }
}
