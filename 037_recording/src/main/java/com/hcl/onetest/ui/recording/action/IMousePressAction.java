package com.hcl.onetest.ui.recording.action;

/**
 * An action made with a press on the screen at a point (tap, swipe, drag): the control at that
 * point is the one acted on.
 */
public interface IMousePressAction extends IAction {
}
