package com.hcl.onetest.ui.devices.utils;

public class PlaybackErrorCodes {


    /**
     * Private constructor blocks instantiation; use the static constants only.
     */
    private PlaybackErrorCodes() {

    }


    /**
     * Error code for UI Playback
     */
    public static final String E1 = "E1000";

}
