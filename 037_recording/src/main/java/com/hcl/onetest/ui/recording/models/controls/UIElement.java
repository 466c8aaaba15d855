package com.hcl.onetest.ui.recording.models.controls;

/**
 * Any other control (role uielement).
 */
public class UIElement extends UIControl {

    public UIElement() {
        this.role = "uielement";
    }
}
