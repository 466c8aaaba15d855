package com.hcl.onetest.ui.recording.models.controls;

/**
 * A list or scroll bar (role uilist).
 */
public class UIList extends UIControl {

    public UIList() {
        this.role = "uilist";
    }
}
