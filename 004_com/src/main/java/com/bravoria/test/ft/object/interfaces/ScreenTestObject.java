package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.ocr.OcrExtensionUtil;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.bravoria.test.ft.vp.VerificationPointException;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.ft.vp.impl.TestData;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class ScreenTestObject extends GuiTestObject
{
    /**
     * An instance field, unlike the static logger in RootTestObject, so every ScreenTestObject has
     * its own.
     */
    private FtDebug debug = new FtDebug("ScreenTestObject");

    public ScreenTestObject()
    {
        // The screen wraps the root singleton, so creating it also creates the root if there is
        // none yet.
        super(RootTestObject.getRootTestObject());
    }

    @Override
    public Rectangle getScreenRectangle()
    {
        // Only the default toolkit's size is used, from the origin, so on a multi-monitor setup
        // this covers just the primary screen area that the toolkit reports.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  
        return new Rectangle(0, 0, screenSize.width, screenSize.height);
    }

    @Override
    public boolean ensureObjectIsVisible()
    {
        // The screen is always visible, so no scrolling or activation is ever attempted.
        return true;
    }

    @Override
    public String getObjectClassName()
    {
        return this.getClass().getName();
    }

    @Override
    public ScriptCommandFlags getScriptCommandFlags()
    {
        return null;
    }

    @Override
    public boolean isMappedObject()
    {
        return false;
    }

    @Override
    public Hashtable getTestDataTypes()
    {
        return null;
    }

    //--------------------------------------------------------------------------------

   /**
    * This method is a No Op
    * This method should not be called and the method exists only to conform to
    * GuiTestObject inheritance
    * @return null in all cases.
    */

    @Override
    public Hashtable getProperties()
    {
        return null;
    }

   /**
    * This method provides the recognition properties for checking existence of the desktop
    * window. 
    * @return a table holding the name "Screen".
    */
    @Override
    public Hashtable getRecognitionProperties()
    {
    	// The single name property is all a screen needs for recognition, since there is only one.
    	HashtableEx result = new HashtableEx();
        result.put("name", "Screen");            
        return result;
    }

    //--------------------------------------------------------------------------------

   /**
    * This method is used to get a rectangle specifying the region of the screen visible to the user.
    * @return the rectangle bounding the inclusive coordinates for the region of the screen visible to the user.
    */
    @Override
    public Rectangle getVisibleArea()
    {
        return getScreenRectangle();
    }


//--------------------------------------------------------------------------------

  /**
    * This method compares the screens image with the specified verification point.
    * @param baseline the VerificationPoint which is compared with the Screen.
    * @return true if the image on the Screen matches the image corresponding to the VerificationPoint,
    * false otherwise.
    */

    
    public boolean performTest(IFtVerificationPoint baseline)
    {
        boolean successful;
        // Zero delay and zero maximum test time mean one comparison with no retries.
        successful = performTest(baseline, 0.0, 0.0, true);
        return successful;
    }

    //--------------------------------------------------------------------------------

  /**
    * This method compares the screens image with the specified verification point.
    * @param baseline the VerificationPoint which is compared with the Screen.
    * @param compareTrueEqualsPass true indicates that when the VerificationPoint comparison returns true, the VerificationPoint will be considered successful.
    * @return the result of the verification point test
    */
    public boolean performTest(IFtVerificationPoint baseline, boolean compareTrueEqualsPass)
    {
        boolean successful;
        successful = performTest(baseline, 0.0, 0.0, compareTrueEqualsPass);
        return successful;
    }

   /**
    * This method compares the screens image with the specified verification point.
    * @param baseline the VerificationPoint which is compared with the Screen.
    * @param delayBetweenRetries delayBetweenRetries indicates the delay between each successive re-verification attempt
    * @param maximumTestTime indicates how long the baseline will retry the verification before giving up.
    * @return the result of the verification point test
    */
    public boolean performTest(IFtVerificationPoint baseline, double delayBetweenRetries, double maximumTestTime)
    {
        return performTest(baseline, delayBetweenRetries, maximumTestTime, true);
    }
   


   /**
    * This method compares the screens image with the specified verification point.
    * @param baseline the VerificationPoint which is compared with the Screen.
    * @param delayBetweenRetries delayBetweenRetries indicates the delay between each successive re-verification attempt
    * @param maximumTestTime indicates how long the baseline will retry the verification before giving up.
    * @param compareTrueEqualsPass true indicates that when the VerificationPoint comparison returns true, the VerificationPoint will be considered successful.
    * @return the result of the verification point test
    */
    public boolean performTest(IFtVerificationPoint baseline, double delayBetweenRetries, double maximumTestTime, boolean compareTrueEqualsPass)
    {
         // A null baseline is rejected before any loading, and the message is logged as well as
         // thrown.
         if (baseline == null) {
       	   	String msg = Message.fmt("testobject.perform_test.requires_non_null_baseline");
       	   	debug.warning(msg);
       	   	throw new IllegalArgumentException(msg);      	
        }
         if (baseline instanceof FtVerificationPoint){
	        // A null load result passes the type check but fails below with a
	        // NullPointerException.
	        TestData basedata = (TestData)((FtVerificationPoint)baseline).load(FtVerificationPoint.BASELINE);
	        if (basedata != null && !(basedata instanceof TestData)) {
	          throw new VerificationPointException(Message.fmt("vp.dynamic.unknown_expected_type", ((FtVerificationPoint)baseline).getVPName()));
	        }
        	// Only an image VP whose description is "Screen" is accepted, so VPs recorded against
        	// other objects cannot be replayed against the screen.
        	if (!( basedata.getDataType().equals("image") && basedata.getDescription().equals("Screen")  )){
            	String msg = Message.fmt("screen.perform_test.requires_screenvp");
            	debug.warning(msg);
            	throw new IllegalArgumentException(msg);
        	}
        	((FtVerificationPoint)baseline).setData(FtVerificationPoint.OBJECT_UNDER_TEST, this);
         }
         // Baselines that are not FtVerificationPoint skip both validation and binding and go
         // straight to the test.
         return baseline.performTest(delayBetweenRetries, maximumTestTime, compareTrueEqualsPass);

    }

    //--------------------------------------------------------------------------------

  /**
    * This method performs OCR of the text on the screen.
    * @param input the String input which needs to be located on the screen.
    * @param rectangle the Rectangle which is compared with the Screen.
    * @return array of rectangle on the screen which match the input string.
    */
    public Rectangle[] getScreenRectangleForText(String input,Rectangle rectangle) 
    {
    	OcrExtensionUtil ocr = new OcrExtensionUtil();
	    BufferedImage image = RootTestObject.getRootTestObject().getScreenSnapshot(rectangle);
	    // OCR coordinates are relative to the captured image, so the loop below shifts them by the
	    // region's origin. Example: a hit at (5,7) in a capture taken at (100,200) becomes
	    // (105,207). A null image or result would fail here.
	    Rectangle[] rect = ocr.getRectForText(image,input);
	    //Add this offset as Screenshot gives the coordinates replative to the Image
	    for(int i = 0; i < rect.length; i++)
		{
			rect[i].x = rect[i].x + rectangle.x;
			rect[i].y = rect[i].y + rectangle.y;
		}
	    return rect;
    }


    @Override
    public int hashCode()
    {
        // Every ScreenTestObject has the same hash, in line with there being a single screen; keep
        // it consistent with equals.
        return 1923456;
    }

    protected boolean isScreenTestObject()
    {
        return true;
    }
}
