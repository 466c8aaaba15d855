/*
 * Holds string constants for abstract UI roles and for Android widget class names, plus a static
 * map that groups the class names under the role each is treated as. A lookup takes a role key and
 * yields the list of element class names belonging to that role. Each of the 13 role constants is
 * a key, and each of the 34 class constants appears in exactly one list. The map is a Guava
 * ImmutableMap, so put or remove on it throws UnsupportedOperationException, and a second put for
 * an existing role makes build() fail; to add a class, extend the existing list for its role.
 */
package com.hcl.onetest.ui.devices.mobile.models;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UIObjects {

    /**
     * These are the role keys of UIObjectsMap; map lookups compare strings exactly, so callers
     * must pass these values exactly as written.
     */
    public static final String BUTTON_ROLE = "uibutton";
    public static final String VIEW_ROLE = "uiview";
    public static final String EDIT_ROLE = "uiinputtextfield";
    public static final String CONTAINER_ROLE = "uicontainer";
    public static final String CHECKBOX_ROLE = "uichekbox";
    public static final String RADIOBUTTON_ROLE = "uiradiobutton";
    public static final String DROPDOWN_ROLE = "uidropdown";
    /**
     * This role maps to an empty list, so no class name resolves to it through the map.
     */
    public static final String ELEMENT_ROLE = "uielement";
    public static final String PROGRESSBAR_ROLE = "uiprogressbar";
    public static final String SWITCH_ROLE = "uiswitch";
    public static final String SEEKBAR_ROLE = "uiseekbar";
    public static final String TOGGLEBUTTON_ROLE = "uitogglebutton";
    public static final String RATINGBAR_ROLE = "uiratingbar";

    /**
     * Fully qualified Android widget class names, each assigned to one role list in UIObjectsMap.
     */
    public static final String RADIOBUTTON = "android.widget.RadioButton";
    public static final String TOGGLEBUTTON = "android.widget.ToggleButton";
    public static final String IMAGEBUTTON = "android.widget.ImageButton";
    public static final String BUTTON = "android.widget.Button";
    /**
     * This layout, the other layout classes, VIEWGROUP and SEARCHVIEW together form the container
     * role list.
     */
    public static final String LINEARLAYOUT = "android.widget.LinearLayout";
    public static final String FRAMELAYOUT = "android.widget.FrameLayout";
    public static final String GRIDLAYOUT = "android.widget.GridLayout";
    public static final String RELATIVELAYOUT = "android.widget.RelativeLayout";
    public static final String TABLELEYOUT = "android.widget.TableLayout";
    /**
     * AndroidX and Material class names are listed as separate entries beside the framework
     * classes, since the map holds plain strings with no type relation.
     */
    public static final String CONSTRAINTLAYOUT = "androidx.constraintlayout.widget.ConstraintLayout";
    public static final String DRAWERLAYOUT = "androidx.drawerlayout.widget.DrawerLayout";
    public static final String TABLAYOUT = "com.google.android.material.tabs.TabLayout";
    public static final String VIEWGROUP = "android.view.ViewGroup";
    public static final String SEARCHVIEW = "android.widget.SearchView";
    /**
     * Together with EDITTEXT, AUTOCOMPLETETEXTVIEW, TEXTINOUTEDITTEXT and APPCOMPATEDITTEXT, this
     * forms the input text field role.
     */
    public static final String MULTIAUTOCOMPLETETEXTVIEW = "android.widget.MultiAutoCompleteTextView";
    public static final String AUTOCOMPLETETEXTVIEW = "android.widget.AutoCompleteTextView";
    public static final String APPCOMPATEDITTEXT = "androidx.appcompat.widget.AppCompatEditText";
    public static final String TEXTINOUTEDITTEXT = "com.google.android.material.textfield.TextInputEditText";
    public static final String EDITTEXT = "android.widget.EditText";
    public static final String CHECKBOX = "android.widget.CheckBox";
    /**
     * Sole entry of the dropdown role.
     */
    public static final String SPINNER = "android.widget.Spinner";
    public static final String PROGRESSBAR = "android.widget.ProgressBar";
    public static final String SEEKBAR = "android.widget.SeekBar";
    /**
     * Belongs to the view role, along with VIEW, VIDEOVIEW, WEBVIEW, IMAGEVIEW, CHECKEDTEXTVIEW,
     * LISTVIEW, SCROLLVIEW and RADIALTIMEPICKERVIEW.
     */
    public static final String TEXTVIEW = "android.widget.TextView";
    public static final String IMAGEVIEW = "android.widget.ImageView";
    public static final String CHECKEDTEXTVIEW = "android.widget.CheckedTextView";
    public static final String VIDEOVIEW = "android.widget.VideoView";
    public static final String WEBVIEW = "android.webkit.WebView";
    public static final String VIEW = "android.view.View";
    public static final String LISTVIEW = "android.widget.ListView";
    public static final String SCROLLVIEW = "android.widget.ScrollView";
    /**
     * This is a nested name with a further dotted suffix; as a view-role entry it equals only a
     * class string of exactly that form.
     */
    public static final String RADIALTIMEPICKERVIEW = "android.widget.RadialTimePickerView.RadialPickerTouchHelper";
    public static final String SWITCH = "android.widget.Switch";
    public static final String RATINGBAR= "android.widget.RatingBar";

    /*
     *  UIObjectsMap maps each UI role to the Android element classes assigned to it
     */
    public static Map<String, List<String>> UIObjectsMap = ImmutableMap.<String, List<String>>builder()
            // UI BUTTON
            .put(BUTTON_ROLE, Arrays.asList(BUTTON, IMAGEBUTTON))
            // UI VIEW
            .put(VIEW_ROLE, Arrays.asList(VIEW, TEXTVIEW, VIDEOVIEW, WEBVIEW,
                    IMAGEVIEW, CHECKEDTEXTVIEW, LISTVIEW, SCROLLVIEW, RADIALTIMEPICKERVIEW))
            // UI ELEMENT
            .put(ELEMENT_ROLE, Arrays.asList())
            // UI CONTAINER
            .put(CONTAINER_ROLE, Arrays.asList(LINEARLAYOUT, RELATIVELAYOUT, CONSTRAINTLAYOUT, FRAMELAYOUT,
                    GRIDLAYOUT, TABLELEYOUT, DRAWERLAYOUT, TABLAYOUT, VIEWGROUP, SEARCHVIEW))
            // UI INPUT TEXT FIELD
            .put(EDIT_ROLE, Arrays.asList(EDITTEXT, AUTOCOMPLETETEXTVIEW, TEXTINOUTEDITTEXT,
                    MULTIAUTOCOMPLETETEXTVIEW, APPCOMPATEDITTEXT))
            // UI CHECKBOX
            .put(CHECKBOX_ROLE, Arrays.asList(CHECKBOX))
            // UI RADIOBUTTON
            .put(RADIOBUTTON_ROLE, Arrays.asList(RADIOBUTTON))
            // UI DROPDOWN
            .put(DROPDOWN_ROLE, Arrays.asList(SPINNER))
            // UI PROGRESSBAR
            .put(PROGRESSBAR_ROLE, Arrays.asList(PROGRESSBAR))
            // UI SEEKBAR
            .put(SEEKBAR_ROLE, Arrays.asList(SEEKBAR))
            // UI RATING BAR
            .put(RATINGBAR_ROLE, Arrays.asList(RATINGBAR))
            // UI TOGGLE BUTTON
            .put(TOGGLEBUTTON_ROLE, Arrays.asList(TOGGLEBUTTON))
            // UI SWITCH
            .put(SWITCH_ROLE, Arrays.asList(SWITCH)).build();
}
