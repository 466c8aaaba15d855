/*
 * Base SAX handler that turns page-source XML into a tree of Hierarchy nodes. It keeps open
 * elements on a stack, so each closing tag attaches the finished node to the element enclosing it.
 * Unlike the mobile handler, setAttributes here also fills a fixed proxy name and proxy class and
 * an XPath of the form //tagname, and it leaves clickable unset.
 */
package com.hcl.onetest.ui.devices.hierarchy.handlers;

import com.hcl.onetest.ui.devices.hierarchy.Hierarchy;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PageSourceHandler extends DefaultHandler {
	
	Hierarchy hierarchy = null;
	Stack<Hierarchy> hierarchyStack = new Stack<Hierarchy>();
			
	public Hierarchy getHierarchy() {
		return hierarchy;
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// This replaces the current node, so until parsing ends getHierarchy returns the most
		// recently opened or closed element rather than the root.
		hierarchy = new Hierarchy();
		
		hierarchy.setTagname(qName);
		
		hierarchyStack.push(hierarchy);
		
		// This runs after setTagname because setAttributes builds the XPath from the tag name;
		// calling it first would build the XPath from a tag name not yet set.
		setAttributes(hierarchy, attributes);
	}


	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		hierarchy = hierarchyStack.pop();
		
		// Children are added as they close, so sibling order follows document order.
		if (!hierarchyStack.isEmpty())
			hierarchyStack.peek().addChild(hierarchy);
	}


	public void setAttributes(Hierarchy hierarchy, Attributes attributes)
	{
		hierarchy.setContent(attributes.getValue("text"));
		// A missing or non-"true" enabled or displayed attribute gives false, since new
		// Boolean(String) accepts only "true" in any case.
		hierarchy.setReachable(new Boolean(attributes.getValue("enabled")));
		hierarchy.setVisible(new Boolean(attributes.getValue("displayed")));
		hierarchy.setProxyName("button");
		hierarchy.setProxyClass("HtmlSubmitProxy");
		hierarchy.setId(attributes.getValue("resource-id"));
		hierarchy.setXpath("//"+hierarchy.getTagname());
		hierarchy.setXpathProp(hierarchy.getXpath());
		
		String bounds = attributes.getValue("bounds");
		if (bounds != null) {
			StringBuilder coordinates = new StringBuilder();
			int index = 0;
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
			hierarchy.setCoordinates("left:0;top:0;right:1440;bottom:2621;");
		}
	
	}

}
