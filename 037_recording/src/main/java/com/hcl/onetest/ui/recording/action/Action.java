package com.hcl.onetest.ui.recording.action;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hcl.onetest.ui.common.models.ControlCoordinates;
import com.hcl.onetest.ui.devices.mobile.models.Point;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.utils.LabelChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the actions: the event and type, the parameters and the point, read from the action
 * details the client sent (actionargs and extrainfo are JSON objects).
 */
public abstract class Action implements IAction {

	private final String event;
	private final ActionName type;
	protected final Map<String, Object> properties = new HashMap<>();
	private final Map<String, String> extraInfo;
	protected Point point;

	protected Action(ActionName type, ActionDetails actionDetails) {
		this.type = type;
		this.event = actionDetails.getAction();
		this.extraInfo = toStringMap(parse(actionDetails.getExtrainfo()));
	}

	@Override
	public String getEvent() {
		return event;
	}

	@Override
	public ActionName getType() {
		return type;
	}

	@Override
	public Map<String, Object> getProperties() {
		return properties;
	}

	@Override
	public Map<String, String> getExtraInfo() {
		return extraInfo;
	}

	@Override
	public Point getPoint() {
		return point;
	}

	@Override
	public Point getRelativePoint(String coordinates) {
		ControlCoordinates control = LabelChecker.getInstance().getControlCoordinates(coordinates);
		return new Point(point.getX() - control.getLeft(), point.getY() - control.getTop());
	}

	/**
	 * The JSON object in the text, or null when the text is empty or no JSON object.
	 */
	protected static JsonObject parse(String json) {
		if (json == null || json.trim().isEmpty()) {
			return null;
		}
		try {
			JsonElement element = JsonParser.parseString(json);
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	protected static int getInt(JsonObject args, String name) {
		return args != null && args.has(name) && !args.get(name).isJsonNull() ? args.get(name).getAsInt() : 0;
	}

	protected static String getString(JsonObject args, String name) {
		return args != null && args.has(name) && !args.get(name).isJsonNull() ? args.get(name).getAsString() : null;
	}

	private static Map<String, String> toStringMap(JsonObject json) {
		if (json == null) {
			return null;
		}
		Map<String, String> map = new HashMap<>();
		json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().isJsonPrimitive()
				? e.getValue().getAsString() : e.getValue().toString()));
		return map;
	}
}
