package com.hcl.onetest.ui.recording.action;

import com.google.gson.JsonObject;
import com.hcl.onetest.ui.recording.models.ActionDetails;

/**
 * Text typed on the keyboard; actionargs {"value":"text"} (a plain text is taken as it is).
 */
public class KeyPressAction extends Action implements IKeyPressAction {

	private final String text;

	public KeyPressAction(ActionName type, ActionDetails actionDetails) {
		super(type, actionDetails);
		JsonObject args = parse(actionDetails.getActionargs());
		text = args != null ? getString(args, "value") : actionDetails.getActionargs();
		properties.put("newtext", text);
		properties.put("keystoscreenbutton", Boolean.FALSE);
	}

	@Override
	public String getText() {
		return text;
	}
}
