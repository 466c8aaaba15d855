package com.hcl.onetest.ui.recording.models.controls;

/**
 * A switch (role uiswitch).
 */
public class UISwitch extends UIControl {

    public UISwitch() {
        this.role = "uiswitch";
    }
}
