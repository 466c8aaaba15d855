/*
 * Gives Android control class names a role for the UI hierarchy, and gives a proxy name for a few
 * of those roles. Lookups match the full class name exactly, so any subclass or custom widget that
 * is not listed falls back to the generic element role.
 */
package com.hcl.onetest.ui.devices.hierarchy;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public class AndroidControls implements IControlsMapping {
	   
	   /**
	    * Several classes share a role: Button and ImageButton both map to the button role, and
	    * every layout class maps to the container role. ImmutableMap.Builder.build throws on a
	    * duplicate key, so each class name may appear only once.
	    */
	   Map<String, String> controlRoles = new ImmutableMap.Builder<String, String>()
				.put("android.widget.Button", BUTTON_ROLE)
				.put("android.widget.ImageButton", BUTTON_ROLE)
								
				.put("android.view.View", VIEW_ROLE)
				.put("android.widget.TextView", VIEW_ROLE)
				.put("android.widget.ImageView", VIEW_ROLE)
				.put("android.widget.CheckedTextView", VIEW_ROLE)
				.put("android.widget.VideoView", VIEW_ROLE)
				.put("android.webkit.WebView", VIEW_ROLE)
				
				.put("android.widget.LinearLayout", CONTAINER_ROLE)
				.put("android.widget.FrameLayout", CONTAINER_ROLE)
				.put("android.widget.GridLayout", CONTAINER_ROLE)
				.put("android.widget.RelativeLayout", CONTAINER_ROLE)
				.put("android.widget.TableLayout", CONTAINER_ROLE)
				.put("androidx.constraintlayout.widget.ConstraintLayout", CONTAINER_ROLE)
				.put("androidx.drawerlayout.widget.DrawerLayout", CONTAINER_ROLE)
				.put("com.google.android.material.tabs.TabLayout", CONTAINER_ROLE)
				.put("android.view.ViewGroup", CONTAINER_ROLE)
				.put("android.widget.SearchView", CONTAINER_ROLE)
				
				.put("android.widget.EditText", EDIT_ROLE)
				.put("android.widget.AutoCompleteTextView", EDIT_ROLE)
				.put("androidx.appcompat.widget.AppCompatEditText", EDIT_ROLE)
				.put("com.google.android.material.textfield.TextInputEditText", EDIT_ROLE)
				.put("android.widget.MultiAutoCompleteTextView", EDIT_ROLE)
				
				.put("android.widget.CheckBox", CHECKBOX_ROLE)
				.put("android.widget.RadioButton", RADIOBUTTON_ROLE)
				.put("android.widget.Spinner", DROPDOWN_ROLE)
				.put("android.widget.ProgressBar", PROGRESSBAR_ROLE)
				.put("android.widget.SeekBar", SEEKBAR_ROLE)
				.put("android.widget.ToggleButton", TOGGLEBUTTON_ROLE)
				.put("android.widget.Switch", SWITCH_ROLE)
				
				
				.build();
		
		
		/**
		 * Only the button, edit and view roles have entries, and each is an empty string.
		 */
		Map<String, String> controlProxies = ImmutableMap.of(BUTTON_ROLE, "", EDIT_ROLE, "", VIEW_ROLE, "");

		/**
		 * For example, "android.widget.Switch" yields SWITCH_ROLE, while a class name missing from
		 * the map yields ELEMENT_ROLE instead of null.
		 */
		public String getRole(String className) {
			String role = controlRoles.get(className);
			if (role == null) {
				role = ELEMENT_ROLE;
			}
			return role;
		}
		
		/**
		 * Returns "" for the button, edit and view roles. Every other role gets null, because
		 * ImmutableMap.get returns null for an absent key.
		 */
		public String getProxy(String role) {
			return controlProxies.get(role);
		}

}
