package com.hcl.onetest.ui.hierarchy.handlers;

/**
 * What a page source handler tells about the controls it builds.
 */
public interface IPageSourceHandler {

	/**
	 * Whether the control takes the text of a label placed near it as its "label" property.
	 */
	boolean isLabelRequired(Hierarchy hierarchy);
}
