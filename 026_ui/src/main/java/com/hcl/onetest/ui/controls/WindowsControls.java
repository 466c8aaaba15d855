package com.hcl.onetest.ui.controls;

import java.util.List;
import java.util.Map;

/**
 * Maps Windows UI Automation control types to roles; unknown types get ELEMENT_ROLE. Every role's
 * proxy is the empty string.
 */
public class WindowsControls extends ControlsMapping {

	private static WindowsControls instance = null;

	/**
	 * Several types share a role: Pane, Group, Tab and Tree become containers, and Document and
	 * DataItem become edit fields.
	 */
	private WindowsControls() {
		super(Map.ofEntries(
				Map.entry("Window", WINDOW_ROLE),
				Map.entry("Pane", CONTAINER_ROLE),
				Map.entry("TitleBar", BAR_ROLE),
				Map.entry("Menu", MENU_ROLE),
				Map.entry("MenuItem", MENUITEM_ROLE),
				Map.entry("Image", IMAGE_ROLE),
				Map.entry("Button", BUTTON_ROLE),
				Map.entry("SplitButton", BUTTON_ROLE),
				Map.entry("List", LIST_ROLE),
				Map.entry("ListItem", LISTITEM_ROLE),
				Map.entry("Group", CONTAINER_ROLE),
				Map.entry("Text", LABEL_ROLE),
				Map.entry("ScrollBar", SCROLLBAR_ROLE),
				Map.entry("Hyperlink", LINK_ROLE),
				Map.entry("HyperLink", LINK_ROLE),
				Map.entry("Edit", EDIT_ROLE),
				Map.entry("Tab", CONTAINER_ROLE),
				Map.entry("TabItem", TABITEM_ROLE),
				Map.entry("Thumb", THUMB_ROLE),
				Map.entry("ComboBox", LIST_ROLE),
				Map.entry("MenuBar", BAR_ROLE),
				Map.entry("StatusBar", BAR_ROLE),
				Map.entry("ToolBar", BAR_ROLE),
				Map.entry("Tree", CONTAINER_ROLE),
				Map.entry("TreeItem", TREEITEM_ROLE),
				Map.entry("RadioButton", RADIOBUTTON_ROLE),
				Map.entry("CheckBox", CHECKBOX_ROLE),
				Map.entry("Slider", SLIDER_ROLE),
				Map.entry("ProgressBar", PROGRESSBAR_ROLE),
				Map.entry("Document", EDIT_ROLE),
				Map.entry("Table", TABLE_ROLE),
				Map.entry("DataGrid", TABLE_ROLE),
				Map.entry("Header", HEADER_ROLE),
				Map.entry("HeaderItem", HEADER_ROLE),
				Map.entry("DataItem", EDIT_ROLE)),
				Map.of(),
				Map.of(ALL_ROLES, List.of("class", "Coordinates$array$", "id", "name", "content", "visible",
						"enabled", "clickable", "runtimeId"),
						WINDOW_ROLE, List.of("title")),
				Map.of(EDIT_ROLE, List.of("value", "editable"),
						CHECKBOX_ROLE, List.of("checked"),
						RADIOBUTTON_ROLE, List.of("checked"),
						LISTITEM_ROLE, List.of("selected"),
						TABITEM_ROLE, List.of("selected"),
						TREEITEM_ROLE, List.of("selected")));
	}

	public static WindowsControls getInstance() {
		if (instance == null) {
			instance = new WindowsControls();
		}
		return instance;
	}

	@Override
	public String getProxy(String role) {
		return "";
	}
}
