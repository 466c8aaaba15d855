package com.hcl.onetest.ui.recording.models.controls;

/**
 * A rating bar (role uiratingbar).
 */
public class UIRatingBar extends UIControl {

    public UIRatingBar() {
        this.role = "uiratingbar";
    }
}
