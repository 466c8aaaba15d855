/*
 * Maps short control type names such as Button, Pane or TreeItem to the shared role strings. It
 * also keeps one lazily created instance for callers to reuse. Unlisted names get the element
 * role, and every role gets an empty proxy name.
 */
package com.hcl.onetest.ui.devices.hierarchy;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class WindowsControls implements IControlsMapping {
	/**
	 * Keys for the role map. A node's tag name must match one exactly, case included.
	 */
	private static final String WINDOW = "Window";
	private static final String PANE = "Pane";
	private static final String TITLEBAR = "TitleBar";
	private static final String MENUITEM = "MenuItem";
	private static final String IMAGE = "Image";
	private static final String BUTTON = "Button";
	private static final String LIST = "List";
	private static final String LISTITEM = "ListItem";
	private static final String GROUP = "Group";
	private static final String TEXT = "Text";
	private static final String SCROLLBAR = "ScrollBar";
	private static final String HYPERLINK = "HyperLink";
	private static final String EDIT = "Edit";
	private static final String TAB = "Tab";
	private static final String TABITEM = "TabItem";
	private static final String THUMB = "Thumb";
	
	private static final String COMBOBOX = "ComboBox";
	private static final String MENUBAR = "MenuBar";
	private static final String STATUSBAR = "StatusBar";
	private static final String TREE = "Tree";
	private static final String TREEITEM = "TreeItem";
	
private static final String RADIOBUTTON = "RadioButton";
	
	private static final String CHECKBOX = "CheckBox";
	
	private static final String SLIDER = "Slider";
	private static final String DOCUMENT = "Document";
	private static final String TABLE = "Table";
	private static final String HEADER = "Header";
	private static final String DATAITEM = "DataItem";
	
	
	
	
	/**
	 * Several types share a role. Pane, Group, Tab and Tree are containers; TitleBar, MenuBar and
	 * StatusBar are bars; ComboBox is a list; Document and DataItem are edit fields. The map is
	 * static, so all instances use the same one.
	 */
	static Map<String, String> windowsControls = new ImmutableMap.Builder<String, String>()
		.put(WINDOW, WINDOW_ROLE)
		.put(PANE, CONTAINER_ROLE)
		.put(TITLEBAR, BAR_ROLE)
		.put(MENUITEM, MENUITEM_ROLE)
		.put(IMAGE, IMAGE_ROLE)
		.put(BUTTON, BUTTON_ROLE)
		.put(LIST, LIST_ROLE)
		.put(LISTITEM, LISTITEM_ROLE)
		.put(GROUP, CONTAINER_ROLE)
		.put(TEXT, LABEL_ROLE)
		.put(SCROLLBAR, SCROLLBAR_ROLE)
		.put(HYPERLINK, LINK_ROLE)
		.put(EDIT, EDIT_ROLE)
		.put(TAB, CONTAINER_ROLE)
		.put(TABITEM, TABITEM_ROLE)
		.put(THUMB, THUMB_ROLE)
		.put(COMBOBOX, LIST_ROLE)
		.put(MENUBAR, BAR_ROLE)
		.put(STATUSBAR, BAR_ROLE)
		.put(TREE, CONTAINER_ROLE)
		.put(TREEITEM, TREEITEM_ROLE)
		.put(RADIOBUTTON, RADIOBUTTON_ROLE)
		.put(CHECKBOX, CHECKBOX_ROLE)
		.put(SLIDER, SLIDER_ROLE)
		.put(DOCUMENT, EDIT_ROLE)
		.put(TABLE, TABLE_ROLE)
		.put(HEADER, HEADER_ROLE)
		.put(DATAITEM, EDIT_ROLE)
		
		
		.build();
	
	Map<String, String> controlProxies = ImmutableMap.of(BUTTON_ROLE, "", EDIT_ROLE, "", VIEW_ROLE, "");
	
	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static WindowsControls instance = null;

	public static WindowsControls getInstance() {
		if (instance == null) {
			instance = new WindowsControls();
		}
		return instance;
	}

	/**
	 * Exact, case-sensitive lookup: "Button" gives BUTTON_ROLE, but "button" falls back to
	 * ELEMENT_ROLE.
	 */
	public String getRole(String className) {
		String role = windowsControls.get(className);
		if (role == null) {
			role = ELEMENT_ROLE;
		}
		return role;
	}
	
	/**
	 * Returns an empty string for any role, so unlike AndroidControls it never returns null.
	 */
	public String getProxy(String role) {
		return "";
	}

}
