/*
 * Logs a warning when the test object being acted on sits under a browser test object, a Chrome
 * top-level window is open, and no test context reports HtmlDomain as supported.
 * warnAboutBrowserSetup finds the object's map entry through the script definition and the shared
 * object map, and checks the class name of its top parent. It then combines
 * isChromeBrowserWindowOpen and isHtmlDomainSupportedInTestContext.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.object.interfaces.IWindow;
import com.bravoria.test.ft.object.manager.TestObjectMethodInvoker;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * <h3>Overview</h3>
 * ManageEnablementLog type class is used to issue warning message if the 
 * option for the browser setup is not aligned with browser playback.
 */
public class ManageEnablementLog {
	private static FtDebug debug = new FtDebug("ObjectNotFoundExceptionHandler");
	/**
	 * Only the two-argument constructor sets this; warnAboutBrowserSetup reads the current test
	 * object from it, so it needs an instance built that way.
	 */
	TestObjectMethodInvoker tomi = null;
	
	public ManageEnablementLog(RationalTestScript script, ITestObjectMethodState testObjectMethodState) {
		tomi = (TestObjectMethodInvoker)testObjectMethodState;
	}
	
	public ManageEnablementLog() {
	}

	public void warnAboutBrowserSetup(IScriptDefinition scriptDefinition, ObjectMap objectMap){
		String mapId = scriptDefinition.getMapId(tomi.getTestObject().getNameInScript());
		SpyMappedTestObject oMapObject = null;
		String className = null;
		try {
			oMapObject = objectMap.getSharedInstance(mapId);
			className = oMapObject.getTopParent().getTestObjectClassName();
			if(! className.endsWith("BrowserTestObject"))
				return;
		} catch (Exception e) {
			debug.stackTrace("Exception ocurred - ", e, 1);
		}
			if(isChromeBrowserWindowOpen() && ! isHtmlDomainSupportedInTestContext())
				RationalTestScript.logWarning(Message.fmt("browser.errormsg2"));
	}
	
	public boolean isHtmlDomainSupportedInTestContext(){
		TestContext.Reference[] refs = TestContext.getTestContexts();
		for (int i=0; i < refs.length; i++)  {
			if(refs[i].isDomainSupported("HtmlDomain")){
				return true;
			}
		}
		return false;
	}
	
	public boolean isChromeBrowserWindowOpen(){
		IWindow[] windows = RationalTestScript.getTopWindows();
		for(int i=0; i < windows.length; i++){
			if(isChromeWindow(windows[i].getWindowClassName()))
      	return true;
		}
		return false;
	}

	public boolean isChromeWindow(String className){
		// Matches any window class that contains Chrome_WidgetWin, or one that is exactly
		// Chrome_RenderWidgetHostHWND.
		if(className.indexOf("Chrome_WidgetWin") >= 0 || className.equals("Chrome_RenderWidgetHostHWND"))
			return true;
		else
			return false;
	}

	public boolean isHtmlDomainCreated(TestContext.Reference ref) {
		Object[] domains = ref.getSupportedDomainNames();
		for (int i = 0; i < domains.length; i++) {
			if(domains[i].equals("Html"))
				return true;
		}
		return false;
	}
}
