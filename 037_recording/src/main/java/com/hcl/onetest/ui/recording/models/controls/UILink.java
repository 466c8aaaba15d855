package com.hcl.onetest.ui.recording.models.controls;

/**
 * A link (role uilink).
 */
public class UILink extends UIControl {

    public UILink() {
        this.role = "uilink";
    }
}
