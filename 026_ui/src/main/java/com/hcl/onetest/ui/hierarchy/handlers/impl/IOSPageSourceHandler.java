/*
 * Fills base-tree nodes with iOS properties chosen by the role IOSControls gives each element tag,
 * and multiplies element frames by a scaling factor given at construction. An outermost AppiumAUT
 * element is skipped, so its child becomes the root. Its closing tag arrives with the stack
 * already empty and is ignored. On close, each node gets its proxy name and class and goes through
 * label matching, and the first keyboard element to close is kept as the keyboard node.
 */
package com.hcl.onetest.ui.hierarchy.handlers.impl;

import com.hcl.onetest.ui.controls.IOSControls;
import com.hcl.onetest.ui.hierarchy.handlers.PageSourceHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IOSPageSourceHandler extends PageSourceHandler {
  private static final String IOS_KEYBOARD = "XCUIElementTypeKeyboard";

  IOSControls iosControls = IOSControls.getInstance();
  double scalingFactor = 1;

  public IOSPageSourceHandler(double scalingFactor) {
    this.scalingFactor = scalingFactor;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    if (getHierarchyStack().isEmpty() && qName.equalsIgnoreCase("AppiumAUT")) {
      return;
    } else {
      super.startElement(uri, localName, qName, attributes);
      String role = iosControls.getRole(qName);
      iosControls
          .getPropertyNames(role, iosControls.getDefinedProperties())
          .stream()
          .forEach(e -> setProperty(e, qName, attributes, false));
      iosControls
          .getPropertyNames(role, iosControls.getExtraProperties())
          .stream()
          .forEach(e -> setProperty(e, qName, attributes, true));
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    // An empty stack here means the closing tag belongs to the skipped AppiumAUT wrapper.
    if (getHierarchyStack().isEmpty()) {
      return;
    } else {
      super.endElement(uri, localName, qName);
      hierarchy.setProxyName(
          iosControls.getRole((String) hierarchy.getPropertyValue("class")));
      hierarchy.setProxyClass(iosControls.getProxy(hierarchy.getProxyName()));
      updateLabel(hierarchy);
      // Only the first keyboard element to close is recorded, and the keyboard flag is set at the
      // same time.
      if (isKeyboardDisplayed == false && qName.equalsIgnoreCase(IOS_KEYBOARD)) {
        isKeyboardDisplayed = true;
        this.keyboardHierarchy = hierarchy;
      }
    }
  }

  /**
   * Depending on isExtra, the value is stored as a plain or an extra property; null values are
   * dropped.
   */
  private void setProperty(String propName, String qName, Attributes attributes, boolean isExtra) {
    Object result = getPropValue(propName, qName, attributes);
    if (result != null && result != "") {
      if (isExtra == false) hierarchy.addProperty(propName, result);
      else hierarchy.addExtraProperty(propName, result);
    }
  }

  /**
   * Any exception during the lookup yields null, so that property is left unset. Content prefers
   * value and falls back to label; clickable and editable are always true.
   */
  private Object getPropValue(String propName, String qName, Attributes attributes) {
    try {
      switch (propName) {
        case "class":
          return qName;
        case "Coordinates$array$":
          return getCoordinates(attributes);
        case "id":
          return attributes.getValue("resource-id");
        case "content":
          String content = attributes.getValue("value");
          if (content == null) content = attributes.getValue("label");
          return content;
        case "name":
          return attributes.getValue("name");
        case "value":
          return attributes.getValue("value");
        case "visible":
          return new Boolean(attributes.getValue("visible"));
        case "enabled":
          return new Boolean(attributes.getValue("enabled"));
        case "runtimeId":
          return attributes.getValue("RuntimeId");
        case "clickable":
          return Boolean.TRUE;
        case "editable":
          return true;
        case "checked":
          return new Boolean(attributes.getValue("checked"));
        default:
          return null;
      }
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Example: x=10, width=100, y=5, height=50 with factor 2 gives
   * left:20;top:10;right:220;bottom:110;, each product truncated to int. A missing or non-numeric
   * attribute gives an all-zero rectangle.
   */
  private Object getCoordinates(Attributes attributes) {
    try {
      int left = Integer.parseInt(attributes.getValue("x"));
      int right = left + Integer.parseInt(attributes.getValue("width"));
      int top = Integer.parseInt(attributes.getValue("y"));
      int bottom = top + Integer.parseInt(attributes.getValue("height"));
      return "left:"
          + (int) (left * scalingFactor)
          + ";top:"
          + (int) (top * scalingFactor)
          + ";right:"
          + (int) (right * scalingFactor)
          + ";bottom:"
          + (int) (bottom * scalingFactor)
          + ";";
    } catch (NumberFormatException e) {
      return "left:0;top:0;right:0;bottom:0";
    }
  }
}
