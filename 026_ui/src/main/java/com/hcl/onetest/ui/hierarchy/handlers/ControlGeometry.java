package com.hcl.onetest.ui.hierarchy.handlers;

import com.hcl.onetest.ui.common.models.ControlCoordinates;
import com.hcl.onetest.ui.utils.LabelChecker;

/**
 * A control together with its bounds, read from its "Coordinates$array$" property.
 */
public class ControlGeometry {

	private final Hierarchy control;
	private final ControlCoordinates coordinates;

	public ControlGeometry(Hierarchy control) {
		this.control = control;
		this.coordinates = LabelChecker.getInstance()
				.getControlCoordinates((String) control.getPropertyValue("Coordinates$array$"));
	}

	public Hierarchy getControl() {
		return control;
	}

	public ControlCoordinates getCoordinates() {
		return coordinates;
	}
}
