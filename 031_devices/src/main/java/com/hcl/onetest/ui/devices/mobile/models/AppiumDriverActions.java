/*
 * Carries out taps, clicks, hovers, text entry, long presses, swipes, scrolls and property reads
 * against an Appium session. Most methods return an IActionResult that is a success, E1001 when no
 * element was found, or E1002 when the action itself threw. Identifier-based methods resolve an
 * ActionStep or ControlInformation through findElement, which uses XPath for the xpath keys and
 * otherwise the subclass's findElementByLocatorExpression, with a second try after hiding an
 * Android or iOS soft keyboard. The element then goes to the matching element-based method.
 * Several of those branch on the automationName capability: for "windows" they drive the real
 * desktop mouse with java.awt.Robot, relative to the window in hwnd. Otherwise they send Selenium
 * Actions or W3C touch pointer sequences through the driver.
 */
package com.hcl.onetest.ui.devices.mobile.models;

import com.hcl.onetest.ui.devices.models.ControlInformation;
import com.hcl.onetest.ui.playback.models.ActionResult;
import com.hcl.onetest.ui.playback.models.IActionResult;
import com.hcl.onetest.ui.windows.jna.util.WindowAppCoordinates;
import com.sun.jna.platform.win32.WinDef;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.interactions.Pause;
import org.openqa.selenium.interactions.PointerInput;
import org.openqa.selenium.interactions.Sequence;
import org.openqa.selenium.interactions.touch.TouchActions;

public abstract class AppiumDriverActions {

    /**
     * Pixels kept clear of the bottom edge when adjustPointAsPerScreenHeightIfRequired clamps a
     * swipe coordinate.
     */
    private static final int DEVICE_HEIGHT_MARGIN = 2;

    /**
     * Native handle of the desktop window under test; the Robot paths read the window's left and
     * top through it, so setHwnd must be called before those paths run.
     */
    private WinDef.HWND hwnd;
    /**
     * Session that every action goes through; its automationName capability picks between the
     * Robot path and the Actions or touch path.
     */
    public AppiumDriver driver;

    public AppiumDriverActions(AppiumDriver driver) {
        this.driver = driver;
    }

    /**
     * tap action
     */
    public IActionResult tapByElement(WebElement webElement) {
        // A plain click is tried first; if it throws, the tap is retried as an Actions
        // move-to-element plus click, and only a second failure yields E1002.
        try {
            webElement.click();
            return ActionResult.successResult();
        } catch (Exception e) {
            try {
                new Actions(this.driver).moveToElement(webElement).click().perform();
                return ActionResult.successResult();
            } catch (Exception e1) {
                return ActionResult.error().errorcode("E1002").result();
            }
        }

    }

    /**
     * tap action
     */
    public IActionResult tapByIdentifier(ActionStep objElm) {
        // A null from findElement, after its keyboard retry, becomes E1001 without any tap being
        // attempted.
        WebElement webElement = this.findElement(objElm);
        if (webElement != null) {
            return this.tapByElement(webElement);
        }
        return ActionResult.error().errorcode("E1001").result();

    }

    /**
     * hover action
     *
     * @param webElement
     * @return
     */
    public IActionResult hoverByElement(WebElement webElement) {
        try {
            // Any capability value other than the exact string "windows", including null, takes
            // the Actions hover path.
            if (!"windows".equals(this.driver.getCapabilities().getCapability("automationName"))) {
                // This is a non-windows android / IOS appium driver, so we can perform actions
                // here

                Actions action = new Actions(this.driver);
                action.moveToElement(webElement).perform();
                return ActionResult.successResult();
            }

            // java.awt.Robot cannot be constructed in a headless JVM, so headless mode is switched
            // off first; if Robot still fails, the result is E1002.
            System.setProperty("java.awt.headless", "false");
            try {
                Robot robot = new Robot();
                org.openqa.selenium.Point location = webElement.getLocation();
                Dimension size = webElement.getSize();
                org.openqa.selenium.Point windowPosition = this.driver.manage().window().getPosition();
                // The screen point is the window origin plus the element's location plus half its
                // size, using integer division; e.g. window at (100, 50) and element at (20, 30)
                // sized 41 by 10 gives (140, 85).
                int centerX = windowPosition.getX() + location.getX() + size.getWidth() / 2;
                int centerY = windowPosition.getY() + location.getY() + size.getHeight() / 2;
                robot.mouseMove(centerX, centerY);
                return ActionResult.successResult();
            } catch (AWTException e) {
                return ActionResult.error().errorcode("E1002").result();
            }
        } catch (Exception e) {
            // Any exception other than AWTException ends here as a plain failureResult, not an
            // E1002 error.
            return ActionResult.failureResult();
        }
    }

