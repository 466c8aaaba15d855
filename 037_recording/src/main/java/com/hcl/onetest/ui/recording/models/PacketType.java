/*
 * Package-private enum naming three packet kinds: NONE, UIACTION and SCREENSHOT.
 */
package com.hcl.onetest.ui.recording.models;

enum PacketType {
    NONE,
    UIACTION,
    SCREENSHOT;
}
