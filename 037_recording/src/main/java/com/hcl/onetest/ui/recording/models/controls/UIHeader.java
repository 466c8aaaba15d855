package com.hcl.onetest.ui.recording.models.controls;

/**
 * A header (role uiheader).
 */
public class UIHeader extends UIControl {

    public UIHeader() {
        this.role = "uiheader";
    }
}
