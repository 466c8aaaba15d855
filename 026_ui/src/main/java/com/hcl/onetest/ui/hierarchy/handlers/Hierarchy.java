package com.hcl.onetest.ui.hierarchy.handlers;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hcl.onetest.ui.common.models.ControlCoordinates;
import com.hcl.onetest.ui.utils.LabelChecker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One control of an application's page source: its properties (class, xpath, content,
 * "Coordinates$array$" as "left:l;top:t;right:r;bottom:b;" ...), the role (proxy name) and proxy
 * class it maps to, and its child controls. The page source handlers build the tree.
 */
public class Hierarchy {

	private Map<String, Object> properties = new LinkedHashMap<>();

	@JsonProperty("extraProperties")
	private Map<String, Object> extraProperties = new LinkedHashMap<>();

	@JsonProperty("proxyName")
	private String proxyName = "";

	@JsonProperty("proxyClass")
	private String proxyClass = "";

	@JsonProperty("xpathProp")
	private String xpathProp = "";

	/**
	 * Null until a child is added, so a leaf control reports no children.
	 */
	@JsonProperty("children")
	private List<Hierarchy> children = null;

	@JsonAnySetter
	public void addProperty(String name, Object value) {
		properties.put(name, value);
	}

	public void addExtraProperty(String name, Object value) {
		extraProperties.put(name, value);
	}

	public Object getPropertyValue(String name) {
		return properties.get(name);
	}

	@JsonAnyGetter
	public Map<String, Object> getProperties() {
		return properties;
	}

	public Map<String, Object> getExtraProperties() {
		return extraProperties;
	}

	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}

	public String getProxyClass() {
		return proxyClass;
	}

	public void setProxyClass(String proxyClass) {
		this.proxyClass = proxyClass;
	}

	public String getXpathProp() {
		return xpathProp;
	}

	public void setXpathProp(String xpathProp) {
		this.xpathProp = xpathProp;
	}

	public void addChild(Hierarchy child) {
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(child);
	}

	public List<Hierarchy> getChildren() {
		return children;
	}

	/**
	 * The control (this one or a descendant, depth first) whose xpath is the given one, or null.
	 */
	public Hierarchy getChildContainsXPath(String xpath) {
		if (xpath == null) {
			return null;
		}
		if (xpath.equals(getPropertyValue("xpath"))) {
			return this;
		}
		if (children != null) {
			for (Hierarchy child : children) {
				Hierarchy found = child.getChildContainsXPath(xpath);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The control found at the point x,y of the device. Of two controls holding the point, the
	 * child wins over its parent; otherwise a clickable one wins, then the one with the deeper
	 * xpath. The entries of extraInfo, when given, are property values the control must have.
	 */
	public Hierarchy getChildContainsPoint(int x, int y, Map<String, String> extraInfo) {
		Hierarchy controlAtPoint = null;
		if (containsPoint((String) getPropertyValue("Coordinates$array$"), x, y) && matches(extraInfo)) {
			controlAtPoint = this;
		}
		if (children != null) {
			for (Hierarchy child : children) {
				Hierarchy returnCntrl = child.getChildContainsPoint(x, y, extraInfo);
				if (returnCntrl != null) {
					controlAtPoint = getDeeperControl(controlAtPoint, returnCntrl);
				}
			}
		}
		return controlAtPoint;
	}

	private boolean matches(Map<String, String> extraInfo) {
		if (extraInfo == null) {
			return true;
		}
		for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
			Object value = getPropertyValue(entry.getKey());
			if (value == null || !String.valueOf(value).equals(entry.getValue())) {
				return false;
			}
		}
		return true;
	}

	private static Hierarchy getDeeperControl(Hierarchy control1, Hierarchy control2) {
		if (control1 == null) {
			return control2;
		}
		String xpath1 = String.valueOf(control1.getPropertyValue("xpath"));
		String xpath2 = String.valueOf(control2.getPropertyValue("xpath"));
		int depth1 = xpath1.split("/").length;
		int depth2 = xpath2.split("/").length;
		// A child's xpath starts with its parent's: the child is taken.
		if (depth1 > depth2 && xpath1.startsWith(xpath2 + "/")) {
			return control1;
		}
		if (depth2 > depth1 && xpath2.startsWith(xpath1 + "/")) {
			return control2;
		}
		boolean clickable1 = Boolean.TRUE.equals(control1.getPropertyValue("clickable"));
		boolean clickable2 = Boolean.TRUE.equals(control2.getPropertyValue("clickable"));
		if (clickable1 != clickable2) {
			return clickable1 ? control1 : control2;
		}
		// On equal depth the later control, drawn above the earlier one, is taken.
		return depth1 > depth2 ? control1 : control2;
	}

	/**
	 * The first control (depth first) whose "focused" property is true, or null.
	 */
	public Hierarchy findFocusedElement() {
		Object focused = getPropertyValue("focused");
		if (Boolean.TRUE.equals(focused) || "true".equals(focused)) {
			return this;
		}
		if (children != null) {
			for (Hierarchy child : children) {
				Hierarchy found = child.findFocusedElement();
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Whether the point lies in the coordinates "left:l;top:t;right:r;bottom:b;": the left and
	 * top edges are outside, the right and bottom edges inside.
	 */
	public static boolean containsPoint(String coords, int x, int y) {
		if (coords == null) {
			return false;
		}
		ControlCoordinates c = LabelChecker.getInstance().getControlCoordinates(coords);
		return x > c.getLeft() && y > c.getTop() && x <= c.getRight() && y <= c.getBottom();
	}

	/**
	 * Parses the page source with the handler and returns the root it built, or null when the
	 * source can't be parsed.
	 */
	public static Hierarchy getHierarchy(String pageSource, PageSourceHandler handler) {
		HierarchyManager manager = new HierarchyManager(pageSource, handler);
		return manager.isParsed() ? handler.getHierarchy() : null;
	}

	@Override
	public String toString() {
		return getPropertyValue("content") + ", " + getPropertyValue("xpath");
	}
}
