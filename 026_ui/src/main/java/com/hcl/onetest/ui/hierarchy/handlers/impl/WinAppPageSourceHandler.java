/*
 * Fills base-tree nodes with Windows UI-automation properties chosen by the role WindowsControls
 * gives each tag, and registers each node in the flattened table by its runtime id. It also treats
 * a modal dialog window as a separate root. When a dialog window element is seen, it is recorded
 * as modalHierarchy together with its RuntimeId. From then on, the coordinates of every element
 * parsed are shifted by the dialog's origin. getAppHierarchy then returns that dialog node, with
 * its id as additional info, instead of the whole tree.
 */
package com.hcl.onetest.ui.hierarchy.handlers.impl;

import com.hcl.onetest.ui.controls.WindowsControls;
import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.hierarchy.handlers.PageSourceHandler;
import com.hcl.onetest.ui.recording.models.AppHierarchy;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WinAppPageSourceHandler extends PageSourceHandler {
  
  private static final String DIALOG_WINDOW_CLASSNAME = "#32770";

  private WindowsControls windowsControls = WindowsControls.getInstance();
  private Hierarchy modalHierarchy;
  /**
   * These offsets are subtracted from every coordinate parsed after a dialog window and are never
   * reset during a parse.
   */
  private int offsetLeft = 0;
  private int offsetTop = 0;
  private String modalHwnd = null;
  

  public WinAppPageSourceHandler() {
    this.modalHierarchy = null;
  }
  
  @Override
  public AppHierarchy getAppHierarchy() {
    // If any dialog window was seen, the last one recorded is returned instead of the root.
    boolean isModalDialogHierarchy = modalHierarchy != null ? true : false;
    AppHierarchy appHierarchy = new AppHierarchy();
    appHierarchy.setHierarchy(getHierachy(isModalDialogHierarchy));
    if(isModalDialogHierarchy) {
      appHierarchy.setAdditionalInfo(getExtraInfo());
    }
    return appHierarchy;
  }

  private Map<String, Object> getExtraInfo() {
    Map<String, Object> extraInfo = new HashMap<>();
    extraInfo.put("modalHWND", modalHwnd);
    return extraInfo;
  }

  private Hierarchy getHierachy(boolean isModalDialog) {
    if( isModalDialog ) {
      return modalHierarchy;
    } else {
      return hierarchy;
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    String role = windowsControls.getRole(qName);
    windowsControls
        .getPropertyNames(role, windowsControls.getDefinedProperties())
        .stream()
        .forEach(e -> setProperty(e, qName, attributes, false));
    windowsControls
        .getPropertyNames(role, windowsControls.getExtraProperties())
        .stream()
        .forEach(e -> setProperty(e, qName, attributes, true));
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    super.endElement(uri, localName, qName);
    hierarchy.setProxyName(
        windowsControls.getRole((String) hierarchy.getPropertyValue("class")));
    hierarchy.setProxyClass(windowsControls.getProxy(hierarchy.getProxyName()));
    updateLabel(hierarchy);
  }

  private void setProperty(String propName, String qName, Attributes attributes, boolean isExtra) {
    Object result = getPropValue(propName, qName, attributes);
    if (result != null && result != "") {
      if (isExtra == false) hierarchy.addProperty(propName, result);
      else hierarchy.addExtraProperty(propName, result);
      // Checked once per stored property, so the same dialog node is recorded repeatedly; the last
      // dialog seen in the document is the one kept.
      if(isNestedWindow(qName, attributes)) {
        modalHwnd = attributes.getValue("RuntimeId");
        modalHierarchy = hierarchy;
      }
    }
  }

  /**
   * checked is true when either the checked attribute is true or ToggleState is on. visible is the
   * negation of IsOffscreen, and clickable is always false.
   */
  private Object getPropValue(String propName, String qName, Attributes attributes) {
    switch (propName) {
      case "class":
        return qName;
      case "content":
      case "value":
        return attributes.getValue("Value");
      case "name":
      case "title":
        return attributes.getValue("Name");
      case "clickable":
        return Boolean.FALSE;
      case "visible":
        return !(new Boolean(attributes.getValue("IsOffscreen"))).booleanValue();
      case "id":
        return attributes.getValue("AutomationId");
      case "enabled":
        return new Boolean(attributes.getValue("IsEnabled"));
      case "Coordinates$array$":
        return makeCoordinates(attributes, qName);
      case "runtimeId":
        String runtimeId = attributes.getValue("RuntimeId");
        // The flattened hierarchy is keyed by the runtime id without its first segment
        String runtimeIdMod = runtimeId.substring(runtimeId.indexOf('.') + 1);
        // Example: 42.7.3 is stored under 7.3; an id without a dot is stored whole. Only the first
        // node stored under each key is kept.
        addValue(runtimeIdMod, this.hierarchy);
        return runtimeId;
      case "editable":
        return true;
      case "checked":
        return ((boolean) new Boolean(attributes.getValue("checked")))
            || ("on".equalsIgnoreCase(attributes.getValue("ToggleState")));
      case "selected":
        return new Boolean(attributes.getValue("IsSelected"));
      default:
        {
          return null;
        }
    }
  }

  /**
   * Example: a dialog window at x=200, y=100, width=400, height=300 yields
   * left:0;top:0;right:400;bottom:300; and sets the offsets to 200 and 100. A button parsed later
   * at x=250, y=150, width=50, height=20 then yields left:50;top:50;right:100;bottom:70;.
   */
  private String makeCoordinates(Attributes attributes, String qName) {
    // Coordinates are offset by top and left dlg box coordinates
    int left = Integer.parseInt(attributes.getValue("x")) - offsetLeft;
    int right = left + Integer.parseInt(attributes.getValue("width"));
    int top = Integer.parseInt(attributes.getValue("y")) - offsetTop;
    int bottom = top + Integer.parseInt(attributes.getValue("height"));
    String coords;
    if (isNestedWindow(qName, attributes)) {
      // The dialog box spans its own width and height from 0,0.
      coords =
          "left:0;top:0;right:"
              + (right - left)
              + ";bottom:"
              + (bottom - top)
              + ";";
      offsetLeft = left;
      offsetTop = top;
    } else {
      coords = "left:" + left + ";top:" + top + ";right:" + right + ";bottom:" + bottom + ";";
    }
    return coords;
  }

  /**
   * A dialog counts as nested only when its tag is window.
   */
  private boolean isNestedWindow(String qName, Attributes attributes) {
    return isDialog(qName, attributes) && qName.equalsIgnoreCase("window");
  }

  /**
   * Dialog here means the dialog window class name, or IsModal true with a ClassName other than
   * Popup.
   */
  private boolean isDialog(String qName, Attributes attributes) {
    return DIALOG_WINDOW_CLASSNAME.equals(attributes.getValue("ClassName"))
        || ((new Boolean(attributes.getValue("IsModal"))).equals(Boolean.TRUE)
            && !("Popup".equals(attributes.getValue("ClassName"))));
  }

  /**
   * Lists are paired with a nearby label as well as text fields.
   */
  @Override
  public boolean isLabelRequired(Hierarchy hierarchy) {
    return hierarchy.getProxyName().equalsIgnoreCase("uiinputtextfield")
        || hierarchy.getProxyName().equalsIgnoreCase("uilist");
  }
}
