/*
 * Builds a Hierarchy tree from Windows application page-source XML with the same stack-based SAX
 * flow as the other handlers. It reads the Name, IsEnabled, IsOffscreen and AutomationId
 * attributes, marks every node clickable, and derives bounds from position and size.
 */
package com.hcl.onetest.ui.devices.hierarchy.handlers;

import com.hcl.onetest.ui.devices.hierarchy.Hierarchy;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WinAppPageSourceHandler extends PageSourceHandler {

	Hierarchy hierarchy = null;
	Stack<Hierarchy> hierarchyStack = new Stack<Hierarchy>();

	@Override
	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		hierarchy = new Hierarchy();

		hierarchy.setTagname(qName);
		hierarchyStack.push(hierarchy);

		setAttributes(hierarchy, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		hierarchy = hierarchyStack.pop();

		if (!hierarchyStack.isEmpty()) {
			hierarchyStack.peek().addChild(hierarchy);
		}
	}

	@Override
	public void setAttributes(Hierarchy hierarchy, Attributes attributes) {
		hierarchy.setContent(attributes.getValue("Name"));
		hierarchy.setReachable(new Boolean(attributes.getValue("IsEnabled")));
		// Visibility is the inverse of IsOffscreen, so a missing attribute counts as visible.
		hierarchy.setVisible(!new Boolean(attributes.getValue("IsOffscreen")));
		hierarchy.setId(attributes.getValue("AutomationId"));
		hierarchy.setClickable(true);

		// Integer.parseInt throws NumberFormatException, which propagates out of startElement,
		// when x, y, width or height is missing or not an integer. For x=10, width=100, y=20,
		// height=50 the result is left:10;top:20;right:110;bottom:70;.
		int left = Integer.parseInt(attributes.getValue("x"));
		int right = left + Integer.parseInt(attributes.getValue("width"));
		int top = Integer.parseInt(attributes.getValue("y"));
		int bottom = top + Integer.parseInt(attributes.getValue("height"));

		hierarchy.setCoordinates("left:" + left + ";top:" + top + ";right:" + right + ";bottom:" + bottom + ";");
	}
}
