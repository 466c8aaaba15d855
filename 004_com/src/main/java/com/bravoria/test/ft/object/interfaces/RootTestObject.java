package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.CoordinateOffScreenException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.TestObjectFinder;
import com.bravoria.test.ft.script.DelayEvent;
import com.bravoria.test.ft.script.LowLevelEvent;
import com.bravoria.test.ft.script.ProcessName;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.HookInfo;
import com.bravoria.test.ft.sys.OSProcess;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.sys.graphical.LowLevelPlayer;
import com.bravoria.test.ft.sys.graphical.RootWindow;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TestWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.RectangleUtilities;
import com.bravoria.test.ft.util.StartAppInfestationUtils;
import com.bravoria.test.ft.vp.impl.Property;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * RootTestObject is the base environment of the playback hierarchy.
 *
 * <br>
 * RootTestObject is a singleton object. It enables objects that are outside the
 * context of a given window to be uniquely identified.
 * <p>
 * For example, you can identify the object at a given point on the screen by saying: 
 * RootTestObject.getRootTestObject().objectAtPoint(ptToRecord) 
 * in your script.
 * <p>
 * It also searches all of the registered domains for objects matching a set of properties
 * (see find).
 *
 */

public class RootTestObject extends ClientTestObject {

    private static FtDebug debug = new FtDebug("roottestobject");

    // PID and PROCESSNAME are used as modifiers to find() queries.
    // These queries find TestObjects that live in a particular process.
    private static final String PID = ".processId";
    /**
     * Modifier names begin with a dot, which keeps them apart from ordinary recognition property
     * names in a find() query; find() compares them with equals(), so case matters.
     */
    private static final String PROCESSNAME = ".processName";
    private static final String DOMAIN = ".domain";

	// For enablement of remote applications - use the remote window as the modifier.
	private static final String HWND = ".hwnd";	
	private static final String HANDLE = ".handle";
	/**
	 * Unlike the other modifiers this one has no leading dot, so find() also reads a plain
	 * "Handle" recognition property as a window handle.
	 */
	private static final String HANDLE_NET = "Handle";
    private static final String WIN_DOMAIN = "Win";	
    private static final String NET_DOMAIN = "Net";	
	 
    /**
     * Both singletons are created lazily with no synchronization, so two threads calling the
     * getters at the same moment could each build their own instance.
     */
    private static RootTestObject theRoot = null;
    private static ScreenTestObject theScreenTObj = null;

    // A private constructor ensures that we have only one RootTestObject
    private RootTestObject(TestObjectReference tor) {
        super(tor);
    }
    /**
     * Obtain reference to RootTestObject, which is a singleton object.
     * @return a RootTestObject.
    */
    public static RootTestObject getRootTestObject() {
        // The root is built with a null reference; every override below answers locally instead of
        // asking an application for the value.
        if (theRoot == null) {
            theRoot = new RootTestObject(null);
        }
        return theRoot;
    }

    /**
     * Obtain reference to a ScreenTestObject, 
     * which provides base access to the TO OM functionality.
     * @return a ScreenTestObject object.
    */
    public static ScreenTestObject getScreenTestObject() {
        if (theScreenTObj == null) {
            theScreenTObj = new ScreenTestObject();
        }
        return theScreenTObj;
    }

    @Override
    public boolean exists() {
        return true;
    }

    /**
     * Returns the GuiTestObject located at the parameter point.
     * <p>
     * If such an object is not found, null is returned.
     *
     * <p>   <b>Note</b>   Ensure that your application is enabled for rational functional
     * testing before you attempt to use the objectAtPoint method.
     *
     * @param screenPt The point to look at. It must
     * be a global X, Y screen coordinate.
     * @return A GuiTestObject where the parameter point is located;
     * null if such an object is not found.
     */
    public GuiTestObject objectAtPoint(Point screenPt) {
        String[] highPriorityDomains = DomainManager.getHighPriorityGuiDomains();
        String[] lowPriorityDomains = DomainManager.getLowPriorityGuiDomains();

		// High priority domains are tried first. Dynamic enablement is only attempted when they
		// find nothing, because hooking a process is costly.
		GuiTestObject guiObj = ObjectManager.guiTestObjectAtPoint(screenPt, highPriorityDomains);
		if (guiObj == null) {
			// Proceed with a different approach.
			// Determine if the point is over a window
			// outside of our control.  If it is then
			// dynamically enable the window.
			Window windowAtPoint = Window.windowAtPoint(screenPt);
			if (windowAtPoint != null) {
				try {
					// getPid() can name a process that has already ended, in which case the name
					// is null and no hook is attempted.
					String processName = OperatingSystem.getProcessName(windowAtPoint.getPid());
					if (processName != null) {
						// if process is programmed to infest dynamically
						// then infest it.
						if (DynamicEnabler.shouldInfestProcess(processName)) {
							DynamicEnabler.hookProcess(windowAtPoint);
						}
					}
				}catch(NotSupportedOnUnixException e){
				}catch (Exception e) {
					debug.error("Error dynamically enabling in objectAtPoint:\n" + e.toString());
				}
				// Now try to identify an object again.
				guiObj = ObjectManager.guiTestObjectAtPoint(screenPt, highPriorityDomains);
			}
		}
		// Low priority domains are only consulted after enablement has had its chance, so an
		// object that a high priority domain can identify wins over one from a low priority domain
		// at the same point.
		if (guiObj != null)
			return guiObj;

		// Still not able to identify object, try the low priority domains
		return ObjectManager.guiTestObjectAtPoint(screenPt, lowPriorityDomains);
    }

