/*
 * Models one node of a device screen's UI tree. getHierarchy builds the tree from XML page source
 * through a SAX handler, and toJsonStr and toJava move it to and from JSON. setXpathAndRole is
 * called on a node with its parent's XPath and walks its subtree top-down, giving each node an
 * indexed XPath plus a role and proxy from an IControlsMapping. getChildContainsPoint then
 * searches the tree for the node under a screen point. It uses the bounds in the coordinates
 * string, the XPaths and the clickable flag to choose a single winner.
 */
package com.hcl.onetest.ui.devices.hierarchy;

import com.hcl.onetest.ui.devices.hierarchy.handlers.PageSourceHandler;
import com.hcl.onetest.ui.devices.utils.TypeConversionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

public class Hierarchy implements Cloneable
{
	@JsonProperty("Style")
	private List<String> Style = new ArrayList<String>();

	@JsonProperty("content")
	private String content = "";

	@JsonProperty("enabled")
	private boolean enabled = true;
	
	@JsonProperty("visible")
	private boolean visible = true;
	
	@JsonProperty("reachable")
	private boolean reachable = true;
	
	/**
	 * setXpathAndRole writes the same value into both xpath and xpathProp.
	 */
	@JsonProperty("xpath")
	private String xpath = "";
	
	@JsonProperty("xpathProp")
	private String xpathProp = "";

	@JsonProperty("id")
	private String id = "";

	/**
	 * Holds bounds as ';'-separated 'key:value' pairs. containsPoint reads the left, top, right
	 * and bottom keys, e.g. "left:0;top:10;right:100;bottom:50".
	 */
	@JsonProperty("Coordinates$array$")
	private String Coordinates$array$ = "";
	
	/**
	 * Filled by setXpathAndRole: proxyName gets the role from the control mapping, and proxyClass
	 * gets the proxy looked up for that role.
	 */
	@JsonProperty("proxyName")
	private String proxyName = "";
	
	@JsonProperty("proxyClass")
	private String proxyClass = "";
	
	/**
	 * setXpathAndRole uses this as the node's XPath step and as the key for the role lookup.
	 */
	private String tagname = "";
	
	/**
	 * Stays null until addChild or setChildren supplies a list, so the tree walks below check for
	 * null before iterating.
	 */
	@JsonProperty("children")
	private List<Hierarchy> children = null;
	
	private boolean focusable;
	/**
	 * Read by getDeeperControl, which prefers the clickable control when only one of two
	 * candidates is clickable.
	 */
	private boolean clickable;

	private static final Logger log = LoggerFactory.getLogger(Hierarchy.class);
	/**
	 * Log line format: the method name, a space, then the error message.
	 */
	public static final String LOGGER_STRING_FORMATTER ="%s %s";

	/**
	 * Shallow copy. super.clone already copies every field, and the assignments below restate
	 * that. Style is replaced by a new empty list, so the clone starts with no styles. children
	 * stays the same list object, so when it is non-null, a child added through either node is
	 * seen by both.
	 */
	public Hierarchy clone() throws CloneNotSupportedException{
		Hierarchy clone =  (Hierarchy)super.clone();
		clone.Style = new ArrayList<String>();
		clone.tagname =tagname;
		clone.content =content;
		clone.enabled =enabled;
		clone.visible= visible;
		clone.reachable = reachable;
		clone.xpath = xpath;
		clone.xpathProp = xpathProp;
		clone.id = id;
		clone.Coordinates$array$ = Coordinates$array$;
		clone.proxyName = proxyName;
		clone.proxyClass = proxyClass;
		clone.children = children;
		return clone;
	}
	
	public Hierarchy() {
	}

	/**
	 * The style and children lists are stored as passed, so the caller's later changes to them
	 * show up in this node.
	 */
	public Hierarchy(final List<String> style, final String tagname, final String content, final boolean enabled, final boolean visible, final boolean reachable,
			final String xpath, final String xpathProp, final String id, final String coordinates, final String proxyName, final String proxyClass,
			final List<Hierarchy> children,boolean focusable,boolean clickable) {
		super();
		Style = style;
		this.tagname = tagname;
		this.content = content;
		this.enabled = enabled;
		this.visible = visible;
		this.reachable = reachable;
		this.xpath = xpath;
		this.xpathProp = xpathProp;
		this.id = id;
		Coordinates$array$ = coordinates;
		this.proxyName = proxyName;
		this.proxyClass = proxyClass;
		this.children = children;
		this.focusable = focusable;
		this.clickable = clickable;
	}
	
	public boolean isFocusable() {
		return focusable;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}	

