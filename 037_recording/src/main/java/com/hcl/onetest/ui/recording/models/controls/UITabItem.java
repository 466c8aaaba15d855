package com.hcl.onetest.ui.recording.models.controls;

/**
 * A tab item (role uitabitem).
 */
public class UITabItem extends UIControl {

    public UITabItem() {
        this.role = "uitabitem";
    }
}
