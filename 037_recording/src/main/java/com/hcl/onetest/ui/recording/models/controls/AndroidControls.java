/*
 * Maps fully qualified Android widget class names to recorder role strings through a single static
 * lookup table. Callers get the one shared instance from getInstance and pass a class name to
 * getRole. Matching is by exact string, so several widget classes can share a role but a subclass
 * or differently packaged class is only recognised if it has its own entry. A class name that is
 * not in the table yields null.
 */
package com.hcl.onetest.ui.recording.models.controls;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class AndroidControls {

    
    
    /**
     * Each constant is the exact runtime class name used as a key, so any package or nested-class
     * part of the name must match character for character.
     */
    private static final String RADIOBUTTON = "android.widget.RadioButton";

    private static final String TOGGLEBUTTON = "android.widget.ToggleButton";

    private static final String IMAGEBUTTON = "android.widget.ImageButton";
    
    private static final String BUTTON = "android.widget.Button";

    private static final String LINEARLAYOUT = "android.widget.LinearLayout";

    /**
     * This is the only public constant here, so code outside the class can read it; the others are
     * reachable only through the table.
     */
    public static final String FRAMELAYOUT = "android.widget.FrameLayout";

    private static final String GRIDLAYOUT = "android.widget.GridLayout";

    private static final String RELATIVELAYOUT = "android.widget.RelativeLayout";

    private static final String TABLELEYOUT = "android.widget.TableLayout";

    private static final String CONSTRAINTLAYOUT ="androidx.constraintlayout.widget.ConstraintLayout";

    private static final String DRAWERLAYOUT = "androidx.drawerlayout.widget.DrawerLayout";

    private static final String TABLAYOUT = "com.google.android.material.tabs.TabLayout";

    private static final String VIEWGROUP = "android.view.ViewGroup";

    private static final String SEARCHVIEW = "android.widget.SearchView";

    private static final  String MULTIAUTOCOMPLETETEXTVIEW = "android.widget.MultiAutoCompleteTextView";

    private static final String AUTOCOMPLETETEXTVIEW = "android.widget.AutoCompleteTextView";

    private static final String APPCOMPATEDITTEXT = "androidx.appcompat.widget.AppCompatEditText";

    private static final String TEXTINOUTEDITTEXT = "com.google.android.material.textfield.TextInputEditText";
    
    private static final String EDITTEXT = "android.widget.EditText";

    private static final String CHECKBOX = "android.widget.CheckBox";

    private static final String SPINNER = "android.widget.Spinner";

    private static final String PROGRESSBAR = "android.widget.ProgressBar";

    private static final String SEEKBAR = "android.widget.SeekBar";

    private static final String TEXTVIEW = "android.widget.TextView";

    private static final String IMAGEVIEW = "android.widget.ImageView";

    private static final String CHECKEDTEXTVIEW = "android.widget.CheckedTextView";

    private static final String VIDEOVIEW = "android.widget.VideoView";

    private static final String WEBVIEW = "android.webkit.WebView";

    private static final String VIEW = "android.view.View";

    private static final String LISTVIEW = "android.widget.ListView";

    private static final String SCROLLVIEW = "android.widget.ScrollView";

    private static final String RADIALTIMEPICKERVIEW = "android.widget.RadialTimePickerView.RadialPickerTouchHelper";

    private static final String SWITCH = "android.widget.Switch";

    private static final String RATINGBAR = "android.widget.RatingBar";


    /**
     * Many class names share one role, for example Button and ImageButton both give "uibutton",
     * and every layout and ViewGroup gives "uicontainer". Guava's builder rejects duplicate keys
     * at build time, so adding a class name that is already present makes class initialisation
     * fail. The table is immutable and static, so every instance reads the same entries.
     */
    static  Map<String, String> androidControls = ImmutableMap.<String, String>builder()
            .put(BUTTON, "uibutton")
            .put(IMAGEBUTTON,"uibutton")
            .put(VIEW,"uiview")
            .put(TEXTVIEW,"uiview")
            .put(VIDEOVIEW,"uiview")
            .put(WEBVIEW,"uiview")
            .put(IMAGEVIEW,"uiview")
            .put(CHECKEDTEXTVIEW,"uiview")
            .put(LISTVIEW, "uiview")
            .put(SCROLLVIEW,"uiview")
            .put(RADIALTIMEPICKERVIEW,"uiview")
            .put(LINEARLAYOUT,"uicontainer")
            .put(RELATIVELAYOUT,"uicontainer")
            .put(CONSTRAINTLAYOUT,"uicontainer")
            .put(FRAMELAYOUT,"uicontainer")
            .put(GRIDLAYOUT,"uicontainer")
            .put(TABLELEYOUT,"uicontainer")
            .put(DRAWERLAYOUT,"uicontainer")
            .put(TABLAYOUT,"uicontainer")
            .put(VIEWGROUP,"uicontainer")
            .put(SEARCHVIEW,"uicontainer")
            .put(EDITTEXT,"uiinputtextfield")
            .put(AUTOCOMPLETETEXTVIEW,"uiinputtextfield")
            .put(TEXTINOUTEDITTEXT,"uiinputtextfield")
            .put(MULTIAUTOCOMPLETETEXTVIEW,"uiinputtextfield")
            .put(APPCOMPATEDITTEXT,"uiinputtextfield")
            .put(CHECKBOX, "uichekbox")
            .put(RADIOBUTTON, "uiradiobutton")
            .put(SPINNER, "uidropdown")
            .put(PROGRESSBAR, "uiprogressbar")
            .put(SEEKBAR, "uiseekbar")
            .put(TOGGLEBUTTON, "uitogglebutton")
            .put(SWITCH, "uiswitch")
            .put(RATINGBAR, "uiratingbar")
            .build();


    /**
     * Set on the first getInstance call and returned on every later call.
     */
    private static AndroidControls instance = null;

    private AndroidControls() {

    }

    /**
     * The object holds no state of its own because the table is static, so the returned instance
     * only serves as an entry point to getRole.
     */
    public static AndroidControls getInstance() {
        if (instance == null)
            instance = new AndroidControls();

        return instance;
    }

    /**
     * Returns null for names not in the table. For example "android.widget.Button" gives
     * "uibutton", while "android.widget.Toolbar" gives null, unlike WindowsControls, which returns
     * "" in that case.
     */
    public String getRole(String className){
        return androidControls.get(className);
    }
}