	@JsonProperty("Style")
	public List<String> getStyle() {
		return Style;
	}
	
	@JsonProperty("Style")
	public void setStyle(final List<String> style) {
		Style = style;
	}

	@JsonProperty("content")
	public String getContent() {
		return content;
	}

	@JsonProperty("content")
	public void setContent(final String content) {
		this.content = content;
	}

	@JsonProperty("visible")
	public boolean isVisible() {
		return visible;
	}
	@JsonProperty("visible")
	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	@JsonProperty("reachable")
	public boolean isReachable() {
		return reachable;
	}
	@JsonProperty("reachable")
	public void setReachable(final boolean reachable) {
		this.reachable = reachable;
	}

	@JsonProperty("enabled")
	public boolean isEnabled() {
		return enabled;
	}
	@JsonProperty("enabled")
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
	
	@JsonProperty("xpath")
	public String getXpath() {
		return xpath;
	}
	@JsonProperty("xpath")
	public void setXpath(final String xpath) {
		this.xpath = xpath;
	}


	@JsonProperty("id")
	public String getId() {
		return id;
	}

	@JsonProperty("id")
	public void setId(final String id) {
		this.id = id;
	}

	@JsonProperty("xpathProp")
	public String getXpathProp() {
		return xpathProp;
	}

	@JsonProperty("xpathProp")
	public void setXpathProp(final String xpathProp) {
		this.xpathProp = xpathProp;
	}

	@JsonProperty("Coordinates$array$")
	public String getCoordinates() {
		return Coordinates$array$;
	}

	@JsonProperty("Coordinates$array$")
	public void setCoordinates(final String coordinates) {
		Coordinates$array$ = coordinates;
	}

	@JsonProperty("proxyName")
	public String getProxyName() {
		return proxyName;
	}

	@JsonProperty("proxyName")
	public void setProxyName(final String proxyName) {
		this.proxyName = proxyName;
	}

	@JsonProperty("proxyClass")
	public String getProxyClass() {
		return proxyClass;
	}

	@JsonProperty("proxyClass")
	public void setProxyClass(final String proxyClass) {
		this.proxyClass = proxyClass;
	}

	@JsonProperty("tagname")
	public String getTagname() {
		return tagname;
	}

	@JsonProperty("tagname")
	public void setTagname(final String tagname) {
		this.tagname = tagname;
	}

	@JsonProperty("children")
	public void setChildren(final List<Hierarchy> children) {
		this.children = children;
	}
	
	/**
	 * Creates the list on first use, so a node built with the no-argument constructor can take
	 * children without calling setChildren.
	 */
	public void addChild(final Hierarchy child) {
		if (children == null) {
			children = new ArrayList<Hierarchy>();
		}
		children.add(child);
	}

