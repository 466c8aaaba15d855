package com.ibm.rational.test.ft.tools.interfaces;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.IActivateDisplay;

/**
 * Interface to the Rational Functional Tester Display tool.
 * @see com.bravoria.test.ft.ui.DisplayStatus
 */
public interface IClientDisplay extends IGuiClient{	
	
/**
 * Opens the Display dialog for comparison of child object properties
 * @param projPath is the TestManager project path.
 * @param projName is the TestManager project name.
 * @param funcname is the method name.
 * @param strObjName is the object name.
 * @return a DisplayStatus object containing result of comparison.
 */
	public DisplayStatus compare(String projName, String strObjName,String funcname,String projPath);
 /**
  * Opens the Display Dialog.
  * @param title is the tile of the Dialog.
  * @param strObjName is the object name.
  * @param isShow - true mean it is show, false just close the dialog.
  * @param imageName is the the image name.
  * @return a DisplayStatus object.
  */
	public DisplayStatus callStaticDisplay(String title, String strObjName,boolean isShow,String imageName,String objMapName);

	/**
	 * Calls the static instance of the Display to activate the Object Inspector dialog
	 * @return a DisplayStatus object indicating result of object unrecognized; can check isChildButtonClicked() to see which button the user selected to close the dialog
	 */
	public DisplayStatus callStaticRunTestObjectInspectorTool();
	
	/**
	 * Opens the Display Dialog - for use in Map merging.
	 * @param title is the tile of the Dialog.
	 * @param omap - ObjectMap.
	 * @param isShow - true mean it is show, false just close the dialog.
	 * @param fname is the fileName.
	 * @param omapName a string to hold the object map name
	 * @return a DisplayStatus object.
	 */
	public DisplayStatus callStaticDisplayObjectMap(String title, ObjectMap omap,boolean isShow,String fname,String omapName);

	/**
	 * xyPositions is a single string, so its coordinate format is set by the implementation.
	 */
	public void callStaticHighlight(String bmpFilePath, String hlMsg, String xyPositions, IActivateDisplay listener, boolean disable);

}
