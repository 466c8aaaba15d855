package com.hcl.onetest.ui.recording.models.controls;

/**
 * A view (image, web view, plain view) (role uiview).
 */
public class UIView extends UIControl {

    public UIView() {
        this.role = "uiview";
    }
}