	/**
	 * Gives content and XPath joined by a comma, e.g. "OK, /h/Button[2]".
	 */
	public String toString() {
		return getContent() + ", " + getXpath();
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * Pretty-prints this node together with its whole children subtree. If Jackson raises an
	 * IOException, it is logged and null is returned, so callers must handle null.
	 */
	public String toJsonStr() {
		ObjectMapper Obj = new ObjectMapper();
		String jsonStr =null;
		try {
			ObjectWriter ow = Obj.writer().withDefaultPrettyPrinter();
			jsonStr = ow.writeValueAsString(this);
		} catch (IOException e) {
			e.printStackTrace();
			log.error(String.format(LOGGER_STRING_FORMATTER, "toJsonStr():", e.getMessage()));
		}
		return jsonStr;
	}

	/**
	 * Reverse of toJsonStr: encodes the string as UTF-8 and parses it into a new tree. If Jackson
	 * raises an IOException, it is logged and null is returned.
	 */
	public static Hierarchy toJava(final String jsonStr) {
		ObjectMapper Obj = new ObjectMapper();
		Hierarchy h = null;
		InputStream inputStr = null;
		try {
			inputStr = IOUtils.toInputStream(jsonStr, Charset.forName("UTF-8"));

			h = Obj.readValue(inputStr, Hierarchy.class);

		} catch (IOException e) {
			e.printStackTrace();
			log.error(String.format(LOGGER_STRING_FORMATTER, "toJava():", e.getMessage()));
		}
		return h;

	}
	
	/**
	 * Parses the page source with the caller's handler, which builds the tree, and returns
	 * whatever tree the handler holds afterwards. With a null source nothing is parsed and an
	 * error is logged, but the handler's current result is still returned. Any exception during
	 * parser setup or parsing returns null instead.
	 */
	public static Hierarchy getHierarchy(final String sessionID, final String xmlPageSource, final PageSourceHandler handler) {
		
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		try {
			// external entities and DTDs are never resolved
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			SAXParser saxParser = saxParserFactory.newSAXParser();
			
			if (xmlPageSource != null) {

				InputSource inputSource = new InputSource(new StringReader(xmlPageSource));
				saxParser.parse(inputSource, handler);

			} else {
				log.error(String.format(LOGGER_STRING_FORMATTER, "getHierarchy():", "Error retreiving hierarchy"));
			}
			
			return  handler.getHierarchy();
		} catch (Exception e) {
			log.error(String.format(LOGGER_STRING_FORMATTER, "getHierarchy():", e.getMessage()));
			return null;
		}
	}
	
	/**
	 * Sets this node's XPath to parentXpath + "/" + tagname, appending "[index]" only when index
	 * is above zero. It then looks up the role and proxy and does the same for every child.
	 * Siblings that share a tag get 1-based indices, while a tag that occurs only once gets no
	 * index.
	 */
	public void setXpathAndRole( final String parentXpath, int index, final IControlsMapping controlMapper) {
		String tagName = getTagname();
		String xpath = null;
		if (index > 0) {
			xpath = parentXpath + "/" + tagName + "[" + index +"]";
		} else {
			xpath = parentXpath + "/" + tagName;
		}
		
		setXpath(xpath);
		setXpathProp(xpath);
		
		setProxyName(controlMapper.getRole(tagName));
		setProxyClass(controlMapper.getProxy(getProxyName()));
		
		List<Hierarchy> controlChildren = getChildren();
		if (controlChildren != null){ 
			// Counts each tag among the children. The first child of each tag is held back,
			// because its index is unknown until all siblings are counted; later ones get their
			// running count at once. Example: children Button, Text, Button under "/h" give the
			// second Button "/h/Button[2]" here. The next loop then gives the first Button
			// "/h/Button[1]" and the Text "/h/Text".
			Map<String, Integer> controls = new HashMap<>();
			List<Hierarchy> zeroIndexControls = new ArrayList<>();
			for (Hierarchy child: controlChildren) {
				String childTagName = child.getTagname();
				if (controls.containsKey(childTagName)) {
					int count = controls.get(childTagName);
					count++;
					controls.put(childTagName, count);
					child.setXpathAndRole(getXpath(), count, controlMapper);
				}
				else {
					controls.put(childTagName, 1);
					zeroIndexControls.add(child);
				}
			}
			
			// If a tag was seen more than once, its first child gets index 1. If a tag was seen
			// once, its child gets index 0, which leaves the predicate off.
			for (Hierarchy zeroIndexChild: zeroIndexControls) {
				if (controls.get(zeroIndexChild.getTagname()) > 1) {
					zeroIndexChild.setXpathAndRole(getXpath(), 1, controlMapper);
				}
				else {
					zeroIndexChild.setXpathAndRole(getXpath(), 0, controlMapper);
				}
			}
		}
	}
	

	/**
	 * To find the control that matches with the x,y position of point on the device
	 * @return Hierarchy object containing control information
	 */
	public Hierarchy getChildContainsPoint(int x, int y) {
		// Starts with this node if its bounds hold the point. It then recurses into every child
		// even when this node misses, so a child lying outside its parent's bounds can still be
		// found. Each non-null child result is folded into the current best, in child order. Null
		// comes back when no node in the subtree holds the point.
		Hierarchy controlAtPoint = null;
		if (containsPoint(x, y)) {
			controlAtPoint = this;
		}
		List<Hierarchy> controlChildren = getChildren();
		if (controlChildren != null){
			int i = 0 ;
			for (Hierarchy child: controlChildren) {
				Hierarchy returnCntrl = child.getChildContainsPoint(x, y);
				if (returnCntrl != null) {
					controlAtPoint = getDeeperControl(controlAtPoint, returnCntrl);
				}
			}
		}
		return controlAtPoint;
	}

	/**
	 * This method is to find control with larger xpath. In case of parent child relation,
	 * the child control is returned.
	 * 
	 * @return the larger xpath control.
	 */
	private Hierarchy getDeeperControl(final Hierarchy control1,final Hierarchy control2) {
		// A null candidate yields the other one.
		if (control1 == null) {
			return control2;
		}
		if (control2 == null) {
			return control1;
		}
		// Depth is the number of '/'-split parts: "/a/b" splits into "", "a", "b", giving 3.
		int cntrl1Depth = control1.getXpath().split("/").length;
		int cntrl2Depth = control2.getXpath().split("/").length;

		/**
		 * if one control's xpath contains the other's, the deeper (child) control is picked
		 */
		Hierarchy childControl = getChildControlForParentChildRelation(control1,control2,cntrl1Depth,cntrl2Depth);
		if(childControl != null) {
			return childControl;
		}

		/**
		 * if both or neither of the controls are clickable then we pick the control with the larger XPath
		 */
		boolean isControl1Clickable = control1.isClickable();
		boolean iscontrol2Clickable = control2.isClickable();
		// On equal depth, getControlBasedOnXPath returns control2. In getChildContainsPoint that
		// is the later child's result, so later siblings win ties.
		if ((isControl1Clickable && iscontrol2Clickable) || (!isControl1Clickable && !iscontrol2Clickable)) {
			return getControlBasedOnXPath(control1, control2, cntrl1Depth, cntrl2Depth);
		}
		/**
		 * if only one of the controls is clickable then we pick the clickable control
		 */
		else if (isControl1Clickable) {
			return control1;
		} else {
			return control2;
		}

	}
	
	/**
	 * This method is to find the parent child relation between two controls based on the xpath of controls. 
	 * Ex: 
	 * XPath1: /parent/child/element
	 * XPath2: /parent/child
	 * here control with XPath1 is a child and the control with XPath2 is a parent.
	 * 
	 * @return the child control, or null if the deeper xpath does not contain the other one
	 */
	private Hierarchy getChildControlForParentChildRelation(final Hierarchy control1,final Hierarchy control2, final int control1Depth, final int control2Depth) {
		// Containment is a String.contains test on the XPath text, e.g. "/h/List/Button" contains
		// "/h/List", so the Button is returned. With equal depths control2 counts as deeper, so
		// only control2 can be returned. Hierarchy does not override equals, so the equals call
		// below compares identity.
		String control1xPath = control1.getXpath();
		String control2xPath = control2.getXpath();
		Hierarchy deeperControl = getControlBasedOnXPath(control1, control2, control1Depth, control2Depth);
		if(deeperControl.equals(control1)) {
			if(control1xPath.contains(control2xPath)) {
				return control1;
			}
		}
		else {
			if(control2xPath.contains(control1xPath)) {
				return control2;
			}
		}
		return null;

	}
	
	/**
	 * This method is to find control based on the Xpath length
	 */
	private Hierarchy getControlBasedOnXPath(Hierarchy control1, Hierarchy control2,
			int cntrl1Depth, int cntrl2Depth) {
		
		// Only a strictly greater depth makes control1 win, so ties go to control2.
		if (cntrl1Depth > cntrl2Depth) {
			return control1;
		} else {
			return control2;
		}
	}
	// X and Y of tap
	private boolean containsPoint(int x, int y) {

		// Any exception while reading or converting the bounds, such as null coordinates, is
		// logged. The point then counts as outside this node.
		boolean isPointOnElement = false;
		try {

			String coordinates = getCoordinates();

			Map<String, String> coordsMap = getPropertyChildren(coordinates);


			int left = TypeConversionUtils.getIntFromString(coordsMap.get("left"));
			int top = TypeConversionUtils.getIntFromString(coordsMap.get("top"));
			int bottom = TypeConversionUtils.getIntFromString(coordsMap.get("bottom"));
			int right = TypeConversionUtils.getIntFromString(coordsMap.get("right"));

			/**
			 * left and top edges are exclusive, right and bottom edges are inclusive:
			 * x > left, y > top, x <= right, y <= bottom
			 */
			if (x > left && y > top && x <= right && y <= bottom) {
				isPointOnElement = true;
			}

		} catch (Exception e) {
			log.error(String.format(LOGGER_STRING_FORMATTER, "containsPoint():", e.getMessage()));
		}

		return isPointOnElement;
	}
	private Map getPropertyChildren(final String value) {

		// Splits on ';' into entries and then splits each entry on ':'. Only entries with exactly
		// two parts are kept, so "left:0;junk;top:10" gives {left=0, top=10}. An empty string
		// gives an empty map.
		Map<String, String> myChildren = new HashMap<String, String>();
		String[] array = value.split(";");

		for (int i = 0; i < array.length; i++) {
			String[] pairs = array[i].split(":");
			if (pairs != null && pairs.length == 2) {
				myChildren.put(pairs[0], pairs[1]);
			}
		}

		return myChildren;
	}


	/**
	 * Returns null while the node has no children list. Otherwise it returns the node's own list,
	 * which callers can change.
	 */
	@JsonProperty("children")
	public List<Hierarchy> getChildren() {
		return children;
	}


}
