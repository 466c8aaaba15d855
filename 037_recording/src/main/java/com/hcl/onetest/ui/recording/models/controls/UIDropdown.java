package com.hcl.onetest.ui.recording.models.controls;

/**
 * A drop-down list (spinner, combo box) (role uidropdown).
 */
public class UIDropdown extends UIControl {

    public UIDropdown() {
        this.role = "uidropdown";
    }
}