    public IScreen getScreen() {
        return Screen.get();
    }

    public IWindow[] getTopWindows() {
        IWindow[] windows = TestWindow.getTopWindows();
        // Callers always get an array, never null; with no top windows it has length zero.
        return (windows != null) ? windows : new IWindow[0];
    }

    /**
     * Get all of registered DomainTestObjects
     * @return an array of DomainTestObjectObjects; may be of length zero
     */
    public DomainTestObject[] getDomains() {
        return ObjectManager.getDomains();
    }

    //////////////////// Object interface methods ///////////////////////////////////////////////


    /**
     * This method always returns false as the RootTestObject is an unmapped object
     * @return false is return in all cases
     */
    @Override
    public boolean isMappedObject() {
        return false;
    }
    /**
     * @return A descriptive name for this object type, which is RootTestObject in all cases.
     */
    public String getDescriptiveName() {
        return "RootTestObject";
    }

    /**
     * RootTestObject is at the very top of hierarchy is there is no parent
     * @return This method always returns null
     */
    @Override
    public TestObject getParent() {
        return null;
    }

    /**
     * This is a NO OP in all cases
     * @return null in all cases
     */
    @Override
    public TestObject[] getOwnedObjects() {
        return null;
    }

    /**
     * This is a NO OP in all cases
     * @return null in all cases
     */
    @Override
    public Hashtable getProperties() {
        return null;
    }

    /**
    * This method is a No Op
    * @return null in all cases
    */
    @Override
    public TestObject getOwner() {
        return null;
    }

    /**
     * Determine the process ID; all processes appear under RootTestObject, so there is no pid 
     * @return null in all cases
     */
    public static String getPid() {
        return null;
    }

