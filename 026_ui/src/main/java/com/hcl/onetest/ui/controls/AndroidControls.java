package com.hcl.onetest.ui.controls;

import java.util.List;
import java.util.Map;

/**
 * Maps Android widget class names to roles; classes not listed get ELEMENT_ROLE.
 */
public class AndroidControls extends ControlsMapping {

	private static AndroidControls instance = null;

	private AndroidControls() {
		super(Map.ofEntries(
				Map.entry("android.widget.Button", BUTTON_ROLE),
				Map.entry("android.widget.ImageButton", BUTTON_ROLE),

				Map.entry("android.view.View", VIEW_ROLE),
				Map.entry("android.widget.ImageView", VIEW_ROLE),
				Map.entry("android.widget.CheckedTextView", VIEW_ROLE),
				Map.entry("android.widget.VideoView", VIEW_ROLE),
				Map.entry("android.webkit.WebView", VIEW_ROLE),
				Map.entry("android.widget.TextView", LABEL_ROLE),

				Map.entry("android.widget.LinearLayout", CONTAINER_ROLE),
				Map.entry("android.widget.FrameLayout", CONTAINER_ROLE),
				Map.entry("android.widget.GridLayout", CONTAINER_ROLE),
				Map.entry("android.widget.RelativeLayout", CONTAINER_ROLE),
				Map.entry("android.widget.TableLayout", CONTAINER_ROLE),
				Map.entry("android.widget.ScrollView", CONTAINER_ROLE),
				Map.entry("androidx.constraintlayout.widget.ConstraintLayout", CONTAINER_ROLE),
				Map.entry("androidx.drawerlayout.widget.DrawerLayout", CONTAINER_ROLE),
				Map.entry("com.google.android.material.tabs.TabLayout", CONTAINER_ROLE),
				Map.entry("android.view.ViewGroup", CONTAINER_ROLE),
				Map.entry("android.widget.SearchView", CONTAINER_ROLE),

				Map.entry("android.widget.EditText", EDIT_ROLE),
				Map.entry("android.widget.AutoCompleteTextView", EDIT_ROLE),
				Map.entry("androidx.appcompat.widget.AppCompatEditText", EDIT_ROLE),
				Map.entry("com.google.android.material.textfield.TextInputEditText", EDIT_ROLE),
				Map.entry("android.widget.MultiAutoCompleteTextView", EDIT_ROLE),

				Map.entry("android.widget.ListView", LIST_ROLE),
				Map.entry("androidx.recyclerview.widget.RecyclerView", LIST_ROLE),
				Map.entry("android.widget.CheckBox", CHECKBOX_ROLE),
				Map.entry("android.widget.RadioButton", RADIOBUTTON_ROLE),
				Map.entry("android.widget.Spinner", DROPDOWN_ROLE),
				Map.entry("android.widget.ProgressBar", PROGRESSBAR_ROLE),
				Map.entry("android.widget.SeekBar", SEEKBAR_ROLE),
				Map.entry("android.widget.RatingBar", RATINGBAR_ROLE),
				Map.entry("android.widget.ToggleButton", TOGGLEBUTTON_ROLE),
				Map.entry("android.widget.Switch", SWITCH_ROLE),
				Map.entry("android.widget.DatePicker", DATEPICKER_ROLE),
				Map.entry("android.widget.NumberPicker", PICKERWHEEL_ROLE)),
				Map.of(BUTTON_ROLE, "", EDIT_ROLE, "", VIEW_ROLE, ""),
				Map.of(ALL_ROLES, List.of("class", "Coordinates$array$", "id", "content", "visible", "enabled",
						"clickable", "focused")),
				Map.of(EDIT_ROLE, List.of("editable"),
						CHECKBOX_ROLE, List.of("checked"),
						RADIOBUTTON_ROLE, List.of("checked"),
						SWITCH_ROLE, List.of("checked"),
						TOGGLEBUTTON_ROLE, List.of("checked")));
	}

	public static AndroidControls getInstance() {
		if (instance == null) {
			instance = new AndroidControls();
		}
		return instance;
	}
}
