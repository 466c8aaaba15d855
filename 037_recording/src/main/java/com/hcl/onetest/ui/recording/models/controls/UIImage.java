package com.hcl.onetest.ui.recording.models.controls;

/**
 * An image (role uiimage).
 */
public class UIImage extends UIControl {

    public UIImage() {
        this.role = "uiimage";
    }
}
