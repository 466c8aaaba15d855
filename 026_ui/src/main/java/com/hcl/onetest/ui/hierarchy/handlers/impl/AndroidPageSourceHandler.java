/*
 * Fills each node of the base tree with Android properties read from UI-automation XML attributes,
 * choosing the properties by the role AndroidControls gives the element's tag. On close it sets
 * the node's proxy name and class from that role before label matching, because updateLabel reads
 * the proxy name. It flags the keyboard once an element from the keyboard package appears below
 * the root. The first direct child of the root to close after that flag is recorded as the
 * keyboard node. It also clears isHierarchyLoaded when a WebView element closes without children.
 */
package com.hcl.onetest.ui.hierarchy.handlers.impl;

import com.hcl.onetest.ui.controls.AndroidControls;
import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.hierarchy.handlers.PageSourceHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AndroidPageSourceHandler extends PageSourceHandler {

  private static final String KEYBOARD_ROLE = "uikeyboard";
  private static final String CONTENT_DESC_ATTRIBUTE = "content-desc";
  private static final String ANDROID_KEYBOARD_PACKAGE = "com.google.android.inputmethod.latin";
  private static final String PACKAGE_ATTRIBUTE = "package";
  private static final String WEB_VIEW_TAGNAME = "WebView";

  AndroidControls androidControls = AndroidControls.getInstance();
  /**
   * True only while the last element started has WebView in its tag.
   */
  private boolean checkForWebView;
  private boolean isHierarchyLoaded = true;

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    // Runs before the push, so the stack does not yet include this element and the root itself is
    // never checked.
    setKeyboardInfo(attributes);
    super.startElement(uri, localName, qName, attributes);
    if (qName.contains(WEB_VIEW_TAGNAME)) checkForWebView = true;
    else checkForWebView = false;
    String role = androidControls.getRole(qName);
    androidControls
        .getPropertyNames(role, androidControls.getDefinedProperties())
        .stream()
        .forEach(e -> setProperty(e, qName, attributes, false));
    androidControls
        .getPropertyNames(role, androidControls.getExtraProperties())
        .stream()
        .forEach(e -> setProperty(e, qName, attributes, true));
    setContentDescription(attributes);
  }

  /**
   * Only nodes from the keyboard package get contentdescription, copied from content-desc.
   */
  private void setContentDescription(Attributes attributes) {
    String packageName = attributes.getValue(PACKAGE_ATTRIBUTE);
    if (packageName != null && packageName.equalsIgnoreCase(ANDROID_KEYBOARD_PACKAGE))
      hierarchy.addProperty("contentdescription", attributes.getValue(CONTENT_DESC_ATTRIBUTE));
  }

  private void setKeyboardInfo(Attributes attributes) {
    if (!hierarchyStack.isEmpty() && !isKeyboardDisplayed) {
      String packageName = attributes.getValue(PACKAGE_ATTRIBUTE);
      if (packageName != null && packageName.equalsIgnoreCase(ANDROID_KEYBOARD_PACKAGE)) this.isKeyboardDisplayed = true;
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    super.endElement(uri, localName, qName);
    // Both conditions hold only when no child element started inside this WebView, that is, it
    // closed empty.
    if (checkForWebView && qName.contains(WEB_VIEW_TAGNAME)) isHierarchyLoaded = false;
    hierarchy.setProxyName(androidControls.getRole((String) hierarchy.getPropertyValue("class")));
    hierarchy.setProxyClass(androidControls.getProxy(hierarchy.getProxyName()));

    // A stack size of 1 after the pop means the closed node is a direct child of the root.
    if (isKeyboardDisplayed && !isKeyboardProcessed && hierarchyStack.size() == 1) {
      this.keyboardHierarchy = hierarchy;
      keyboardHierarchy.setProxyName(KEYBOARD_ROLE);
      isKeyboardProcessed = true;
    }
    updateLabel(hierarchy);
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
   * Boolean properties use Boolean's string constructor, so a missing attribute or any text other
   * than true gives false; editable is always true.
   */
  private Object getPropValue(String propName, String qName, Attributes attributes) {
    switch (propName) {
      case "class":
        return qName;
      case "Coordinates$array$":
        return getBounds(attributes);
      case "id":
        return attributes.getValue("resource-id");
      case "content":
        return attributes.getValue("text");
      case "visible":
        return new Boolean(attributes.getValue("displayed"));
      case "enabled":
        return new Boolean(attributes.getValue("enabled"));
      case "runtimeId":
        return attributes.getValue("RuntimeId");
      case "clickable":
        return new Boolean(attributes.getValue("clickable"));
      case "editable":
        return true;
      case "checked":
        return new Boolean(attributes.getValue("checked"));
      case "focused":
        return new Boolean(attributes.getValue("focused"));
      default:
        return null;
    }
  }

  /**
   * Example: bounds [10,20][110,220] splits on ] into [10,20 and [110,220, then on commas. The
   * leading [ is cut from the first and third parts, giving left:10;top:20;right:110;bottom:220;.
   * Without a bounds attribute a fixed default rectangle is returned.
   */
  private String getBounds(Attributes attributes) {
    String boundsStr = attributes.getValue("bounds");
    StringBuilder coordinates = null;
    if (boundsStr != null) {
      coordinates = new StringBuilder();
      int index = 0;
      for (String bounds : boundsStr.split("]")) {
        for (String bound : bounds.split(",")) {
          switch (index) {
            case 0:
              coordinates.append("left:" + bound.substring(1) + ";");
              index++;
              break;
            case 1:
              coordinates.append("top:" + bound + ";");
              index++;
              break;
            case 2:
              coordinates.append("right:" + bound.substring(1) + ";");
              index++;
              break;
            case 3:
              coordinates.append("bottom:" + bound + ";");
              index++;
              break;
          }
        }
      }
      return coordinates.toString();
    } else return "left:0;top:0;right:1440;bottom:2621;";
  }

  /**
   * False once an empty WebView has closed during this parse; nothing here sets it back to true.
   */
  public boolean isHierarchyLoaded() {
    return isHierarchyLoaded;
  }

  /**
   * Dropdowns are paired with a nearby label as well as text fields.
   */
  @Override
  public boolean isLabelRequired(Hierarchy hierarchy) {
    return hierarchy.getProxyName().equalsIgnoreCase("uiinputtextfield")
        || hierarchy.getProxyName().equalsIgnoreCase("uidropdown");
  }
}
