/*
 * Wraps a GUI element and forwards each query or action to its proxy through invokeProxy, naming
 * the proxy method by string and, for overloads, by a signature such as "(L.Point;)". Queries like
 * isShowing or getScreenRectangle call invokeProxy directly and unbox or cast the result. Each
 * mouse action (click, drag, hover, mouseMove and their variants) goes through
 * invokeProxyWithGuiDelay instead. That method notifies the top script's simplified action, waits
 * the GUI delay, optionally logs the action with the object's name, role and a screenshot, and
 * notifies again afterwards. The image methods capture a screen rectangle and can also save it as
 * a JPEG file.
 */
package com.bravoria.test.ft.object.interfaces;

import com.ibm.rational.test.ft.extensions.ISimplifiedTestScriptAction;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Anchor;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Property;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.sys.graphical.TestWindow;
import com.bravoria.test.ft.util.FileUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class GuiTestObject extends ClientTestObject implements IGraphical  {
    /**
     * One debug channel shared by all instances. Its messages and stack traces report problems
     * that the methods below swallow rather than rethrow.
     */
    private static FtDebug debug = new FtDebug("GuiTestObject");
    
    /**
     * Each constructor passes its arguments unchanged to ClientTestObject. The class adds no
     * instance state of its own.
     */
    public GuiTestObject(SpyMappedTestObject obj) {
        super(obj);
    }

    public GuiTestObject(SpyMappedTestObject obj, TestObject parent) {
        super(obj, parent);
    }
    public GuiTestObject(SpyMappedTestObject obj, TestObject parent, long scriptCommandFlags) {
        super(obj, parent, scriptCommandFlags);
    }
    public GuiTestObject(TestObjectReference testObjRef) {
        super(testObjRef);
    }
    public GuiTestObject(TestObject cloneObject) {
        super(cloneObject);
    }

    public GuiTestObject() {
        super();
    }
    public boolean isShowing() {
        Object result = invokeProxy("isShowing");
        // The proxy result is unboxed directly, so it is expected to be a Boolean.
        return ((Boolean)result).booleanValue();
    }
    
    public boolean isEnabled()  {
        Object result = invokeProxy("isEnabled", null, null, true);
        return ((Boolean)result).booleanValue();
    }
    
    public boolean isOpaque() {
        Object result = invokeProxy("isOpaque");
        return ((Boolean)result).booleanValue();
    }
    
    public Object getChildAtPoint(Point pt) {
        // The point is wrapped in a one-element array that matches the single Point in the
        // signature string.
        return (GuiTestObject) invokeProxy("getChildAtPoint", "(L.Point;)", new Object[] {pt});
    }
    
    public boolean hasFocus() {
        Object result = invokeProxy("hasFocus");
        return ((Boolean)result).booleanValue();
    }
    
    public boolean isPointInObject(Point pt) {
        Object[] objs = {pt};
        Object result = invokeProxy("isPointInObject", "(L.Point;)", objs);
        return ((Boolean)result).booleanValue();
    }

    /**
     * Tries to scroll the object into view, but only logs a failure and still captures the visible
     * area. Any exception, including a null area reaching setBounds, is logged and turns into a
     * null return.
     */
    public BufferedImage getImage(String fname) {
        // Starts as an empty rectangle. setBounds then copies the visible area's values into it.
        Rectangle rect = new Rectangle(0, 0, 0, 0);
        BufferedImage image = null;
        
        if (!ensureObjectIsVisible())
            debug.debug("getImage() : ensureVisible returned false");

        try {
            rect.setBounds(getVisibleArea());
            image = getImage(rect, fname);
        } catch (Exception e) {
            debug.stackTrace("Exception in getImage", e, 2);
        }
        return image;
    }

    /**
     * Captures the given screen rectangle. When fname is non-empty, it also writes the capture to
     * that path in JPEG format whatever the extension.
     */
    public BufferedImage getImage(Rectangle rect, String fname) {
        BufferedImage image = null;
        File fl = null;
        // Rectangle.isEmpty is true when width or height is zero or less, e.g. (10,10,0,50). Such
        // rectangles return null without any capture.
        if (rect == null || rect.isEmpty()) {
            debug.debug("TestObject.getImage(Rectangle) : Error!! Rectangle is null!!");
            return null;
        }
        debug.debug("TestObject.getImage : rectangle is " + rect);
        image = LeadImage.capture(rect, fname);
        // Both a null and an empty name mean "capture only, write no file". The name is still
        // passed to LeadImage.capture above.
        if ((fname != null) && (!fname.equals("")))
            fl = new File(fname);
        else
            fl = null;

        if ((image != null) && (fl != null)) {
            try {
                // A write failure is only logged, and the captured image is still returned.
                ImageIO.write(image, "jpeg", fl);
            } catch (IOException e) {
                debug.stackTrace("Exception saving the image to File", e, 2);
            }
        }
        return image;
    }

    /**
     * Prefers the clipped rectangle, the part of the object actually on screen. It falls back to
     * the full screen rectangle when the clipped one is null or has zero width or height. The
     * fallback itself may be null.
     */
    public Rectangle getVisibleArea() {
        Rectangle rect = (Rectangle) invokeProxy("getClippedScreenRectangle");

        if (rect == null || rect.isEmpty()) {
            debug.debug("Clipped rect is not valid, call getScreenRect");
            rect = (Rectangle) invokeProxy("getScreenRectangle");
        }

        return rect;
    }
    
    public Rectangle getScreenRectangle() {
        return (Rectangle) invokeProxy("getScreenRectangle");
    }
    
    public Rectangle getClippedScreenRectangle() {
        return (Rectangle) invokeProxy("getClippedScreenRectangle");
    }
    
    
    public Point getScreenPoint() {
        return (Point) invokeProxy("getScreenPoint");
    }
    
    public Point getScreenPoint(Point pt) {
        Object[] objs = {pt};
        return (Point) invokeProxy("getScreenPoint", "(L.Point;)", objs);
    }
   
    /**
     * Runs one GUI action on the proxy, wrapped in pre-action and post-action hooks, a delay and
     * optional logging. Once the top script's simplified action has received processPreAction, the
     * finally block calls processPostAction even if the action throws.
     */
    protected Object invokeProxyWithGuiDelay(String method, String methodSignature, Object [] args)  {
        // Both flags stay false when there is no log, which turns off name and role lookup and all
        // screenshots.
        boolean isLogGuiActionEnabled = false;
        boolean isLogScreenSnapShotEnabled = false;
        ILog ilog = rational_ft_impl.getLog();
        if (null != ilog) {
            isLogGuiActionEnabled = ilog.isLogGuiActionEnabled(method);
            isLogScreenSnapShotEnabled = ilog.isLogScreenSnapshotActionEnabled();
        }
        // A post-action screenshot is taken only when snapshot logging is on and the install
        // option is set. Otherwise, with snapshot logging on, the screenshot is taken before the
        // action.
        boolean logScreenSnapShotPostAction = isLogScreenSnapShotEnabled && FtInstallOptions.getBooleanOption("com.bravoria.test.ft.preferences.logscreenshotpostaction", false);
        
        RationalTestScript topScript = RationalTestScript.getTopScript();
        ISimplifiedTestScriptAction scriptAction = null;
        if (topScript != null) {
        	scriptAction = topScript.getSimplifiedAction();
        	if (scriptAction != null) {
        		scriptAction.processPreAction(this,isLogScreenSnapShotEnabled);	
        	}
        }
        
        // The delay comes after the pre-action hook and before any logging work or the proxy call.
        ObjectManager.delayBeforeGuiAction();
        String objectRole = null;
        String objectToString = null;
        // Status 2 is logged after a normal return and status 0 after a RuntimeException. The
        // pre-action message uses 3.
        int actionStatus = 2;
        BufferedImage screenImage = null;
        if (isLogGuiActionEnabled || isLogScreenSnapShotEnabled ) {
            try {
                // Mapped objects take their name from the script and their role from the map's
                // "#role" property. Other objects ask the proxy without firing events and keep
                // only String results.
                if (isMappedObject()) {
                    if (isLogScreenSnapShotEnabled && !logScreenSnapShotPostAction) {
                        try {
                            // A snapshot is taken whether exists is true or false. The check only
                            // decides whether a debug message is written.
                            if (ObjectManager.exists(this)) {
                                screenImage = RootTestObject.getRootTestObject().getScreenSnapshot();
                            } else {
                                if (FtDebug.DEBUG) {
                                    debug.debug("exists returned false , still  proceeding with screen snapshot ");
                                }
                                screenImage = RootTestObject.getRootTestObject().getScreenSnapshot();
                            }
                        }  catch (java.lang.Throwable f) {
                            debug.stackTrace("Error in taking snapshot", f, 2);
                        }
                    }
                    objectToString = getNameInScript();
                    objectRole = (String) getPropertyFromMap("#role");
                } else {
                    Object returnValue = ObjectManager.invokeProxyWithoutFiringEvents(this, "getDescriptiveName", null, null, false);
                    if (returnValue != null) {
                        if (returnValue instanceof String) {
                            objectToString = (String) returnValue;
                        }
                    }
                    returnValue =  ObjectManager.invokeProxyWithoutFiringEvents(this, "getRole", null, null, false);
                    if (returnValue != null) {
                        if (returnValue instanceof String) {
                            objectRole = (String) returnValue;
                        }
                    }
                }
            } catch (Exception e) { 
            }
        }
        ILogMessage preActionMsg = null;
        // The pre-action message is built and handed to the log before the action runs. If this
        // fails it is logged at level 0 and the action still runs.
        try {
            preActionMsg = ilog.createGUIActionMessage(3, method, methodSignature, args, objectRole, objectToString);
            ilog.processPreGuiAction(this,preActionMsg);
        } catch (java.lang.Throwable f) {
            debug.stackTrace("Error in preGuiActionMessage", f, 0);
        }
        Object returnValue = null;
        try {
            // A RuntimeException marks the action as failed and is rethrown. The finally block
            // below still logs the failed action and runs the post-action hook.
            returnValue = invokeProxy(method, methodSignature, args);
        } catch (RuntimeException e) {
            actionStatus = 0;
            throw e;
        } finally {
            if (isLogGuiActionEnabled || isLogScreenSnapShotEnabled) {
                // Defaults keep the logged message complete: an empty name and a generic role
                // text.
                if (objectToString == null) {
                    objectToString = "";
                }
                if (objectRole == null){
                    objectRole = Message.fmt("rft.found.test.object");
                }
                try {
                    // In post-action mode the screen is captured only now, so the logged image
                    // shows the state after the action.
                    if(logScreenSnapShotPostAction ){
                        if (FtDebug.DEBUG) {
                            debug.debug("Capturing the  Screenshot post action");
                        }
                        screenImage = RootTestObject.getRootTestObject().getScreenSnapshot();
                    }
                    ilog.writeGUIAction(ilog.createGUIActionMessage(actionStatus, method, methodSignature, args, objectRole, objectToString,screenImage));
                    // processPostGuiAction is paired with processPreGuiAction and runs only if the
                    // pre-action message was created.
                    if (preActionMsg != null) {
                        ilog.processPostGuiAction(preActionMsg);
                    }
                } catch (Exception e) {
                    debug.stackTrace("Error in logging actions", e, 2);
                }
            }
        
            if (topScript != null && scriptAction != null) {
            	scriptAction.processPostAction(this);
            }
        }
        return returnValue;
    }
    protected Object invokeProxyWithGuiDelay(String method)  {
        return invokeProxyWithGuiDelay(method, null, null);
    }
    /**
     * A null proxy result counts as "not visible".
     */
    public boolean ensureObjectIsVisible() {
        Object result = invokeProxy("ensureObjectIsVisible");        
        if ( result == null )
            return false;
        else
            return ( ( Boolean ) result ).booleanValue();
    }
    
    public void click() {
        invokeProxyWithGuiDelay("click");
    }
    
	/**
	 * Only HTML web UI objects forward this to the proxy. Any other object returns false without a
	 * proxy call.
	 */
	public boolean switchTo(){
		boolean returnvalue = false;
		if(isHtmlWebui()){
			returnvalue = ((Boolean)invokeProxyWithGuiDelay("switchTo")).booleanValue();
		}
		return returnvalue;
	}

    public void click(MouseModifiers modifiers) {
        invokeProxyWithGuiDelay("click", "(L.MouseMods;)", new Object[] {modifiers});
    }
    
    public void click(Point pt) {
        invokeProxyWithGuiDelay("click", "(L.Point;)", new Object[] {pt});
    }
    
    public void click(MouseModifiers modifiers, Point pt) {
        invokeProxyWithGuiDelay("click", "(L.MouseMods;L.Point;)", new Object[] {modifiers, pt});
    }
    
    public void doubleClick() {
        invokeProxyWithGuiDelay("doubleClick");
    }
    
    public void doubleClick(MouseModifiers modifiers) {
        invokeProxyWithGuiDelay("doubleClick", "(L.MouseMods;)", new Object[] {modifiers});
    }
    
    public void doubleClick(Point pt) {
        invokeProxyWithGuiDelay("doubleClick", "(L.Point;)", new Object[] {pt});
    }
    
   public void doubleClick(MouseModifiers modifiers, Point pt) {
        invokeProxyWithGuiDelay("doubleClick", "(L.MouseMods;L.Point;)", new Object[] {modifiers, pt});
    }
    
    public void nClick(int clicks, MouseModifiers modifiers, Point pt) {
        // The click count is boxed to fit the Object array. It matches the leading "I" in the
        // signature string.
        Object[] objs = {new Integer(clicks), modifiers, pt};
        invokeProxyWithGuiDelay("nClick", "(IL.MouseMods;L.Point;)", objs);
    }
    
    public void drag() {
        invokeProxyWithGuiDelay("drag");
    }
    
    public void drag(MouseModifiers modifiers) {
        invokeProxyWithGuiDelay("drag", "(L.MouseMods;)", new Object[] {modifiers});
    }
    
    public void drag(Point fromPt, Point toPt) {
        invokeProxyWithGuiDelay("drag", "(L.Point;L.Point;)", new Object[] {fromPt, toPt});
    }
    
    public void drag(MouseModifiers modifiers, Point fromPt, Point toPt) {
        Object[] objs = {modifiers, fromPt, toPt};
        invokeProxyWithGuiDelay("drag", "(L.MouseMods;L.Point;L.Point;)", objs);
    }
    
    public void nClickDrag(int times, MouseModifiers modifiers, Point clickDragPt, Point initialAnchor) {
        // Same layout as nClick, with a second point after the click point: an int count, the
        // modifiers, then two points.
        Object[] objs = {new Integer(times), modifiers, clickDragPt, initialAnchor};
        invokeProxyWithGuiDelay("nClickDrag", "(IL.MouseMods;L.Point;L.Point;)", objs);
    }
    
    public void dragToScreenPoint(Point pt) {
        invokeProxyWithGuiDelay("dragToScreenPoint", "(L.Point;)", new Object[] {pt});
    }
    
    public void dragToScreenPoint(Point pressPt, Point pt) {
        invokeProxyWithGuiDelay("dragToScreenPoint", "(L.Point;L.Point;)", new Object[] {pressPt, pt});
    }
    
    public void dragToScreenPoint(MouseModifiers modifiers, Point pressPt, Point pt) {
        Object[] objs = {modifiers, pressPt, pt};
        invokeProxyWithGuiDelay("dragToScreenPoint", "(L.MouseMods;L.Point;L.Point;)", objs);
    }

    public void nClickDragToScreenPoint(int times, MouseModifiers modifiers, Point objectPoint, Point screenPoint) {
        Object[] objs = {new Integer(times), modifiers, objectPoint, screenPoint};
        invokeProxyWithGuiDelay("nClickDragToScreenPoint", "(IL.MouseMods;L.Point;L.Point;)", objs);
    }

    public void mouseMove(Point pt) {
        invokeProxyWithGuiDelay("mouseMove", "(L.Point;)", new Object[] {pt});
    }
    
    public void mouseMove(MouseModifiers modifiers, Point pt) {
        invokeProxyWithGuiDelay("mouseMove", "(L.MouseMods;L.Point;)", new Object[] {modifiers, pt});
    }
    
    public void hover(double delayTime) {
        // The delay is boxed as a Double, matching the "(D)" signature.
        invokeProxyWithGuiDelay("hover", "(D)", new Object[] {new Double(delayTime)});
    }
    
    public void hover(double delayTime, Point pt) {
        Object[] objs = {new Double(delayTime), pt};
        invokeProxyWithGuiDelay("hover", "(DL.Point;)", objs);        
    }

    public void hover() {
        invokeProxyWithGuiDelay("hover");
    }
    
    public void hover(Point pt) {
        invokeProxyWithGuiDelay("hover", "(L.Point;)", new Object[] {pt});
    }

    /**
     * Clicks a radio button child found by the given subitem. A single Property is wrapped into an
     * anchored Anchor. An Anchor is used as is. Null and any other subitem type throw
     * UnsupportedSubitemException. The role constraint is then appended, e.g. an Anchor holding
     * [name=Yes] becomes one holding [name=Yes, #Role=RadioButton].
     */
    public void clickRadio(Subitem childProperties) {
       if (childProperties == null) {
        throw new com.bravoria.test.ft.UnsupportedSubitemException(childProperties);
       }
       // The cast through Object lets the instanceof test compile even when the compiler treats
       // Subitem and Property as unrelated types.
       if ((Object) childProperties instanceof Property) {
          childProperties = new Anchor(true,new Property[]{(Property) (Object) childProperties});
       } else if (!(childProperties instanceof Anchor)) {
         throw new com.bravoria.test.ft.UnsupportedSubitemException(childProperties);
    }

    Anchor properties;
    Property[] prop;
    properties = (Anchor) childProperties;
    prop = properties.getProperties();
    int count = prop.length;
    // A new array one slot longer is built so the caller's Anchor properties are not changed.
    Property [] newProperties = new Property[count+1];
    for (int i = 0; i < count; i++) {
      newProperties[i] = prop[i];
    }
    newProperties[count] = new Property("#Role","RadioButton");

    // The anchored flag of the original Anchor is kept.
    properties = new Anchor(properties.getAnchored()
            ,newProperties);

    findAndInvokeProxy(properties,
                       "click",null,null,true);
   }

    /**
     * Scrolling into view is a best-effort step, and its failure is ignored.
     */
    public BufferedImage getScreenSnapshot() {
        	
       	try { 
       		invokeProxy("scrollIntoView"); 
       	} catch(Exception e){}
           
           try { 
               // For HTML web UI objects the proxy returns the path of an image file. The file is
               // read, deleted as a temp file, and its image returned. A null or empty path
               // returns null. Any exception in this block, including from isHtmlWebui, becomes
               // UnableToPerformActionException.
               if (isHtmlWebui()){
            	   String imageLocation = (String) invokeProxy("getScreenSnapshot");
            	   if(imageLocation!=null && !imageLocation.isEmpty()){
            		   BufferedImage screenShot = ImageIO.read(new File(imageLocation));
            		   FileUtil.deleteTempFile(imageLocation);
            		   return screenShot;
            	   } else {
            		   return null;
            	   }
               }
        } catch(Exception e){
        			throw new com.bravoria.test.ft.UnableToPerformActionException(Message.fmt("getscreensnapshot.unabletoperformactionexception"));
        		}
            // Other objects capture their clipped screen rectangle through the root object. An
            // empty rectangle, meaning nothing on screen, throws instead of returning an empty
            // image.
            Rectangle rect = getClippedScreenRectangle();
            if(rect.isEmpty()){
    			throw new com.bravoria.test.ft.UnableToPerformActionException(Message.fmt("getscreensnapshot.unabletoperformactionexception"));
            }	
            return RootTestObject.getRootTestObject().getScreenSnapshot(rect,true);
    }  
    
    public boolean canTakeVP(){
    	return ((Boolean)invokeProxy("canTakeVP")).booleanValue();
    }
    
    public IWindow getIWindow(){
    	// The proxy's handle is unboxed from a Long, and a new TestWindow wraps it on every call.
    	long handle = ((Long)invokeProxy("getHandle")).longValue();
    	TestWindow tmpwindow = new TestWindow(handle);
    	return tmpwindow;
    }
    public String getRole() {
    	// Only a String result counts as a role. Null or any other type returns null.
    	Object objRole = invokeProxy("getRole");
    	if(objRole != null && objRole instanceof String)
    	    return (String)objRole;
    	else
    		return null;
    	
    }
}
