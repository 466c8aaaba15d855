package com.hcl.onetest.ui.devices.mobile.models;

import com.google.common.collect.ImmutableMap;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.MobileElement;
import io.appium.java_client.TouchAction;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.android.GsmCallActions;
import io.appium.java_client.android.nativekey.AndroidKey;
import io.appium.java_client.android.nativekey.KeyEvent;
import io.appium.java_client.touch.WaitOptions;
import io.appium.java_client.touch.offset.PointOption;

import java.time.Duration;

import org.openqa.selenium.DeviceRotation;
import org.openqa.selenium.ScreenOrientation;
import org.openqa.selenium.interactions.touch.TouchActions;
import org.openqa.selenium.remote.RemoteWebElement;

/**
 * Android device actions; most methods cast the driver to AndroidDriver, so they fail with
 * ClassCastException on other drivers.
 */
public class MobileAction extends AppiumDriverActions{

    public MobileAction(AppiumDriver<RemoteWebElement> appiumDriver) {
        super(appiumDriver);
    }

    /*****************************************
     ****************  KEYS   ****************
     *****************************************/
    /**
     * Simulates pressing home.
     */
    public void pressHome(){
        ((AndroidDriver) driver).pressKey(new KeyEvent(AndroidKey.HOME));
    }

    /**
     * Performs the given editor action on the device.
     * @param keyName the editor action to be performed.
     */
    public void pressKey(String keyName){
        ((AndroidDriver) driver).executeScript("mobile: performEditorAction", ImmutableMap.of("action", keyName));
    }

    /**
     * Simulates pressing overview.
     */
    public void pressOverview(){
        ((AndroidDriver) driver).pressKey(new KeyEvent(AndroidKey.APP_SWITCH));
    }

    /**
     * Simulates pressing volume up.
     */
    public void pressVolumeUp() {
        ((AndroidDriver) driver).pressKey(new KeyEvent(AndroidKey.VOLUME_UP));
    }

    /**
     * Simulates pressing volume down.
     */
    public void pressVolumeDown() {
        ((AndroidDriver) driver).pressKey(new KeyEvent(AndroidKey.VOLUME_DOWN));
    }

    /**
     * Simulates opening the camera.
     */
    public void openCamera() {
        ((AndroidDriver) driver).pressKey(new KeyEvent(AndroidKey.CAMERA));
    }

    /*****************************************
     ***********  SCREEN ORIENTATION  ********
     *****************************************/

    /**
     * Simulates rotating to landscape.
     */
    public void rotateLandscape(){
        ((AndroidDriver) driver).rotate(new DeviceRotation(0, 0, 90));
    }

    /**
     * Simulates rotating to portrait.
     */
    public void rotatePortrait(){
        ((AndroidDriver) driver).rotate(ScreenOrientation.PORTRAIT);
    }

    /*****************************************
     *********************  VOLUME   *********
     *****************************************/
    /**
     * Simulates pressing volume mute.
     */
    public void pressVolumeMute() {
        ((AndroidDriver) driver).pressKey(new KeyEvent(AndroidKey.VOLUME_MUTE));
    }

    /*****************************************
     *********************  LOCK   *************
     *****************************************/
    /**
     * Simulates locking the device.
     */
    public void lockDevice() {
        ((AndroidDriver) driver).lockDevice();
    }

    /**
     * Simulates unlocking the device.
     */
    public void unlockDevice() {
        ((AndroidDriver) driver).unlockDevice();
    }

    /*****************************************
     *******************  SMS   **************
     *****************************************/
    /**
     * Sends an SMS.
     * @param phoneNumber the target phone number for the SMS
     * @param text the SMS text
     */
    public void sendSMS(String phoneNumber, String text){
        // With a null number or text, nothing is sent and no error is raised.
        if ((phoneNumber != null) && (text != null)){
            ((AndroidDriver) driver).sendSMS(phoneNumber, text);
        }
    }

    /*****************************************
     *****************  PHONE CALLS   ********
     *****************************************/
    /**
     * Simulates a phone call to the specified number.
     */
    public void makeCall(String phoneNumber){
        // A null number is silently ignored, as in the other call methods.
        if (phoneNumber != null) {
            ((AndroidDriver) driver).makeGsmCall(phoneNumber, GsmCallActions.CALL);
        }
    }

    /**
     * Simulates accepting a phone call from the specified number.
     */
    public void acceptCall(String phoneNumber) {
        if (phoneNumber != null){
            ((AndroidDriver) driver).makeGsmCall(phoneNumber, GsmCallActions.ACCEPT);
        }
    }

    /**
     * Simulates cancelling an active phone call from the given phone number.
     */
    public void declineCall(String phoneNumber) {
        if (phoneNumber != null){
            ((AndroidDriver) driver).makeGsmCall(phoneNumber, GsmCallActions.CANCEL);
        }
    }

    /*****************************************************
     **************  DOUBLE TAP by XPATH   ****************
     ****************************************************/
    /**
     *Simulates double tap on an element.
     *@param xPath XPath to find the element
     */
    @Override
    public void doubleTapByCoordinates(String xPath) {
        if (xPath != null) {
            // findElementByXPath throws when nothing matches, so the null check below does not
            // cover a missing element.
            MobileElement androidElement = (MobileElement) ((AndroidDriver) driver)
                    .findElementByXPath(xPath);
            if (androidElement != null) {
                // Uses the Selenium touch API for this double tap, unlike the coordinate version.
                TouchActions action = new TouchActions((AndroidDriver) driver);
                action.doubleClick(androidElement).perform();
            }
        }
    }

    /*****************************************************
     **************  DOUBLE TAP by Coordinates  **********
     ****************************************************/
    /**
     * Simulates double tap on an element.
     * @param point x and y coordinates of the element
     */
    @Override
    public void doubleTapByCoordinates(Point point) {
        // Two separate taps are performed, each followed by a 250 ms wait, instead of one native
        // double-tap gesture.
        if (point != null) {
            int x = point.getX();
            int y = point.getY();
            Duration timeDuration250ms = Duration.ofMillis(250);

            new TouchAction((AndroidDriver) driver)
                    .tap(PointOption.point(x,y))
                    .waitAction(WaitOptions.waitOptions(timeDuration250ms))
                    .perform()
                    .tap(PointOption.point(x,y))
                    .waitAction(WaitOptions.waitOptions(timeDuration250ms))
                    .perform();
        }
    }

    /*****************************************************
     **************  DOUBLE TAP by Identifier   **********
     ****************************************************/
    /**
     * Simulates double tap on an element.
     * @param step the action step identifying the element
     */
    @Override
    public void doubleTapByIdentifier(ActionStep step) {
        // The element's top-left corner is tapped, not its centre, so a small offset element may
        // miss.
        RemoteWebElement androidElement = findElement(step);
        if (androidElement != null) {
            Point point = new Point();
            point.setX(androidElement.getRect().x);
            point.setY(androidElement.getRect().y);
            doubleTapByCoordinates(point);
        }
    }

    /**
     * Types the given data in the input field
     */
    public void inputKeys(String data){
        if (data != null){
            // Keys go to whatever currently has focus; a null value sends nothing.
            driver.getKeyboard().sendKeys(data);
        }
    }

}
