package com.hcl.onetest.ui.recording.processor.model;

import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;

import java.util.Map;

/**
 * The hierarchy and screenshot last taken of one application window, kept by window id.
 */
public class WindowHierarchyScreenshotWrapper {

	private final String id;
	private final Hierarchy hierarchy;
	private final byte[] screenshot;

	public WindowHierarchyScreenshotWrapper(String id, Hierarchy hierarchy, byte[] screenshot) {
		this.id = id;
		this.hierarchy = hierarchy;
		this.screenshot = screenshot;
	}

	public String getId() {
		return id;
	}

	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public byte[] getScreenshot() {
		return screenshot;
	}

	/**
	 * Whether a control of this window has the given window handle (its runtimeId property).
	 */
	public boolean containsControl(String ctrlHwnd) {
		return ctrlHwnd != null && contains(hierarchy, ctrlHwnd);
	}

	private static boolean contains(Hierarchy node, String ctrlHwnd) {
		if (node == null) {
			return false;
		}
		Map<String, Object> props = node.getProperties();
		if (ctrlHwnd.equals(String.valueOf(props.get("runtimeId")))) {
			return true;
		}
		if (node.getChildren() != null) {
			for (Hierarchy child : node.getChildren()) {
				if (contains(child, ctrlHwnd)) {
					return true;
				}
			}
		}
		return false;
	}
}
