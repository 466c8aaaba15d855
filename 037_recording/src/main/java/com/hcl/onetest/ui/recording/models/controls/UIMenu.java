package com.hcl.onetest.ui.recording.models.controls;

/**
 * A menu (role uimenu).
 */
public class UIMenu extends UIControl {

    public UIMenu() {
        this.role = "uimenu";
    }
}
