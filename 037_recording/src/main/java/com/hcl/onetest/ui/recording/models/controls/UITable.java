package com.hcl.onetest.ui.recording.models.controls;

/**
 * A table (role uitable).
 */
public class UITable extends UIControl {

    public UITable() {
        this.role = "uitable";
    }
}
