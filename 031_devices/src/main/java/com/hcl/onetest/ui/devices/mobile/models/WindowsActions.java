package com.hcl.onetest.ui.devices.mobile.models;

import com.hcl.onetest.ui.devices.models.ControlInformation;

import io.appium.java_client.AppiumBy;
import io.appium.java_client.AppiumDriver;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Element actions on a Windows application driver (automationName "windows").
 */
public class WindowsActions extends AppiumDriverActions {

	public WindowsActions(AppiumDriver driver) {
		super(driver);
	}

	@Override
	WebElement findElementByLocatorExpression(ActionStep objElm) {
		return findElement(objElm.getKey(), objElm.getValue());
	}

	@Override
	WebElement findElementByLocatorExpression(ControlInformation controlDetail) {
		return findElement(controlDetail.getKey(), controlDetail.getValue());
	}

	/**
	 * id is the AutomationId, name the Name and class the ClassName of the element. Null for any
	 * other key.
	 */
	private WebElement findElement(String key, String value) {
		By by;
		switch (key.toLowerCase()) {
		case "id":
		case "accessibilityid":
			by = AppiumBy.accessibilityId(value);
			break;
		case "name":
			by = By.name(value);
			break;
		case "class":
		case "classname":
			by = AppiumBy.className(value);
			break;
		default:
			return null;
		}
		return this.driver.findElement(by);
	}

	/**
	 * Windows reports visibility as IsOffscreen (getParamValue inverts it) and the class as
	 * ClassName.
	 */
	@Override
	String getAttributeName(String atrString) {
		switch (atrString.toLowerCase()) {
		case "visible":
			return "IsOffscreen";
		case "class":
			return "ClassName";
		default:
			return atrString;
		}
	}
}
