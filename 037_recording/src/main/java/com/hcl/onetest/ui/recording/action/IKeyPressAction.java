package com.hcl.onetest.ui.recording.action;

/**
 * Text typed on the keyboard, into the control that has the focus.
 */
public interface IKeyPressAction extends IAction {

	String getText();
}
