package com.ibm.rational.test.ft.tools.interfaces;

import com.ibm.rational.ft.exception.handler.IObjectFinderDialog;
import com.ibm.rational.ft.exception.handler.IScriptExceptionHandler;
import com.ibm.rational.ft.exception.handler.IStartAppDialog;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * Utility class enabling one to use several of the Rational Functional Tester UI tools from script code.
 */
public class FtTools {
	/**
	 * Created eagerly when the class loads, so the extension registry lookup runs once and a
	 * missing provider leaves every getter returning null for the life of the process.
	 */
	public static FtTools INSTANCE = new FtTools();
	
	/**
	 * Id of the extension point searched for the provider that supplies the tool services.
	 */
	private static final String FT_GUI_CLIENT_SERVICE 	    	=    "com.ibm.rational.test.ft.clientbase.FtTools";
	/**
	 * Only a configuration element whose attribute equals this class name exactly is accepted as
	 * the provider.
	 */
	private static final String FT_GUI_CLIENT_PROVIDER 	    	=    "com.ibm.rational.test.ft.tools.provider.FtToolsProvider";
	/**
	 * Used both as the attribute that names the provider and as the attribute passed to
	 * createExecutableExtension.
	 */
	private static final String FT_GUI_CLIENT_CLASS_NAME    	=    "FtToolsServiceProvider";
	
	/**
	 * Stays null when no provider was found or loading it threw; every getter then returns null.
	 */
	private IGuiClientServices guiClientService = null;
	
	/**
	 * Cached after the first non-null lookup; a null result is not cached, so the lookup is
	 * retried on the next call.
	 */
	private IEnabler IsEnablerInstace = null;
    
    
    /**
     * Private so that INSTANCE is the only instance and the provider is looked up only once.
     */
    private FtTools() {
    	this.guiClientService = getGuiClientService();
    }
    
    /**
     * Returns null when no provider is loaded, so every typed getter below can return null and
     * callers must check.
     */
    private IGuiClient getGuiService(String serviceName) {
        if (this.guiClientService != null) {
        	return this.guiClientService.getService(serviceName);
        }
        return null;
    }
	
	/**
	 * Get instance of the System AutomationTypes dialog
	 * @return an instance of the IAppConfig interface, which allows you to invoke the AutomationTypes dialog from script code.
	 */
	public IAppConfig getAppConfig() {
		// The cast throws ClassCastException if the provider registers an object of another type
		// under this name.
		return (IAppConfig)getGuiService(IGuiClientServices.APP_CONFIG_TOOL);
	}
	
	/**
	 * Get instance of the Object Library dialog
	 * @return an instance of the IObjectLibTool interface, which allows you to invoke the Object Library dialog from script code.
	 */
	public IObjectLibTool gestObjectLibTool() {
	    return (IObjectLibTool)getGuiService(IGuiClientServices.OBJECT_LIB_TOOL);
    }
	
	/**
	 * Get instance of the Unexpected Window dialog
	 * @return an instance of the IUnexpectedWindowTool interface, which allows you to invoke the Unexpected Window dialog from script code.
	 */
	public IUnexpectedWindowTool getUnexpectedWindowTool() {
		return (IUnexpectedWindowTool)getGuiService(IGuiClientServices.UNEXPECTED_WINDOW_TOOL);
    }

	/**
	 * Get instance of Display
	 * @return an instance of the IClientDisplay interface, which allows you to display various messages to the user
	 */
	public IClientDisplay getDisplay() {
	    return (IClientDisplay)getGuiService(IGuiClientServices.DISPLAY_CLASS);
	}
	
	/**
	 * Get instance of the ScriptInsertCommand dialog
	 * @return an instance of the IScriptInsert interface, which allows you to display the ScriptInsertCommand dialog
	 */
	public IScriptInsert getScriptInsert() {              
        return (IScriptInsert)getGuiService(IGuiClientServices.SCRIPT_INSERT_COMMAND);
	}
	
	/**
	 * Get instance of the ScriptInsertVP dialog
	 * @return an instance of the IScriptInsertVP interface, which allows you to Insert one of the predefined verification point scripts 
	 * into the current script.
	 */
	public IScriptInsertVP getScriptInsertVP() {            
        return (IScriptInsertVP)getGuiService(IGuiClientServices.SCRIPT_INSERT_VP);
	}
	
	/**
	 * Get instance of the CreateTestObject dialog
	 * @return an instance of the ICreateTestObject interface, which allows you to display and interact with the CreateTestObject dialog
	 */
	public ICreateTestObject getCreateTestObject() {               
        return (ICreateTestObject)getGuiService(IGuiClientServices.CREATE_TEST_OBJECT);
	}
	
	/**
	 * Get instance of the CreateVP dialog
	 * @return an instance of the ICreateVP interface, which allows you to display and interact with the CreateVP dialog
	 */
	public ICreateVP getVP() {             
        return (ICreateVP)getGuiService(IGuiClientServices.CREATE_VP);
	}
	
	/**
	 * Get instance of the Datapool Driver dialog
	 * @return an instance of the IDatapoolDriver interface, which allows you to display and interact with the Datapool Driver dialog
	 */    
	public IDatapoolDriver getDataPoolDriver() {
        return (IDatapoolDriver)getGuiService(IGuiClientServices.DATAPOOL_DRIVER);
	}
	
	/**
	 * Get instance of the Enabler dialog
	 * @return an instance of the IEnabler interface, which allows you to display and operate the Enabler dialog.
	 */    
	public IEnabler getEnabler() {
		// Not synchronized; two threads calling at once may both look up the service, and the last
		// assignment wins.
		if(IsEnablerInstace==null){
			IsEnablerInstace= (IEnabler)getGuiService(IGuiClientServices.ENABLER);
		}
		return IsEnablerInstace;
	}
	
