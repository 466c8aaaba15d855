package com.hcl.onetest.ui.recording.models.controls;

/**
 * A tree item (role uitreeitem).
 */
public class UITreeItem extends UIControl {

    public UITreeItem() {
        this.role = "uitreeitem";
    }
}