    /**
     * This is a NO OP in all cases
     * @return this TestObject
     */
    @Override
    public TestObject find() {
        return this;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /*                         Public explicit methods                                        */
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
 * This method returns all of the mappable test objects in the registered domains
 * that match the parameter Subitem.
 * <p>
 * If such objects are not found, a zero length array is returned.
 * <p>
 *   <b>Note</b>   Ensure that your application has been enabled for rational functional
 * testing before you attempt to use the find method.
 *
 * @param properties The qualified name property collection object
 * @return An array of matching test objects.
 */

public TestObject[] find(Subitem properties) {
    return find(properties,true);
}

@Override
public TestObject[] find(Subitem properties, boolean mappableOnly) {

	// The monitor service may be absent; every use below is guarded for null, and the outer
	// finally resets the description even when find throws.
	IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
	if (pbmon != null) 
		pbmon.setDescription(0, "find");
		
	Vector<TestObject> matches = new Vector<TestObject>();
	// Outer try to reset the playback monitor description
	try {
		// Get a property set (for qualified name matching).
		FindPropertySet propSet = FindPropertySet.generatePropertySet(properties);
		// The empty string means "no domain modifier given". Line 419 compares it by reference,
		// which works because it is the same literal.
		String domainName = "";		
    	ProcessName processName = null;
    	// A zero pid or hwnd means the modifier was not given; a real value of zero could not be
    	// told apart from "absent".
    	long pid = 0;
    	long hwnd = 0;

		// The modifiers are read in query order. Window handle enablement needs the domain, so it
		// is attempted either when the handle arrives after the domain or when the domain arrives
		// after the handle. With the handle first, line 359 is skipped and line 332 does the
		// enabling.
		FindPropertySet [] props = propSet.getChildren();
		// Iterate through the FindPropertySet checking to see if we can dynamically enable.
		for (int x = 0; x < props.length; x++) {
			// Get the property on the child out.
			String propName = "";			
			Property theProperty = props[x].getProperty();
			// Validate that property is a string
			if ((theProperty == null) || 
				((theProperty != null) &&
				 !(theProperty.getProperty() instanceof String))) {
			}
			else {
				// Determine the property and enable for process if necessary.
            	propName = (String) theProperty.getProperty();
      			if (propName.equals(PROCESSNAME)) {
      				processName = new ProcessName(theProperty.getValue());
					// Expand if process name is a regular expression
      				Vector<String> processList = new Vector<String>();
                  // A regular expression is matched against every running process name, so
                  // enablement is tried for each match; a plain name is enabled as given.
                  if (processName.isRegularExpression()) {
                      OSProcess[] processes = OperatingSystem.getProcessList();
                          for(int i=0; i < processes.length; i++) {
                           String name = processes[i].processName;
                           if(processName.equals(name))
                              processList.add(name);
                        }
				   }
                   else{
                     processList.add(processName.toString());
                   }	
					for (int i = 0 ; i < processList.size() ; i++) {
		            	// Enable the process dynamically. 
				   		try{
				         enableForTesting(processList.get(i).toString());
				        }catch(NotSupportedOnUnixException e){
				        }
				        catch(Exception e){
					        debug.error("Exception in find Dynamic Enablement:\n "+ e.toString());
				        }
					}		           
            	}            	
      			else if (propName.equals(DOMAIN)) {
      				domainName = theProperty.getValue().toString();
      				
      				// once domain name is known, check to see if hwnd property exists
		            //if so and domain is Net or Win, then enableForTesting(hwnd)
		            if(hwnd != 0  && (domainName.equals(NET_DOMAIN) || domainName.equals(WIN_DOMAIN) ) )
		            	try{
		            		enableForTesting(hwnd);
		            	}catch(NotSupportedOnUnixException e){
		            	}
		            	catch(Exception e){
		            		debug.error("Exception in find Dynamic Enablement:\n "+ e.toString());
		            	}
		                          			
      			}
      			// If there is a pid and it is an integer, remember it and enable its process.
      			else if (propName.equals(PID) && (theProperty.getValue() instanceof Integer)) {
					pid = ((Integer)theProperty.getValue()).longValue();
				   	// Enable the process with process id. 
				   	try{
				       enableForTesting (((Integer)theProperty.getValue()).intValue());
				    }catch(NotSupportedOnUnixException e){
				    }
				    catch(Exception e){
					    debug.error("Exception in find Dynamic Enablement:\n "+ e.toString());
				    }
            	}
            	// If there is a window handle and it is a long, remember it and
            	// enable it if the domain is already known.
            	else if ( (propName.equals(HWND) || 
            			propName.equals(HANDLE) || 
            			propName.equals(HANDLE_NET)) 
            			&& (theProperty.getValue() instanceof Long) ) {
					
					//save hwnd to pass to enablement if needed after domain info is known
					hwnd = ((Long) theProperty.getValue()).longValue();
					// Enable the handle dynamically with no exceptions if necessary. 
					if(domainName.equals(NET_DOMAIN) || domainName.equals(WIN_DOMAIN))
	            		try{
	            	  		enableForTesting (hwnd);
	            		}catch(NotSupportedOnUnixException e){
	            		}
	            		catch(Exception e){
            		  		debug.error("Exception in find Dynamic Enablement:\n "+ e.toString());
	            		}
            	}
			}
		} // end enable for loop

		// If we are running on Windows and we have automatic enablement turned on,
		// we will do an automatic enablement of the browsers.
		if (OperatingSystem.isWindows() && OptionManager.getBoolean("rt.automatic_enablement")) {
			if (FtDebug.DEBUG) {
				debug.verbose("INFEST_ON_DEMAND TRUE , WILL HOOK BROWSERS NOW");
			}	
			HookInfo hi = new HookInfo();
			hi = DynamicEnabler.hookBrowsers();			
			if (FtDebug.DEBUG && (hi != null)) {
				debug.verbose("Did Enablment occur? " + hi.didEnablementOccur());
			}						
		}
		DomainTestObject[] domains = getDomains();
		// domains belonging to the target processes of the started application.
		List<DomainTestObject> doms = null;
		// is start app infestation selected?
		if(StartAppInfestationUtils.isStartAppInfestationSelected() && StartAppInfestationUtils.getTotalStartAppProcesses() > 0 && !StartAppInfestationUtils.getApplicationType().equalsIgnoreCase(
				"HTML") ){
			doms = new ArrayList<DomainTestObject>();
			// get the process pids.
			for(int x=0; x < domains.length; x++){
				ProcessTestObject pTO = domains[x].getProcess();
				// Process ids are narrowed to int here and at line 411, while line 414 compares
				// the full long.
				int procId = (int)pTO.getProcessId();
				pTO.unregister();
				boolean bTestProcess = StartAppInfestationUtils.isItTargetProcess(procId);
				if(bTestProcess)
					doms.add(domains[x]);
				else
					domains[x].unregister();
 			}
			// recreate the domains object array from the subset found.
			domains = new DomainTestObject[doms.size()];
			domains = doms.toArray(domains);
			doms = null;
		}
		if (domains != null) {
			TestContext.Reference localTC = TestContext.getRunningTestContextReference();
			for (int x = 0; x < domains.length; x++) {
				try {
					// Domains in the running test context are skipped, so objects in the playback
					// process itself are never returned.
					if (!domains[x].getTestContextReference().equals(localTC)) {
						boolean findInProcess = true;
						
						// With a process modifier a domain is searched only when both the name and
						// the pid match; the ProcessTestObject fetched for the check is released
						// right away.
						if (processName != null || pid != 0) {
							findInProcess = false;
							ProcessTestObject pTO = domains[x].getProcess();
							String name = OperatingSystem.getProcessName((int)pTO.getProcessId());
							
                            if ((processName == null || processName.equals(name)) &&
						        (pid == 0 || pTO.getProcessId() == pid)	) {
								findInProcess = true;
							}
							pTO.unregister();
						}
						// The domain match ignores case, while the Net and Win checks above are
						// case sensitive.
						if (findInProcess && (domainName == "" || domains[x].getName().toString().equalsIgnoreCase(domainName))) {
							TestObject[] found = TestObjectFinder.findByPropertySet(domains[x], propSet, mappableOnly);
							if (found != null) {
								for (int z = 0; z < found.length; z++) {
									matches.add(found[z]);
								}
							}
						}						
					}
				} catch (Exception e) {
					debug.error("Exception in Find with property set:\n " + e.toString());
				}
				finally {
					// Every domain reference is released, including skipped ones and ones that
					// threw, so the proxies do not leak.
					domains[x].unregister();		
                }
			}
		}
	} finally {
		if (pbmon != null)
			pbmon.resetDescription();
	}
	
    TestObject[] result = matches.toArray(new TestObject[0]);
    // The optional logging runs after the monitor reset, over the final array.
    if (OptionManager.getBoolean("rt.log_bounded_test_objects_details")) {
	    ObjectManager.logBoundedTestObjectsCreated(result);
    }
    return result;

}

/**
 * This method dynamically enables a process for functional testing.
 * @param processName The process name of the application under test
 */
public boolean enableForTesting(String processName) {
	// Enable the process dynamically

    HookInfo hi = DynamicEnabler.hookProcess(processName);
    // if enablement has failed on Windows and the name has no .exe extension,
    // add on .exe and try again
    if ( (hi == null || !hi.success()) && OperatingSystem.isWindows()) {
    	// The ".exe" retry happens once, only on Windows, and only when the name lacks that
    	// suffix; the check is case sensitive, so "APP.EXE" gains a second extension.
    	if (!processName.endsWith(".exe")) {
    		processName += ".exe";
    		hi = DynamicEnabler.hookProcess(processName);
    	}
    }
    
    if ((hi != null) && hi.success())
    	return true;
    else
    	return false;
}
/**
 * This method dynamically to enables a process for functional testing.
 * @param processId The process id of the application under test
 */
public boolean  enableForTesting(int processId) {
    HookInfo hi = DynamicEnabler.hookProcess(processId);
    if ((hi != null) && hi.success())
    	return true;
    else
    	return false;	
}

/**
 * This method dynamically to enables a process for functional testing.
 * @param windowHandle The window handle of the application under test
 */
public boolean  enableForTesting(long windowHandle) {
	//Create the Window and hook its process
    Window win = new Window(windowHandle);
    HookInfo hi = DynamicEnabler.hookProcess(win);
    if ((hi != null) && hi.success())
    	return true;
    else
    	return false;	
}

public void emitLowLevelEvent(LowLevelEvent event) {
	try {
        LowLevelPlayer.setLowLevelPlayback(true);
        // Delays are zeroed so the event plays back with no extra pauses. The finally restores
        // normal playback mode and the configured delays even if emit throws.
        LowLevelPlayer.setDelays(0, 0, 0, 0, 0, 0);
        event.emit();
	}
	finally {
        LowLevelPlayer.setLowLevelPlayback(false);
        LowLevelPlayer.setDelaysFromOptions();
	}	
	
}

// Each DelayEvent is given the time the previous event took to emit
// before it is emitted itself.
public void emitLowLevelEvent(LowLevelEvent[] events) {
	IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
	
	try {
		if (pbmon != null)
			pbmon.setDescription(0, "Emitting Low Level Events");
	    LowLevelPlayer.setLowLevelPlayback(true);
	    LowLevelPlayer.setDelays(0, 0, 0, 0, 0, 0);
	
	    // Track event elapsed time between 2 events.
	    long eventStartTime = 0, eventEndTime = 0;
	
	    for (int i = 0; i < events.length; i++) {
	        // Each DelayEvent receives how long the event before it took to emit, so its own wait
	        // can take that time into account. A DelayEvent in first position receives 0. Example:
	        // if the previous emit ran from 1000 ms to 1030 ms, the delay receives 30.
	        if (events[i] instanceof DelayEvent) {
	        	// Set the elapsed time for the delay event.
	            ((DelayEvent)events[i]).setElapsedTime((int)(eventEndTime - eventStartTime));
	        }
	        eventStartTime = System.currentTimeMillis();
	        events[i].emit();
	        eventEndTime = System.currentTimeMillis();
	    }
	}
	finally {
	    LowLevelPlayer.setLowLevelPlayback(false);
	    LowLevelPlayer.setDelaysFromOptions();
		if (pbmon != null)
			pbmon.resetDescription();
	}
}	

   /**
    * This method creates a Buffered Image of the desktop screen. 
    * The area that gets captured is the whole screen.
    * @return Buffered Image of the desktop screen.
    */
   public BufferedImage getScreenSnapshot() 
   {
      Screen theScreen = Screen.get();
      Rectangle screenRect = theScreen.getScreenRectangle();
      return getScreenSnapshot(screenRect);
   }

   /**
    * This method creates a Buffered Image of the desktop screen capturing
    * the specified region.  If the rectangle passed is outside of the bounds
    *  of the screen a CoordinateOffScreenException will be thrown.
    * @param rect The bounding rectangle of the region
    * @return Buffered Image of the desktop screen
    */
   public BufferedImage getScreenSnapshot(Rectangle rect)
   {
   		return getScreenSnapshot(rect,false);
   }
   /** This method creates a Buffered Image of the desktop screen,
    * depending on the value of clipToVisibleArea argument.
    * @param rect The bounding rectangle of the region
    * @param clipToVisibleArea Flag for clipping the rectanlge to the available area
    * @return Buffered Image of the desktop screen
    */
   public BufferedImage getScreenSnapshot(Rectangle rect, boolean clipToVisibleArea)
   {
      Screen theScreen = Screen.get();
      Rectangle screenRect = theScreen.getScreenRectangle();
      
      // Only the right and bottom edges are checked against the screen size; a rectangle with a
      // negative x or y passes this test.
      if (!((rect.x + rect.width) > screenRect.width) && !((rect.y + rect.height) > screenRect.height))
      {
          //Screen capture is within the screen bounds
      }
      else
      {
          if(clipToVisibleArea)
          {
              if (FtDebug.DEBUG)
                 debug.debug("Rectangle " + rect +" is off-screen clipping it to visible area");
              // Clipping intersects with the root window rectangle, which may not be the rectangle
              // checked above.
              rect = RectangleUtilities.intersection(rect, RootWindow.get().getScreenRectangle());
          }
          else
          {
             throw new CoordinateOffScreenException();
          }
      }
      BufferedImage screenSnap = null;
      try
      {
          Robot theOtherRobot = new Robot();
          // An AWTException or SecurityException from Robot, for example on a headless system, is
          // logged, and null is returned instead of an exception.
          screenSnap = theOtherRobot.createScreenCapture(rect);
      }
      catch(Exception e)
      {
          debug.error("Screen Snapshot Error: " + e.toString());
      }
      return screenSnap;
   }

   /**
    * This method creates a Buffered Image using Lead Tools of the desktop screen 
    * captuing the region provided.  The image is also
    * backed up in the file passed in the second argument.
    * @param rect The bounding rectangle of the region
    * @param fileName Name of the file to backup screenshot.
    * @return Buffered Image of the desktop screen under the specified
    *         Rectangle area, or null if the capture failed.
    */
     public BufferedImage getScreenSnapshot(Rectangle rect, String fileName)
    {
      
       BufferedImage screenSnap = null;
       try
       {
           // The file backup and the image both come from LeadImage; any failure results in null
           // rather than an exception.
           screenSnap = LeadImage.capture(rect,fileName);
       }
       catch(Exception e)
       {
           debug.error("Screen Snapshot Error: " + e.toString());
       }
       return screenSnap;
    }


}
