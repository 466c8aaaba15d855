package com.hcl.onetest.ui.recording.models.controls;

/**
 * A layout or other container of controls (role uicontainer).
 */
public class UIContainer extends UIControl {

    public UIContainer() {
        this.role = "uicontainer";
    }
}
