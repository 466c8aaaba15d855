/*
 * Builds a tree of Hierarchy nodes from mobile page-source XML as a SAX parser streams it. Each
 * opening tag creates a node and pushes it on a stack. Each closing tag pops the node and attaches
 * it to the node below, so after parsing getHierarchy returns the root, the last node popped. This
 * class's own hierarchy and hierarchyStack fields hide the parent's, and every method that uses
 * them is overridden here.
 */
package com.hcl.onetest.ui.devices.hierarchy.handlers;

import com.hcl.onetest.ui.devices.hierarchy.Hierarchy;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MobPageSourceHandler extends PageSourceHandler {
	
	Hierarchy hierarchy = null;
	Stack<Hierarchy> hierarchyStack = new Stack<Hierarchy>();
			
	@Override
	public Hierarchy getHierarchy() {
		return hierarchy;
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		hierarchy = new Hierarchy();
		
		hierarchy.setTagname(qName);
		
		hierarchyStack.push(hierarchy);
		
		setAttributes(hierarchy, attributes);
	}


	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// The popped node becomes the current result; if the stack is then empty, that node is the
		// document root.
		hierarchy = hierarchyStack.pop();
		
		if (!hierarchyStack.isEmpty())
			hierarchyStack.peek().addChild(hierarchy);
	}


	@Override
	public void setAttributes(Hierarchy hierarchy, Attributes attributes)
	{
		hierarchy.setContent(attributes.getValue("text"));
		// new Boolean(String) is true only for "true" in any letter case, so a missing attribute
		// yields false.
		hierarchy.setReachable(new Boolean(attributes.getValue("enabled")));
		hierarchy.setVisible(new Boolean(attributes.getValue("displayed")));
		hierarchy.setId(attributes.getValue("resource-id"));
		hierarchy.setClickable(new Boolean(attributes.getValue("clickable")));
		
		String bounds = attributes.getValue("bounds");
		if (bounds != null) {
			StringBuilder coordinates = new StringBuilder();
			int index = 0;
			// A value such as [0,72][1080,240] splits into "[0,72" and "[1080,240". The leading
			// bracket is cut from the first and third pieces, giving
			// left:0;top:72;right:1080;bottom:240;, and any pieces past the fourth are ignored.
			for (String oneBound: bounds.split("]")) {
				for (String oneCoordinate : oneBound.split(",")) {
					switch (index) {
					case 0:
				        coordinates.append("left:"+oneCoordinate.substring(1)+";");
				        index++;
				        break;
		
					case 1:
						coordinates.append("top:"+oneCoordinate+";");
				        index++;
				        break;
				        
					case 2:
						coordinates.append("right:"+oneCoordinate.substring(1)+";");
				        index++;
				        break;
				        
					case 3:
						coordinates.append("bottom:"+oneCoordinate+";");
				        index++;
				        break;

					default:
						break;
					} 
				}
			}
			hierarchy.setCoordinates(coordinates.toString());
		} else {
			// Elements without a bounds attribute get a fixed default rectangle.
			hierarchy.setCoordinates("left:0;top:0;right:1440;bottom:2621;");
		}
	}
}
