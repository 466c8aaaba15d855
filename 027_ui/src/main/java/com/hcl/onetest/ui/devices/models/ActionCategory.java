/*
 * Defines two action categories, each paired with a lowercase label; fromString matches that label
 * ignoring case, so "Hardware" yields HW, and returns null when nothing matches.
 */
package com.hcl.onetest.ui.devices.models;

public enum ActionCategory {
    UI("ui"),
    HW("hardware");

    private String action;

    ActionCategory(String action) {
        this.action = action;
    }

    public String getActionCategory() {
        return action;
    }

    public static ActionCategory fromString(String text) {
        for (ActionCategory actionType : ActionCategory.values()) {
            if (actionType.action.equalsIgnoreCase(text)) {
                return actionType;
            }
        }
        return null;
    }
}
