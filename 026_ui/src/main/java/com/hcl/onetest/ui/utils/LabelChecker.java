package com.hcl.onetest.ui.utils;

import com.hcl.onetest.ui.common.models.ControlCoordinates;
import com.hcl.onetest.ui.hierarchy.handlers.ControlGeometry;

import java.util.HashMap;
import java.util.Map;

/**
 * Decides whether a label belongs to a control by where the two stand, and reads control bounds.
 */
public class LabelChecker {

	private static LabelChecker instance = null;

	private LabelChecker() {
	}

	public static LabelChecker getInstance() {
		if (instance == null) {
			instance = new LabelChecker();
		}
		return instance;
	}

	/**
	 * A label belongs to a control when it stands on the control's row and ends left of it, at
	 * most half the control's width away, or when it stands over the control's columns and ends
	 * above it, at most one control height away.
	 */
	public boolean isLabelLocatedNearThisControl(ControlGeometry label, ControlGeometry control) {
		ControlCoordinates l = label.getCoordinates();
		ControlCoordinates c = control.getCoordinates();
		int width = c.getRight() - c.getLeft();
		int height = c.getBottom() - c.getTop();
		boolean sameRow = l.getTop() < c.getBottom() && l.getBottom() > c.getTop();
		if (sameRow && l.getRight() <= c.getLeft() && c.getLeft() - l.getRight() <= width / 2) {
			return true;
		}
		boolean sameColumns = l.getLeft() < c.getRight() && l.getRight() > c.getLeft();
		return sameColumns && l.getBottom() <= c.getTop() && c.getTop() - l.getBottom() <= height;
	}

	/**
	 * Reads "left:l;top:t;right:r;bottom:b;"; a missing or unreadable value counts as 0.
	 */
	public ControlCoordinates getControlCoordinates(String coordsString) {
		Map<String, Integer> values = new HashMap<>();
		if (coordsString != null) {
			for (String pair : coordsString.split(";")) {
				String[] keyValue = pair.split(":");
				if (keyValue.length == 2) {
					try {
						values.put(keyValue[0].trim(), Integer.parseInt(keyValue[1].trim()));
					} catch (NumberFormatException e) {
						// left as 0
					}
				}
			}
		}
		return new ControlCoordinates(values.getOrDefault("left", 0), values.getOrDefault("top", 0),
				values.getOrDefault("right", 0), values.getOrDefault("bottom", 0));
	}
}
