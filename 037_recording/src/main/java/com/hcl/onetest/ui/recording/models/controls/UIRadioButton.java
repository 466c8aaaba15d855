package com.hcl.onetest.ui.recording.models.controls;

/**
 * A radio button (role uiradiobutton).
 */
public class UIRadioButton extends UIControl {

    public UIRadioButton() {
        this.role = "uiradiobutton";
    }
}
