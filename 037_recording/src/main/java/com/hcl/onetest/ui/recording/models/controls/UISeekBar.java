/*
 * Preset seek-bar control that sets display name, seek-bar flag and the "uiseekbar" role.
 */
package com.hcl.onetest.ui.recording.models.controls;

public class UISeekBar extends UIControl {
    
    
    public UISeekBar() {
        this.displayName = "Seekbar";
        this.isSeekBarType = true;
        this.role = "uiseekbar";
    }
}