    /**
     * Resolves the step with findElement and hovers the element; a missing element yields E1001.
     */
    public IActionResult hoverByIdentifier(ActionStep objElm) {
        WebElement webElement = this.findElement(objElm);
        if (webElement != null) {
            return this.hoverByElement(webElement);
        }
        return ActionResult.error().errorcode("E1001").result();
    }

    /**
     * click by element action
     *
     * @param webElement
     * @return
     */
    public IActionResult clickByElement(WebElement webElement) {
        // Unlike tapByElement there is no Actions fallback: the first exception from click becomes
        // E1002.
        try {
            webElement.click();
            return ActionResult.successResult();
        } catch (Exception e) {
            return ActionResult.error().errorcode("E1002").result();
        }

    }

    /**
     * click by element action
     *
     * @param objElm
     * @return
     */
    public IActionResult clickByIdentifier(ActionStep objElm) {
        // A failed lookup maps to E1001; clickByElement already turns click errors into E1002.
        WebElement webElement = findElement(objElm);
        if (webElement != null) {
            try {
                return this.clickByElement(webElement);
            } catch (Exception e) {
                return ActionResult.error().errorcode("E1002").result();
            }

        }
        return ActionResult.error().errorcode("E1001").result();

    }

    /**
     * click by co-ordinate action
     *
     * @param objElm
     * @param x
     * @param y
     * @return
     */
    public IActionResult clickByCoordinates(ActionStep objElm, int x, int y) {
        // The element may be null here; the overload below reports that as E1001.
        final WebElement webElement = this.findElement(objElm);
        return clickByCoordinates(webElement, x, y);
    }

    /**
     * click by co-ordinate
     *
     * @param webElement
     * @param x
     * @param y
     * @return
     */
    public IActionResult clickByCoordinates(WebElement webElement, int x, int y) {
        if (webElement != null) {
            try {
                // On Windows the click lands at the offsets measured from the window's top-left
                // corner read through hwnd, e.g. a window at left 200, top 100 with x 15 and y 40
                // clicks screen point (215, 140).
                if ("windows".equals(this.driver.getCapabilities().getCapability("automationName"))) {
                    // Windows desktop application: drive the real mouse relative to the window
                    System.setProperty("java.awt.headless", "false");
                    try {
                        Robot robot = new Robot();
                        robot.mouseMove(WindowAppCoordinates.getWindowCoordinate(this.getHwnd()).left + x,
                            WindowAppCoordinates.getWindowCoordinate(this.getHwnd()).top + y);
                        // Press then release of button 1 makes one left click at the position just
                        // moved to.
                        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                    } catch (AWTException e) {
                        return ActionResult.error().errorcode("E1002").result();
                    }

                }else {
                    Actions action = new Actions(this.driver);
                    // On other platforms the click lands at the given offsets relative to the
                    // element, as Selenium's moveToElement defines them.
                    action.moveToElement(webElement, x, y).click().perform();
                }

                return ActionResult.successResult();
            } catch (Exception e) {
                return ActionResult.error().errorcode("E1002").result();
            }
        } else {
            return ActionResult.error().errorcode("E1001").result();
        }

    }

    /**
     * tap by co-ordinate
     * @param webElement
     * @param x
     * @param y
     * @return
     */
    public IActionResult tapByCoordinates(WebElement webElement, int x, int y) {
        if (webElement != null) {
            try {
                // The tap lands at the x and y offsets from the element's top-left corner, as
                // given by getRect.
                int xCoords = webElement.getRect().getX() + x;
                int yCoords = webElement.getRect().getY() + y;

                PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

                // The finger moves at once to the absolute viewport point, then presses and lifts
                // with no pause in between, which gives a short tap.
                Sequence tap = new Sequence(finger, 1)
                    .addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), xCoords, yCoords))
                    .addAction(finger.createPointerDown(0)).addAction(finger.createPointerUp(0));

