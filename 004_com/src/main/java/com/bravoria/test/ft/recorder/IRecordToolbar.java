/*
 * Extends the recording controls with actions a toolbar performs: inserting recorded method calls,
 * adding spied objects to the map, and supplying the script definition, mapped objects, datapools
 * and monitor images.
 */
package com.bravoria.test.ft.recorder;

import com.hcl.products.onetest.datasets.DataSet;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;

public interface IRecordToolbar extends IRecord {

	/**
	 * Pause and stop here pair with the paused and stopped queries declared in IRecord.
	 */
	public void pause();
	public void insertAction(MethodSpecification action);
	public void insertAction(MethodSpecification action, TestObjectManager tom);
	public void addObjectsToMap(SpyMap spyMap);
	public void stop();

	public IScriptDefinition getScriptDefinition();
	public IMappedTestObject getMappedTestObject(String mapFileName);
	public DataSet getDatapool(boolean captureImage);
	public String getMonitorImage(MethodSpecification action);
	public boolean shouldCaptureImage();
}
