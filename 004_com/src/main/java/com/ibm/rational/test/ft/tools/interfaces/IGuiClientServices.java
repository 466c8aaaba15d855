/*
 * Names the GUI tools a provider can supply and lets callers fetch each one by name. FtTools
 * creates one implementation from the extension registry and casts every getService result to the
 * interface its getter expects, so each name must map to an object of that type.
 */
package com.ibm.rational.test.ft.tools.interfaces;

public interface IGuiClientServices {

	// Service names for the "com.ibm.rational.test.ft.clientbase.FtTools" extension point; they must match the ones used by getService().
	public static String APP_CONFIG_TOOL 					= 	"AppConfigTool";
	public static String DISPLAY_CLASS 					= 	"Display";
	public static String SCRIPT_INSERT_COMMAND				=	"ScriptInsertCommand";
	public static String CREATE_TEST_OBJECT				=	"CreateTestObject";
	public static String CREATE_VP						=	"CreateVP";
	public static String DATAPOOL_DRIVER					=	"DatapoolDriver";
	public static String ENABLE_NAME						=	"EnableName";
	public static String ENABLER							=	"Enabler";
	public static String OBJECT_LIB_TOOL					=	"ObjectLibTool";
	public static String SCRIPT_INSERT_VP					=	"ScriptInsertVP";
	public static String CLIENT_MAP_CLASS					=	"ClientObjectMap";
	public static String EXCEPTION_DIALOG_CLASS				=	"ExceptionDialog";
	public static String OBJECT_FINDER_DIALOG				=	"ObjectFinderDialog";
	public static String START_APP_WIZARD					=	"StartAppWizard";
	public static String VP_DYNAMIC_DIALOG					=	"VpDynamicDialog";
	public static String TOOLBAR_DISPLAY					=	"ToolbarDisplay";
	public static String GUI_MONITOR						=	"GuiMonitor";
	public static String KEYWORD_DISPLAY					=	"KeywordDisplay";

	public static String UNEXPECTED_WINDOW_TOOL=	"UnexpectedWindowTool";



	/**
	 * A null result passes through most FtTools getters unchanged; getExceptionDialog checks for
	 * it before calling set.
	 */
	public IGuiClient getService(String guiClient);
}
