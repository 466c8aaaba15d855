/*
 * Maps Windows control type names, which are short names like "Button" or "TreeItem", to recorder
 * role strings. Callers take the shared instance from getInstance and call getRole, which reads
 * one static immutable table. Unlike the Android table, an unknown type here yields an empty
 * string rather than null, so callers always get a non-null role. Several types collapse onto one
 * role, so the role alone does not tell which control type was recorded.
 */
package com.hcl.onetest.ui.recording.models.controls;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class WindowsControls {

    private static final String WINDOW = "Window";

    private static final String PANE ="Pane";

    private static final String TITLEBAR= "TitleBar";

    private static final String MENUITEM = "MenuItem";

    private static final String IMAGE = "Image";

    private static final String BUTTON = "Button";

    private static final String LIST = "List";

    private static final String LISTITEM = "ListItem";

    private static final String GROUP= "Group";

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
     * Shared roles are deliberate table entries: ComboBox maps to "uilist" like List; Edit,
     * Document and DataItem map to "uiinputtextfield"; and Pane, Group, Tab and Tree map to
     * "uicontainer". A repeated key would make the Guava builder throw when the class initialises.
     */
    static  Map<String, String> windowsControls = ImmutableMap.<String, String>builder()
            .put(WINDOW, "uiwindow")
            .put(PANE,"uicontainer")
            .put(TITLEBAR, "uibar")
            .put(MENUITEM,"uimenuitem")
            .put(IMAGE,"uiimage")
            .put(BUTTON, "uibutton")
            .put(LIST,"uilist")
            .put(LISTITEM,"uilistitem")
            .put(GROUP,"uicontainer")
            .put(TEXT,"uilabel")
            .put(SCROLLBAR,"uiscrollbar")
            .put(HYPERLINK, "uilink")
            .put(EDIT,"uiinputtextfield")
            .put(TAB,"uicontainer")
            .put(TABITEM,"uitabitem")
            .put(THUMB,"uithumb")
            .put(COMBOBOX,"uilist")
            .put(MENUBAR,"uibar")
            .put(STATUSBAR, "uibar")
            .put(TREE,"uicontainer")
            .put(TREEITEM,"uitreeitem")
            .put(RADIOBUTTON, "uiradiobutton")
            .put(CHECKBOX, "uichekbox")
            .put(SLIDER, "uislider")
            .put(DOCUMENT, "uiinputtextfield")
            .put(TABLE, "uitable")
            .put(HEADER, "uiheader")
            .put(DATAITEM, "uiinputtextfield")
            .build();


    private static WindowsControls instance = null;

    private WindowsControls() {

    }

    /**
     * Lazily creates the instance on first call; the table it reads is static, so every instance
     * behaves the same.
     */
    public static WindowsControls getInstance() {
        if (instance == null)
            instance = new WindowsControls();

        return instance;
    }

    /**
     * Example: "Tree" gives "uicontainer", while a type missing from the table, such as "Spinner",
     * gives "" because the null lookup result is replaced.
     */
    public String getRole(String className){

        String role = windowsControls.get(className);
        return role == null ?  "" : role;
    }

}
