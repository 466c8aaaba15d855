package com.hcl.onetest.ui.recording.action;

import com.google.gson.JsonObject;
import com.hcl.onetest.ui.recording.models.ActionDetails;

/**
 * An action on no control (device keys, lock, call, message, application close, set value): its
 * arguments, a JSON object, are its parameters (for example {"from":"+1555"} of a call).
 */
public class DeviceAction extends Action {

	public DeviceAction(ActionName type, ActionDetails actionDetails) {
		super(type, actionDetails);
		JsonObject args = parse(actionDetails.getActionargs());
		if (args != null) {
			args.keySet().forEach(key -> properties.put(key, getString(args, key)));
		}
	}
}
