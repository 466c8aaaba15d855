package com.hcl.onetest.ui.devices.mobile.models;

import com.hcl.onetest.ui.devices.models.ControlInformation;

import io.appium.java_client.AppiumBy;
import io.appium.java_client.ios.IOSDriver;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Element actions on an iOS (XCUITest) driver.
 */
public class IOSActions extends AppiumDriverActions {

	public IOSActions(IOSDriver driver) {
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
	 * id and name are the element's accessibility id, class its element type; predicate and
	 * classchain are iOS query strings. Null for any other key.
	 */
	private WebElement findElement(String key, String value) {
		By by;
		switch (key.toLowerCase()) {
		case "id":
		case "name":
		case "accessibilityid":
			by = AppiumBy.accessibilityId(value);
			break;
		case "class":
		case "classname":
			by = AppiumBy.className(value);
			break;
		case "predicate":
			by = AppiumBy.iOSNsPredicateString(value);
			break;
		case "classchain":
			by = AppiumBy.iOSClassChain(value);
			break;
		default:
			return null;
		}
		return this.driver.findElement(by);
	}

	/**
	 * XCUITest names an element's class "type".
	 */
	@Override
	String getAttributeName(String atrString) {
		return "class".equalsIgnoreCase(atrString) ? "type" : atrString;
	}
}
