package com.hcl.onetest.ui.recording.models.controls;

/**
 * A slider (role uislider).
 */
public class UISlider extends UIControl {

    public UISlider() {
        this.role = "uislider";
    }
}