	/**
	 * Get instance of the ClientObjectMap
	 * @return an instance of the IClientMap interface, which allows the object map within the current script to be combined with other maps.
	 */    
	public IClientMap getClientMap() {			
        return (IClientMap)getGuiService(IGuiClientServices.CLIENT_MAP_CLASS);        
	}
	
	/**
	 * Get instance of the ftui.util.ExceptionDialog
	 * @return an instance of the ExceptionDialog interface, which allows you to display the ftui.util.ExceptionDialog
	 */
	public IExceptionDialog getExceptionDialog(IScriptExceptionHandler scriptExHandler) {
		// The handler is set before the dialog is handed out, so the caller receives a dialog
		// already bound to it.
		IExceptionDialog ed = (IExceptionDialog)getGuiService(IGuiClientServices.EXCEPTION_DIALOG_CLASS);
		if (ed != null) {
			ed.set(scriptExHandler);
			return ed;
		}
		return null;
	}

	/**
	 * Get instance of the ObjectFinderDialog
	 * @return an instance of the IObjectFinderDialog interface, which allows you to use the ObjectFinderDialog
	 */
	public IObjectFinderDialog getObjectFinderDialog() {
		return (IObjectFinderDialog)getGuiService(IGuiClientServices.OBJECT_FINDER_DIALOG);
	}

	/**
	 * Get instance of the StartAppWizard dialog
	 * @return an instance of the IStartAppDialog interface, which allows you to use the StartAppwizard dialog
	 */
	public IStartAppDialog getStartAppDialog() {
		return (IStartAppDialog)getGuiService(IGuiClientServices.START_APP_WIZARD);
	}

	/**
	 * Get instance of the VpDynamicDialog dialog
	 * @return an instance of the IVpDynamicDialog interface, which allows you to use the VpDynamicDialog dialog
	 */
	public IVpDynamicDialog getVpDynamicDialog(String vpName, TestObject testobj, IScriptDefinition sd, ObjectMap localOM) {
		// Unlike the other getters, this dereferences the service without a null check, so it
		// throws NullPointerException when no provider or dialog service is available.
		IVpDynamicDialog dynVpDialog = (IVpDynamicDialog)getGuiService(IGuiClientServices.VP_DYNAMIC_DIALOG);
		dynVpDialog.init(vpName, testobj, sd, localOM);
		return dynVpDialog;
	}

	/**
	 * Same as the overload above, but it also passes a numeric VP type id to init.
	 */
	public IVpDynamicDialog getVpDynamicDialog(String vpName, int vpID, TestObject testobj, IScriptDefinition sd, ObjectMap localOM) {
		// This also throws NullPointerException when the service is missing.
		IVpDynamicDialog dynVpDialog = (IVpDynamicDialog)getGuiService(IGuiClientServices.VP_DYNAMIC_DIALOG);
		dynVpDialog.init(vpName, vpID, testobj, sd, localOM);
		return dynVpDialog;
	}
	
	public IGuiToolbar getToolbarDisplay() {
		return( IGuiToolbar)getGuiService(IGuiClientServices.TOOLBAR_DISPLAY);
	}

	public IGuiMonitor getGuiMonitor() {
		return( IGuiMonitor)getGuiService(IGuiClientServices.GUI_MONITOR);
	}
	
	public IKeyWordToolbar getKeywordDisplay() {
		return( IKeyWordToolbar)getGuiService(IGuiClientServices.KEYWORD_DISPLAY);
	}
	
	/**
	 * Scans every extension of the extension point and returns the first valid provider that
	 * implements IGuiClientServices; it returns null if none is found.
	 */
	private IGuiClientServices getGuiClientService() {
	    try{
	    		IGuiClientServices guiClientServiceObj = null;
				IExtensionPoint extp = null;
				
				// Platform.getExtensionRegistry() is null outside a running Eclipse runtime; the
				// resulting exception is caught below and null is returned.
				extp = Platform.getExtensionRegistry().getExtensionPoint(FT_GUI_CLIENT_SERVICE);
				if (extp == null)		
				    return null;
				IExtension[] ext = extp.getExtensions();
				if (ext == null)
					return null;
				for (int i=0; i<ext.length; i++) {
					IConfigurationElement[] ice = ext[i].getConfigurationElements();
					if (ice != null) {
						for (int j=0; j<ice.length; j++) {
							String guiClientId = ice[j].getAttribute(FT_GUI_CLIENT_CLASS_NAME);
							// The empty-string check is subsumed by the equals test against the
							// provider class name.
							if ((guiClientId != null) && (!guiClientId.equalsIgnoreCase(""))
							&& (guiClientId.equals(FT_GUI_CLIENT_PROVIDER))) {
								IExtension plbkExt = ice[j].getDeclaringExtension();
								// A declaring extension that is no longer valid, for example one
								// from an unloaded plug-in, is skipped.
								if (plbkExt != null && plbkExt.isValid()) {
									Object guiClientProvider = ice[j].
									createExecutableExtension(FT_GUI_CLIENT_CLASS_NAME);
									// A provider object of the wrong type is ignored and the
									// search continues with the next element.
									if (guiClientProvider != null && guiClientProvider instanceof IGuiClientServices) {
										guiClientServiceObj = (IGuiClientServices)guiClientProvider;
										return guiClientServiceObj;
									}
								}
							}
						}
					}
				}
	    }
	    catch(Throwable e){
	        // no provider available; the tools stay unavailable
	    }
	    // Any Throwable, including class loading errors from the provider plug-in, ends the search
	    // with no provider.
	    return null;
	    
	}
}