                this.driver.perform(Collections.singletonList(tap));

                return ActionResult.successResult();
            } catch (Exception e) {
                return ActionResult.error().errorcode("E1002").result();
            }
        } else {
            return ActionResult.error().errorcode("E1001").result();
        }
    }

    /**
     * double click action
     *
     * @param webElement
     * @return
     */
    public IActionResult doubleClickByElement(WebElement webElement) {
        if (webElement != null) {
            // On Windows the Robot clicks twice at the pointer's current position without moving
            // it, so the pointer must already be over the target.
            if ("windows".equals(this.driver.getCapabilities().getCapability("automationName"))) {
                System.setProperty("java.awt.headless", "false");
                Robot robot;
                try {
                    robot = new Robot();
                    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);

                } catch (AWTException e) {
                    return ActionResult.error().errorcode("E1002").result();
                }

                return ActionResult.successResult();
            } else {
                try {
                    Actions action = new Actions(this.driver);
                    // On other platforms Selenium's doubleClick moves to the element and
                    // double-clicks it; any failure becomes E1002.
                    action.doubleClick(webElement).perform();
                    return ActionResult.successResult();
                } catch (Exception e) {
                    return ActionResult.error().errorcode("E1002").result();
                }
            }
        } else {
            return ActionResult.error().errorcode("E1001").result();
        }
    }

    /**
     * double click by identifier action
     *
     * @param objElm
     * @return
     */
    public IActionResult doubleClickByIdentifier(ActionStep objElm) {

        // A null from findElement is passed on, and doubleClickByElement reports it as E1001.
        WebElement webElement = this.findElement(objElm);
        return this.doubleClickByElement(webElement);
    }

    /**
     * double click by co-ordinates action
     *
     * @param webElement
     * @param args
     */
    public void doubleClickByCoordinates(WebElement webElement, Point args) {
        // Returns nothing and catches nothing, so lookup or driver errors reach the caller; args
        // gives offsets relative to the element.
        int x = args.getX();
        int y = args.getY();
        Actions action = new Actions(this.driver);
        action.moveToElement(webElement, x, y).doubleClick().perform();
    }

    /**
     * right click by co-ordinates
     *
     * @param webElement
     * @param args
     */
    public void rightClickByCoordinates(WebElement webElement, Point args) {
        // Same shape as doubleClickByCoordinates but sends a context click; exceptions reach the
        // caller.
        int x = args.getX();
        int y = args.getY();
        Actions action = new Actions(this.driver);
        action.moveToElement(webElement, x, y).contextClick().perform();
    }

    /**
     * right click by element
     *
     * @param webElement
     * @return
     */
    public IActionResult rightClickByElement(WebElement webElement) {
        // On Windows, button 3 is pressed and released at the pointer's current position, so the
        // pointer must already be over the target.
        if ("windows".equals(this.driver.getCapabilities().getCapability("automationName"))) {
            System.setProperty("java.awt.headless", "false");
            Robot robot;
            try {
                robot = new Robot();
                robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
            } catch (AWTException e) {
                return ActionResult.error().errorcode("E1002").result();
            }
        } else {
            // Exceptions from this Actions path are not caught here, so they reach the caller
            // rather than becoming E1002.
            Actions action = new Actions(this.driver);
            action.contextClick(webElement).perform();
        }

        return ActionResult.successResult();
    }

    /**
     * right click by identifier
     *
     * @param objElm
     */
    public void rightClickByIdentifier(ActionStep objElm) {
        WebElement webElement = this.findElement(objElm);
        this.rightClickByElement(webElement);

    }

    /**
     * set value in elm
     *
     * @param objElm
     * @param val
     * @return
     */
    public IActionResult setInput(ActionStep objElm, String val) {
        WebElement webElement = this.findElement(objElm);
        return this.setInput(webElement, val);
    }

    /**
     * set value in elm
     *
     * @param webElement
     * @param val
     * @return
     */
    public IActionResult setInput(WebElement webElement, String val) {
        if (webElement != null) {
            // Clearing first leaves the field holding exactly val afterwards, not val added to the
            // old text.
            this.clearText(webElement);
            webElement.sendKeys(val);
            return ActionResult.successResult();
        }
        return ActionResult.error().errorcode("E1001").result();

    }

    /**
     * clear text box
     *
     * @param webElement
     */
    private void clearText(WebElement webElement) {
        // When clear throws, the text is removed by keys instead: Home moves the caret to the
        // start, Shift with End selects to the end, and Delete removes the selection.
        try {
            webElement.clear();
        } catch (Exception e) {
            webElement.sendKeys(Keys.HOME);
            // Joining Shift and End into one string keeps Shift held while End is pressed, which
            // turns the caret move into a selection.
            webElement.sendKeys("" + Keys.SHIFT + Keys.END);
            webElement.sendKeys(Keys.DELETE);
        }

    }

    /**
     * Subclass lookup for any locator key other than xpath or xpathProp; findElement(ActionStep)
     * treats a null return like a miss and retries.
     */
    abstract WebElement findElementByLocatorExpression(ActionStep objElm);

    /**
     * Same lookup for ControlInformation; findElement(ControlInformation) retries only on
     * exceptions, so a null return is passed straight back.
     */
    abstract WebElement findElementByLocatorExpression(ControlInformation controlDetail);

    /**
     * Returns the platform-specific name of the given attribute
     *
     * @param atrString
     * @return
     */
    abstract String getAttributeName(String atrString);

    /**
     * This method will return the element, including if the element currently have keyboard view which hide the
     * element
     *
     * @param objElm
     * @return Return worbelement object
     */
    public WebElement findElement(ActionStep objElm) {
        // Makes two attempts: a direct lookup, then a second lookup after hiding the soft keyboard
        // if the first returned null or threw; when no keyboard was showing, the second step
        // returns null at once.
        try {
            WebElement webElement = getElement(objElm);
            if (webElement != null) {
                return webElement;
            }
            return getElementByDismissingKeyboard(objElm);
        } catch (Exception e) {
            return getElementByDismissingKeyboard(objElm);
        }
    }

    /**
     * This will find the list of elements based on the class name
     *
     * @param objElm
     * @return
     */
    public List<WebElement> findElementsByClassName(ActionStep objElm) {
        // The step's value is used directly as the class name; an empty list, not null, means no
        // match.
        return this.driver.findElements(By.className(objElm.getValue()));
    }

    /**
     * This will return object based on Key and value of the object
     *
     * @param objElm
     * @return
     */
    public WebElement getElement(ActionStep objElm) {
        // The key match ignores case, so "XPath" or "XPATHPROP" also go to By.xpath;
        // driver.findElement throws rather than returning null when nothing matches.
        if (objElm.getKey().equalsIgnoreCase("xpath") || objElm.getKey().equalsIgnoreCase("xpathProp")) {
            return this.driver.findElement(By.xpath(objElm.getValue()));
        }
        return findElementByLocatorExpression(objElm);
    }

    /**
     * Unlike the ActionStep version, a null from getElement is returned without the keyboard
     * retry; only an exception triggers that retry.
     */
    public WebElement findElement(ControlInformation controlDetail) {
        try {
            return getElement(controlDetail);
        } catch (Exception e) {
            return getElementByDismissingKeyboard(controlDetail);
        }
    }

    public WebElement getElement(ControlInformation controlDetail) {
        if (controlDetail.getKey().equalsIgnoreCase("xpath") || controlDetail.getKey().equalsIgnoreCase("xpathProp")) {
            return this.driver.findElement(By.xpath(controlDetail.getValue()));
        }
        return findElementByLocatorExpression(controlDetail);
    }

    private WebElement getElementByDismissingKeyboard(ControlInformation controlDetail) {
        try {
            // If no keyboard was shown there is nothing new to try, so null is returned without a
            // second lookup; any failure in the retry also becomes null.
            if (!this.isKeyboardDismissed()) {
                return null;
            }
            return getElement(controlDetail);
        } catch (Exception ex) {
            return null;
        }


    }

    /**
     * Mirrors the ControlInformation variant for ActionStep: errors and a missing keyboard both
     * yield null.
     */
    private WebElement getElementByDismissingKeyboard(ActionStep objElm) {
        try {
            if (!this.isKeyboardDismissed()) {
                return null;
            }
            return getElement(objElm);
        } catch (Exception ex) {
            return null;
        }

    }

    private boolean isKeyboardDismissed() {
        // Returns true only when an Android or iOS driver reported a visible keyboard and
        // hideKeyboard was called; any other driver type gives false.
        if (this.driver instanceof AndroidDriver && ((AndroidDriver)this.driver).isKeyboardShown()) {
            ((AndroidDriver)this.driver).hideKeyboard();
            return true;
        } else if (this.driver instanceof IOSDriver && ((IOSDriver)this.driver).isKeyboardShown()) {
            ((IOSDriver)this.driver).hideKeyboard();
            return true;
        }

        return false;
    }

    /**
     * press by element
     *
     * @param ele
     * @param time
     */
    public void pressByElement(WebElement ele, long time) {
        // The long is a count of whole seconds, e.g. 3 holds the press for three seconds.
        this.pressByElement(ele, Duration.ofSeconds(time));
    }

    private void pressByElement(WebElement ele, Duration time) {
        Dimension screenSize = ele.getSize();
        int x = 0, y = 0;

        // Presses the element's centre, e.g. location (10, 20) and size 100 by 50 press (60, 45);
        // getRect is used only when getLocation returns null.
        if (ele.getLocation() != null) {
            x = (ele.getLocation().getX()) + (screenSize.width / 2);
            y = (ele.getLocation().getY()) + (screenSize.height / 2);
        } else {
            x = (ele.getRect().getX()) + (screenSize.width / 2);
            y = (ele.getRect().getY()) + (screenSize.height / 2);
        }

        final PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");
        // Moves to the point, presses, holds for the given duration with a Pause, then lifts;
        // LEFT.asArg() is button 0, the same button the taps use.
        final Sequence tap = new Sequence(finger, 1)
            .addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), x, y))
            .addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()))
            .addAction(new Pause(finger, time))
            .addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));

        this.driver.perform(Collections.singletonList(tap));
    }

    /**
     * press by co-ordinates
     *
     * @param x
     * @param y
     * @param time
     */
    public void pressByCoordinates(int x, int y, long time) {
        // x and y are absolute viewport coordinates, and time is in whole seconds, as in the
        // public pressByElement.
        final PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

        final Sequence tap = new Sequence(finger, 1)
            .addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), x, y))
            .addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()))
            .addAction(new Pause(finger, java.time.Duration.ofSeconds(time)))
            .addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));

        this.driver.perform(Collections.singletonList(tap));
    }

    /**
     * swipe from element
     *
     * @param objelm
     * @param x
     * @param y
     * @return
     */
    public IActionResult swiperfromElement(ActionStep objelm, int x, int y) {
        // Resolves the step and delegates to swipeFromElement, which reports a missing element as
        // E1001.
        WebElement webElement = this.findElement(objelm);
        return swipeFromElement(webElement, x, y);
    }

    /**
     * swipe from element
     *
     * @param webElement
     * @param x
     * @param y
     * @return
     */
    public IActionResult swipeFromElement(WebElement webElement, int x, int y) {
        if (webElement != null) {
            try {
                // The swipe starts at the element's centre and ends at the absolute point (x, y).
                int startX = webElement.getLocation().getX() + webElement.getSize().getWidth() / 2;
                int startY = webElement.getLocation().getY() + webElement.getSize().getHeight() / 2;

                // Only the y values are clamped to the screen height, while x is sent as given;
                // e.g. with height 800, a target y of 850 becomes 798.
                startY = adjustPointAsPerScreenHeightIfRequired(startY);
                y = adjustPointAsPerScreenHeightIfRequired(y);


                final PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");
                // The finger travels for 1000 ms between press and lift, so the gesture is a drag
                // across the screen rather than a tap.
                Sequence sequence = new Sequence(finger, 1)
                    .addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), startX, startY))
                    .addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()))
                    .addAction(finger.createPointerMove(Duration.ofMillis(1000), PointerInput.Origin.viewport(), x, y))
                    .addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));

                this.driver.perform(Collections.singletonList(sequence));
                return ActionResult.successResult();
            } catch (Exception e) {
                return ActionResult.error().errorcode("E1002").result();
            }
        }

        return ActionResult.error().errorcode("E1001").result();
    }

    /**
     * swipe using start x,y and destination x,y
     *
     * @param args
     * @return
     */
    public IActionResult swipeByCoordinates(DoublePoint args) {
        try {
            // Sx and Sy give the start point and Dx and Dy the end point, all in viewport pixels.
            int startX = args.getSx();
            int startY = args.getSy();
            int x = args.getDx();
            int y = args.getDy();

            // As in swipeFromElement, only the y values are clamped; a y equal to the height stays
            // as it is because the test is strictly greater.
            startY = adjustPointAsPerScreenHeightIfRequired(startY);
            y = adjustPointAsPerScreenHeightIfRequired(y);

            final PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");
            Sequence sequence = new Sequence(finger, 1)
                .addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), startX, startY))
                .addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()))
                .addAction(finger.createPointerMove(Duration.ofMillis(1000), PointerInput.Origin.viewport(), x, y))
                .addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));

            this.driver.perform(Collections.singletonList(sequence));
            return ActionResult.successResult();
        } catch (Exception e) {
            return ActionResult.error().errorcode("E1002").result();
        }

    }

    /**
     * long press
     *
     * @param objElm
     * @return
     */
    public IActionResult longTapByIdentifier(ActionStep objElm) {
        WebElement webElement = this.findElement(objElm);
        return this.longTapByElement(webElement);
    }

    /**
     * long tap by element
     *
     * @param webElement
     * @return
     */
    public IActionResult longTapByElement(WebElement webElement) {
        try {
            // The hold time is given in milliseconds. A null element throws inside that
            // call and is caught here as E1002.
            this.pressByElement(webElement, Duration.ofMillis(250));
            return ActionResult.successResult();
        } catch (Exception e) {
            return ActionResult.error().errorcode("E1002").result();
        }
    }


    /**
     * double tap by co-ordinates
     *
     * @param xpath
     */
    public void doubleTapByCoordinates(String xpath) {
        // The string is used as an XPath, and a miss shows up as an exception from
        // driver.findElement, which this method does not catch; a match is double-tapped through
        // TouchActions.
        if (xpath != null) {
            WebElement elm = this.driver.findElement(By.xpath(xpath));
            if (elm != null) {
                new TouchActions(this.driver).doubleClick(elm).perform();
            }
        }
    }

    /**
     * double tap by co-ordinates
     *
     * @param point
     * @return
     */
    public IActionResult doubleTapByCoordinates(Point point) {
        try {
            if (point != null) {

                final int x = point.getX();
                final int y = point.getY();

                final PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");

                // One move, then two press-and-lift pairs with no pause, all at the same viewport
                // point, so the device receives two quick taps.
                final Sequence tap = new Sequence(finger, 1)
                    .addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), x, y))
                    .addAction(finger.createPointerDown(0))
                    .addAction(finger.createPointerUp(0))
                    .addAction(finger.createPointerDown(0))
                    .addAction(finger.createPointerUp(0));

                this.driver.perform(Collections.singletonList(tap));
                return ActionResult.successResult();
            }
            // A null point is reported as E1002 here, not E1001.
            return ActionResult.error().errorcode("E1002").result();

        } catch (Exception e) {
            return ActionResult.error().errorcode("E1002").result();
        }

    }

    /**
     * double tap by identifier
     *
     * @param objElm
     * @return
     */
    public IActionResult doubleTapByIdentifier(ActionStep objElm) {
        WebElement webElement = this.findElement(objElm);
        // A miss gives E1001 before any rect is read.
        if (webElement != null) {
            return this.doubleTapByElement(webElement);
        }
        return ActionResult.error().errorcode("E1001").result();
    }

    /**
     * double tap by element
     *
     * @param ele
     * @return
     */
    public IActionResult doubleTapByElement(WebElement ele) {
        // Like tapByCoordinates with zero offsets, this uses the element's top-left corner, not its centre.
        Point point = new Point(ele.getRect().x, ele.getRect().y);
        return this.doubleTapByCoordinates(point);
    }

    /**
     * set value in elm
     *
     * @param objElm
     * @param val
     * @return
     */
    public IActionResult setValue(ActionStep objElm, String val) {
        WebElement webElement = this.findElement(objElm);
        return this.setValue(webElement, val);
    }

    /**
     * set the value in a element presend using the sendkeys method
     *
     * @param webElement
     * @param val
     * @return
     */
    public IActionResult setValue(WebElement webElement, String val) {
        if (webElement != null) {
            // Nothing is cleared first, so val is added to whatever text the field already holds,
            // unlike setInput.
            webElement.sendKeys(val);
            return ActionResult.successResult();
        }
        return ActionResult.error().errorcode("E1001").result();

    }

    /**
     * This method will return the current device time (iOS driver only)
     *
     * @return
     */
    public String getCurrentDate() {
        // The cast requires an IOSDriver; any other driver type makes it throw ClassCastException.
        return ((IOSDriver) this.driver).getDeviceTime();
    }

    /**
     * This method will find the element, if it couldn't find it will
     * scroll down
     *
     * @param xpath
     * @return
     */
    public WebElement getElementByXpathWithScroll(String xpath) {

        // findElements returns an empty list instead of throwing, so no try block is needed; a
        // match found at once means no scrolling happens.
        List<WebElement> list = this.driver.findElements(By.xpath(xpath));
        if (!list.isEmpty()) {
            return list.get(0);
        }
        // On a miss the view is first swiped up four times to reach the top, then swiped down step
        // by step, so the page is searched from its start.
        this.moveToTop();
        return scrollToDown(xpath);
    }

    /**
     * This method will move on the top of the page
     */
    private void moveToTop() {
        for (int i = 0; i < 4; i++) {
            this.scrollUp();
        }
    }

    /**
     * scroll up
     */
    private void scrollUp() {
        Dimension size = this.driver.manage().window().getSize();

        // The finger goes from the middle to 70% of the window height, moving down so the content
        // scrolls up; e.g. a 1080 by 1920 window swipes from (540, 960) to (540, 1344) after a
        // 1000 ms hold.
        int startX = size.getWidth() / 2;
        int startY = size.getHeight() / 2;

        int endX = size.getWidth() / 2;
        int endY = size.getHeight() * 70 / 100;

        final PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");
        Sequence sequence = new Sequence(finger, 1)
            .addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), startX, startY))
            .addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()))
            .addAction(new Pause(finger, java.time.Duration.ofMillis(1000)))
            .addAction(finger.createPointerMove(Duration.ofMillis(1000), PointerInput.Origin.viewport(), endX, endY))
            .addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
        this.driver.perform(Collections.singletonList(sequence));
    }

    /**
     * This method will scroll down and will try to find out the element
     * It will return the element if successful and when given number of
     * tries fails, it will return null.
     *
     * @param xpath
     * @return
     */
    private WebElement scrollToDown(String xpath) {

        // This check before any swipe returns the element when it is already on screen after
        // moveToTop.
        List<WebElement> list = this.driver.findElements(By.xpath(xpath));
        if (!list.isEmpty()) {
            return list.get(0);
        }
        // At most seven downward swipes, each followed by a fresh search; null comes back only
        // after all seven miss.
        for (int i = 0; i < 7; i++) {
            Dimension size = this.driver.manage().window().getSize();

            int startX = size.getWidth() / 2;
            // The finger goes from 70% to 10% of the height, moving upward so the content scrolls
            // down; e.g. height 1920 swipes from y 1344 to y 192, and the size is re-read on each
            // pass.
            int startY = size.getHeight() * 70 / 100;

            int endX = size.getWidth() / 2;
            int endY = size.getHeight() / 10;

            final PointerInput finger = new PointerInput(PointerInput.Kind.TOUCH, "finger");
            Sequence sequence = new Sequence(finger, 1)
                .addAction(finger.createPointerMove(Duration.ZERO, PointerInput.Origin.viewport(), startX, startY))
                .addAction(finger.createPointerDown(PointerInput.MouseButton.LEFT.asArg()))
                .addAction(new Pause(finger, java.time.Duration.ofMillis(1000)))
                .addAction(finger.createPointerMove(Duration.ofMillis(1000), PointerInput.Origin.viewport(), endX, endY))
                .addAction(finger.createPointerUp(PointerInput.MouseButton.LEFT.asArg()));
            this.driver.perform(Collections.singletonList(sequence));
            list = this.driver.findElements(By.xpath(xpath));
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * perform vp step
     *
     * @param objElm
     * @param propName
     * @return
     */
    public IActionResult performVpStep(ActionStep objElm, String propName) {
        // A missing element reaches performVPByElement as null and becomes E1001.
        WebElement webElement = this.findElement(objElm);
        return this.performVPByElement(webElement, propName);
    }

    /**
     * perform vp action by web element
     *
     * @param webElement
     * @param propName
     * @return
     */
    public IActionResult performVPByElement(WebElement webElement, String propName) {
        // E1001 covers a missing element, a property name that getParamValue does not map, and an
        // attribute that reads back as null.
        if (webElement != null) {
            String result = this.getParamValue(webElement, propName);
            if (result != null) {
                return ActionResult.success().property(result).result();
            }
        }
        return ActionResult.error().errorcode("E1001").result();
    }

    /**
     * This method will return the parameter value based on the input param
     *
     * @param webElement
     * @param propName
     * @return
     */
    protected String getParamValue(final WebElement webElement, String propName) {

        // propName is compared in lower case, so "Name" and "NAME" match; "name" and "content"
        // both read the visible text, and "id" reads resource-id directly, not through
        // getAttributeName.
        switch (propName.toLowerCase()) {
            case "name":
            case "content":
                return webElement.getText();
            case "id":
                return webElement.getAttribute("resource-id");
            case "class":
                return webElement.getAttribute(this.getAttributeName("class"));
            case "enabled":
                return webElement.getAttribute("enabled");
            case "visible":
                // A missing attribute parses as false; for WindowsActions the parsed flag is
                // inverted, e.g. an attribute of "true" returns "false".
                Boolean value = Boolean.parseBoolean(webElement.getAttribute(this.getAttributeName("visible")));
                if (this instanceof WindowsActions) {
                    value = !value;
                }
                return Boolean.toString(value);
            case "checked":
                return webElement.getAttribute("checked");
            // Returns "true" without reading the element; performVPByElement calls this only for a
            // non-null element.
            case "exist":
                return "true";

            // Unknown property names give null, which performVPByElement reports as E1001.
            default:
                return null;
        }
    }

    /**
     * This will adjust the co-ordinates if it is more than Screen height
     * @param coordinate
     * @return
     */
    public int adjustPointAsPerScreenHeightIfRequired(int coordinate) {

        // Coordinates past the window height are pulled to height minus DEVICE_HEIGHT_MARGIN, e.g.
        // 900 with height 800 becomes 798; values at or below the height, including negatives,
        // pass through unchanged.
        final int screeenHeight = this.driver.manage().window().getSize().getHeight();
        if (coordinate > screeenHeight) {
            coordinate = screeenHeight - DEVICE_HEIGHT_MARGIN;
        }
        return coordinate;
    }

    public WinDef.HWND getHwnd() {
        return hwnd;
    }

    public void setHwnd(WinDef.HWND hwnd) {
        this.hwnd = hwnd;
    }

    /**
     * Moves the desktop pointer to (dx, dy) measured from the window's top-left corner read
     * through hwnd, without pressing any button.
     */
    public IActionResult mouseMove(final WebElement webElement, int dx, int dy) {
        System.setProperty("java.awt.headless", "false");

        try {
            final Robot robot = new Robot();
            robot.mouseMove(WindowAppCoordinates.getWindowCoordinate(getHwnd()).left + dx, WindowAppCoordinates.getWindowCoordinate(getHwnd()).top + dy);
        } catch (AWTException e) {
            return ActionResult.error().errorcode("E1002").result();
        }

        return ActionResult.successResult();
    }


    /**
     * The Robot presses at the pointer's current position, moves to the window-relative point (dx,
     * dy), then releases, so the pointer must already rest on the item being dragged.
     */
    public IActionResult dragElement(final WebElement webElement, int dx, int dy) {
        System.setProperty("java.awt.headless", "false");

        try {
            final Robot robot = new Robot();
            robot.mousePress(InputEvent.BUTTON1_MASK);
            robot.mouseMove(WindowAppCoordinates.getWindowCoordinate(getHwnd()).left + dx, WindowAppCoordinates.getWindowCoordinate(getHwnd()).top + dy);
            robot.mouseRelease(InputEvent.BUTTON1_MASK);
        } catch (AWTException e) {
            return ActionResult.error().errorcode("E1002").result();
        }

        return ActionResult.successResult();
    }
}
