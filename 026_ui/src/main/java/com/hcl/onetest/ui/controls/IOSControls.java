package com.hcl.onetest.ui.controls;

import java.util.List;
import java.util.Map;

/**
 * Maps XCUITest element types to roles; types not listed get ELEMENT_ROLE.
 */
public class IOSControls extends ControlsMapping {

	private static IOSControls instance = null;

	private IOSControls() {
		super(Map.ofEntries(
				Map.entry("XCUIElementTypeApplication", WINDOW_ROLE),
				Map.entry("XCUIElementTypeWindow", WINDOW_ROLE),
				Map.entry("XCUIElementTypeOther", CONTAINER_ROLE),
				Map.entry("XCUIElementTypeScrollView", CONTAINER_ROLE),
				Map.entry("XCUIElementTypeGroup", CONTAINER_ROLE),
				Map.entry("XCUIElementTypeSegmentedControl", CONTAINER_ROLE),
				Map.entry("XCUIElementTypeNavigationBar", BAR_ROLE),
				Map.entry("XCUIElementTypeTabBar", BAR_ROLE),
				Map.entry("XCUIElementTypeToolbar", BAR_ROLE),
				Map.entry("XCUIElementTypeStatusBar", BAR_ROLE),
				Map.entry("XCUIElementTypeButton", BUTTON_ROLE),
				Map.entry("XCUIElementTypeKey", BUTTON_ROLE),
				Map.entry("XCUIElementTypeStaticText", LABEL_ROLE),
				Map.entry("XCUIElementTypeTextField", EDIT_ROLE),
				Map.entry("XCUIElementTypeSecureTextField", EDIT_ROLE),
				Map.entry("XCUIElementTypeSearchField", EDIT_ROLE),
				Map.entry("XCUIElementTypeTextView", EDIT_ROLE),
				Map.entry("XCUIElementTypeImage", IMAGE_ROLE),
				Map.entry("XCUIElementTypeIcon", IMAGE_ROLE),
				Map.entry("XCUIElementTypeLink", LINK_ROLE),
				Map.entry("XCUIElementTypeTable", LIST_ROLE),
				Map.entry("XCUIElementTypeCollectionView", LIST_ROLE),
				Map.entry("XCUIElementTypeCell", LISTITEM_ROLE),
				Map.entry("XCUIElementTypeSwitch", SWITCH_ROLE),
				Map.entry("XCUIElementTypeToggle", TOGGLEBUTTON_ROLE),
				Map.entry("XCUIElementTypeCheckBox", CHECKBOX_ROLE),
				Map.entry("XCUIElementTypeRadioButton", RADIOBUTTON_ROLE),
				Map.entry("XCUIElementTypeSlider", SLIDER_ROLE),
				Map.entry("XCUIElementTypeProgressIndicator", PROGRESSBAR_ROLE),
				Map.entry("XCUIElementTypeActivityIndicator", PROGRESSBAR_ROLE),
				Map.entry("XCUIElementTypePicker", DROPDOWN_ROLE),
				Map.entry("XCUIElementTypePickerWheel", PICKERWHEEL_ROLE),
				Map.entry("XCUIElementTypeDatePicker", DATEPICKER_ROLE),
				Map.entry("XCUIElementTypeKeyboard", KEYBOARD_ROLE),
				Map.entry("XCUIElementTypeMenu", MENU_ROLE),
				Map.entry("XCUIElementTypeMenuItem", MENUITEM_ROLE),
				Map.entry("XCUIElementTypeTab", TABITEM_ROLE)),
				Map.of(BUTTON_ROLE, "", EDIT_ROLE, "", VIEW_ROLE, ""),
				Map.of(ALL_ROLES, List.of("class", "Coordinates$array$", "id", "content", "name", "visible",
						"enabled", "clickable")),
				Map.of(EDIT_ROLE, List.of("value", "editable"),
						CHECKBOX_ROLE, List.of("value", "checked"),
						RADIOBUTTON_ROLE, List.of("value", "checked"),
						SWITCH_ROLE, List.of("value", "checked"),
						TOGGLEBUTTON_ROLE, List.of("value", "checked"),
						SLIDER_ROLE, List.of("value"),
						PICKERWHEEL_ROLE, List.of("value")));
	}

	public static IOSControls getInstance() {
		if (instance == null) {
			instance = new IOSControls();
		}
		return instance;
	}
}
