package com.hcl.onetest.ui.recording.models.controls;

/**
 * The thumb of a slider or scroll bar; a drag on it is always recorded as a drag (role uithumb).
 */
public class UIThumb extends UIControl {

    public UIThumb() {
        this.role = "uithumb";
    }
}
