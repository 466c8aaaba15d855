/*
 * Packet kinds whose ordinals are sent as numeric packet types, so reordering them changes the
 * numbers sent.
 */
package com.hcl.onetest.ui.recording.recorder;

enum PacketType {
    NONE,UIACTION,SCREENSHOT
}
