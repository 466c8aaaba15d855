package com.hcl.onetest.ui.recording.models.controls;

/**
 * A progress bar (role uiprogressbar).
 */
public class UIProgressBar extends UIControl {

    public UIProgressBar() {
        this.role = "uiprogressbar";
    }
}
