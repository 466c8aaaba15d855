package com.hcl.onetest.ui.recording.models.controls;

/**
 * A menu item (role uimenuitem).
 */
public class UIMenuItem extends UIControl {

    public UIMenuItem() {
        this.role = "uimenuitem";
    }
}
