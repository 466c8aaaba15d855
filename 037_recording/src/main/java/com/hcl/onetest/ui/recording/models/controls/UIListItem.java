package com.hcl.onetest.ui.recording.models.controls;

/**
 * A list item (role uilistitem).
 */
public class UIListItem extends UIControl {

    public UIListItem() {
        this.role = "uilistitem";
    }
}
