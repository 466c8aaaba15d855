/*
 * Mutable bean pairing an action name with its Args and a recordable flag, each exposed through
 * plain getters and setters.
 */
package com.hcl.onetest.ui.recording.models;

public class ActionParams {

    private String action;

    private Args args;

    public Args getArgs() {
        return args;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    /**
     * Kept as a String rather than a boolean, so the value passes through unconverted.
     */
    private String isrecordable;

    public String getIsrecordable() {
        return isrecordable;
    }

    public void setIsrecordable(String isrecordable) {
        this.isrecordable = isrecordable;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
