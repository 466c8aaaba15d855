/*
 * Maps a platform class name to a role through the platform's control catalogue, then creates the
 * matching control model. Roles that match no case, and any platform other than "Android", "iOS"
 * or "Windows", fall back to UIElement.
 */
package com.hcl.onetest.ui.recording.models.controls;

import com.hcl.onetest.ui.controls.AndroidControls;
import com.hcl.onetest.ui.controls.IOSControls;
import com.hcl.onetest.ui.controls.WindowsControls;

public class UIControlFactory {

    /**
     * Created lazily on the first getInstance call and shared from then on.
     */
    private static UIControlFactory instance = null;

    private UIControlFactory() {
    }

    public static UIControlFactory getInstance() {
        // The null check and the assignment are not synchronized.
        if (instance == null) {
            instance = new UIControlFactory();
        }

        return instance;
    }

    public IUIControl getUIObject(String className, String platform) {
        String role = "";
        // Platform names must match exactly, including case; any other value leaves the role
        // empty, and that role reaches the default case.
        if (platform.equals("Android")) {
            role = AndroidControls.getInstance().getRole(className);
        } else if (platform.equals("iOS")) {
            role = IOSControls.getInstance().getRole(className);
        } else if (platform.equals("Windows")) {

            role = WindowsControls.getInstance().getRole(className);
        }


        // Each role string yields a fresh instance, so callers must still call initObject to load
        // properties, as handleSlider does.
        switch (role) {
            case "uibutton":
                return new UIButton();
            case "uiview":
                return new UIView();
            case "uicontainer":
                return new UIContainer();
            case "uiinputtextfield":
                return new UIEditable();
            case "uichekbox":
                return new UICheckBox();
            case "uiradiobutton":
                return new UIRadioButton();
            case "uidropdown":
                return new UIDropdown();
            case "uiprogressbar":
                return new UIProgressBar();
            case "uitogglebutton":
                return new UIToggleButton();
            case "uiswitch":
                return new UISwitch();
            case "uiratingbar":
                return new UIRatingBar();
            case "uiwindow":
                return new UIWindow();
            case "uimenuitem":
                return new UIMenuItem();
            case "uiimage":
                return new UIImage();
            case "uilabel":
                return new UILabel();
            case "uilink":
                return new UILink();
            case "uitabitem":
                return new UITabItem();
            case "uibar":
                return new UIBar();
            case "uitreeitem":
                return new UITreeItem();
            case "uislider":
                return new UISlider();
            case "uiheader":
                return new UIHeader();
            case "uitable":
                return new UITable();
            case "uithumb":
                return new UIThumb();
            case "uilistitem":
                return new UIListItem();
            case "uilist":
                return new UIList();
            case "uiscrollbar":
                // TODO : Create a separate object for UIScroll, for now it maps to UIList
                return new UIList();
            case "uikeyboard":
                return new UIKeyBoard();
            case "uipickerwheel":
                return new UIPickerWheel();
            case "uidatepicker":
                return new UIDatePicker();
            case "uimenu":
                return new UIMenu();
            default:
                break;
        }

        // Any role that matches no case, including the empty one, gets a generic UIElement.
        return new UIElement();
    }

}
