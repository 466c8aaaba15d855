/*
 * Inserts a test object into a script: run loads the script definition and checks out and loads
 * its object map. It then opens a selection dialog and merges the chosen object into the map.
 * Unless the command line asks for no model, it builds a ProxyMethod with a default click action
 * and places it in the script's visual model at the position found from startLine. There it is
 * wrapped in a TopLevelWindowGroup unless the enclosing group already carries the object's top
 * parent name. The same lazily created TestObjectManager serves the dialog and the merge, and is
 * unregistered before the map is stored at the end of run.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.ibm.rational.test.ft.visualscript.Action;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.common.CommonFactory;
import com.ibm.rational.test.ft.visualscript.common.Group;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.common.TopLevelWindowGroup;
import com.ibm.rational.test.ft.visualscript.links.TopLevelWindow;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.ibm.rational.test.ft.web.WebServer;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.ObjectMapPropertySetManager;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.ui.jfc.OmSelectOptions;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Collections;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

@SuppressWarnings("unused")
public class CreateTestObject extends ScriptBase implements ICmdLineObject {

	/**
	 * Set at the start of run; checkoutMap builds the map path from it, so checkoutMap depends on
	 * run having set it first.
	 */
	private String datastore = null;
	/**
	 * Loaded in run; getMapName returns null while this is still null.
	 */
	ScriptDefinition scriptDef = null;
	/**
	 * Stays null when the dialog returns false or the merge yields no mapped object.
	 */
	String testObjectName = null;
	/**
	 * Created on first use by getTestObjectManager so the dialog, the merge and the final
	 * unregister share one instance.
	 */
	private TestObjectManager testObjectManager = null;
	private FtDebug debug = new FtDebug("rational_ft");
	/**
	 * Script position that SimplifiedScriptUtility turns into the group and index for insertion.
	 */
	private int startLine = -1;
	/**
	 * When isNotModel is true, run updates only the map and the script definition and leaves the
	 * visual model untouched.
	 */
	private ICommandLineParams cliParam = null;
	
	public CreateTestObject(String script, int startLine, ICommandLineParams cliParam) {
		super();
		setScript(script);
		this.startLine = startLine;
		this.cliParam = cliParam;
	}

		public String getTestObjectName() {
		return testObjectName;
	}

		@Override
		@SuppressWarnings("unused")
		public void run() throws RationalTestException {
		WebServer.getInstance().enable();
		if (FtDebug.DEBUG) {
			debug.verbose("CreateTestObject: run");
		}
		datastore = rational_ft_impl.getDatastore();
		scriptDef = ScriptDefinition.load(ScriptDefinition.getFile(datastore, getScript()));
		String mapName = getMapName();

		try {
			// A ClearCaseException here ends run with a formatted message before the map is loaded
			// or anything is written.
			checkoutMap(mapName);  //auto check-out only
		} catch (ClearCaseException e) {
			String message = Message.fmt("inserttestobject.check_out", this.script, e.getMessage());
			throw new RationalTestException(message);
		}
		ObjectMap map = ObjectMap.load(new File(datastore, mapName));
		ObjectMapPropertySetManager ompSetMgr = new ObjectMapPropertySetManager();
		// The map's properties are made current before the dialog and the merge read the map.
		ompSetMgr.setCurrentObjectMapProperties(map.getMapProperties());
		
		OmSelectOptions selectOptions = new OmSelectOptions();
		// Whether or not this returns true, the manager is unregistered and the map stored at the
		// end of run.
		if (select(map, selectOptions)) {
			IMappedTestObject mto = mergeSelectedObject(selectOptions.getSelectedObject(), selectOptions.getIncluded(), map);
			if (mto != null) {
				testObjectName = scriptDef.getTestObjectName(mto);
				// The definition is stored at once, so the new object name is kept even when the
				// model step is skipped.
				ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());	
			
				//add the object proxy method to model
				if (!cliParam.isNotModel()) {
				ProxyMethod newTestObject =	VisualscriptFactory.eINSTANCE.createProxyMethod();
				newTestObject.setControlName(mto.getSimpleName());
				newTestObject.setName(testObjectName);
				newTestObject.setElementType("TestObject");				
				newTestObject.setRole(mto.getRole());
				newTestObject.setType(mto.getTestObjectClassName());
				newTestObject.setDomain(mto.getDomainName());
				
				// Store the parent window via temp attribute that will be used.
				if (mto.getTopParent() != null){
					// createTopLevelWindowGroup reads this id back to attach the window, and
					// setToplevelWindow then removes it.
					newTestObject.setTempAttribute("PARENT_WINDOW", mto.getTopParent().getId());
				}
				
				String actionName = "click";
				Action defaultAction = VisualscriptFactory.eINSTANCE.createAction();
				defaultAction.setName(actionName);
				newTestObject.getAction().add(defaultAction);
				
				File modelFile = FileManager.getFile(datastore, FileManager.getBaseName(this.script), 41);
				
				// Load the script model from its file
				ResourceSetImpl resourceSet = new ResourceSetImpl();
				URI fileURI = URI.createFileURI(modelFile.getAbsolutePath());
				Resource res = resourceSet.createResource(fileURI);
				try{
					// A load failure is only logged, and the code continues to the first root
					// object of the resource.
					res.load(Collections.EMPTY_MAP);				
				}catch(Exception e){
					debug.debug(e.getMessage());
				}
				RFTScript script = (RFTScript)res.getContents().get(0);
				
								
				// Get the group & index to insert the TopLevelWindowGroup or ProxyMethod
				Object[] groupAndIndex = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script, startLine);
				TestElementGroup parent = (TestElementGroup)groupAndIndex[0];
				// Index of the element after which the new element is added; insertion happens at
				// this value plus one inside a group.
				int groupIndex = ((Integer)groupAndIndex[1]).intValue();	
				
				EList scriptElements = null;
				if(parent != null) {
					//Check whether a group has been returned or the script object. 
					//This can be different based on whether the insertion point is in a group or not 
					if(parent instanceof RFTScript)
						scriptElements =  ((RFTScript)parent).getTestElements();
					else if (parent instanceof Group)
						scriptElements = ((Group) parent).getTestElements();
					
					// At script level a new window group is always created around the proxy
					// method.
					if(parent instanceof RFTScript){
						// For a Script, always create the TopLevelWindowGroup.
						TopLevelWindowGroup group = createTopLevelWindowGroup(mto, parent, newTestObject);						
						scriptElements.add(groupIndex+1,group);
					}else{
						// Get the Top Level Window group name
						String groupName = null;
						if(parent instanceof TopLevelWindowGroup)
							groupName = ((TopLevelWindowGroup)parent).getTopLevelWindow().getName();
						
						// if the group name is null or blank, get the group name from testelement.
						if(groupName == null || groupName.equals("")) {
							// A window group without a window name, or any other Group, falls back
							// to its plain group name.
							groupName = ((Group) parent).getGroupName();
						}
						
						String simpleName = mto.getTopParent().getSimpleName();
						// Example: enclosing group named "Main" and top parent simple name "Main"
						// gives a direct insert at groupIndex+1; any other name gets a new window
						// group.
						if (groupName!=null && groupName.equals(simpleName)) {
							scriptElements.add(groupIndex+1, newTestObject);
						}else {
							TopLevelWindowGroup group = createTopLevelWindowGroup(mto, parent, newTestObject);
							scriptElements.add(groupIndex+1,group);
						}
					}
				}else{
					//if the group is null, the insertion point is not with in the group 
					scriptElements = script.getTestElements();								
					TopLevelWindowGroup group = createTopLevelWindowGroup(mto, script, newTestObject);
					// With no group the new window group goes at groupIndex itself, not one past
					// it.
					scriptElements.add(groupIndex,group);
				}
				
				SimplifiedScriptUtility.saveScript(script);				
				}
			}
		}
		getTestObjectManager().unregister();
		// The map is written back even when nothing was selected.
		ObjectMap.store(map, map.getFile());
	}
		/**
		 * Sets the content tempAttribute "PARENT_WINDOW" as toplevelwindow for
		 * the given test element 
		 */
		private static TopLevelWindow setToplevelWindow(RFTScript script, ProxyMethod pm, String id){	
			// Registers a window for the id in the script and links the proxy method to it.
			TopLevelWindow topLevelWindow = SimplifiedScriptUtility.addTopLevelWindow(script, id);
			pm.setTopLevelWindow(topLevelWindow);		
			String comment = (String) pm.getTempAttribute("MTO_COMMENT");
			// Example: "Window:Main" has its colon at 6 and length 11 > 7, so the window is named
			// "Main" and the attribute is dropped; a colon at position 0, at the end, or absent
			// leaves both unchanged.
			if(comment != null && comment.indexOf(":")>0 && comment.length() > comment.indexOf(":")+1){
				comment = comment.substring(comment.indexOf(":")+1);
				topLevelWindow.setName(comment);
				pm.removeTempAttribute("MTO_COMMENT");
			}
			// PARENT_WINDOW is removed in every case, so it is read only once per insertion.
			pm.removeTempAttribute("PARENT_WINDOW");
			return topLevelWindow;
		}
		
		/**
		 * Create a TopLevelWidnowGroup and add the ProxyMethod to that group.
		 */
		private static TopLevelWindowGroup createTopLevelWindowGroup(IMappedTestObject mto, Object parent, TestElement objToInsert){
			// The group is named after the top parent's simple name, which the direct-insert check
			// in run compares against.
			String simpleName = mto.getTopParent().getSimpleName();			
			TopLevelWindowGroup group = CommonFactory.eINSTANCE.createTopLevelWindowGroup();
			group.setGroupName(simpleName);
			TopLevelWindow tlw = null;
			
			String id = (String)objToInsert.getTempAttribute("PARENT_WINDOW");
			if(parent instanceof RFTScript){
				tlw = setToplevelWindow((RFTScript)parent,(ProxyMethod) objToInsert, id );
			}
			else{
				// For a non-script parent, the owning RFTScript is looked up so the window is
				// registered at script level.
				RFTScript script = SimplifiedScriptUtility.getRftScript((TestElement)parent);
				tlw = setToplevelWindow(script,(ProxyMethod) objToInsert, id );
			}				

			group.setTopLevelWindow(tlw);		
			group.getTestElements().add(objToInsert);			
			return group;
		}
	
	
	String getMapName() {
		return scriptDef != null ? scriptDef.getMapName() : null;
	}

	// check out maps for InsertTestObject
	//
	void checkoutMap(String mapName) throws ClearCaseException {
		// A null map name skips check-out without error.
		if (mapName != null) {
			String sPath = new File(datastore, mapName).getPath();
			CMFileTransaction fileCM = new CMFileTransaction(sPath);
			fileCM.checkoutIfNecessary("", true, false);
		}
	}

	// bring up the OM dialog CreateTestObject.
	//
	boolean select(ObjectMap map, OmSelectOptions selectOptions) {
		// Reset to 0 before each dialog so a previous value does not carry over into
		// mergeSelectedObject.
		selectOptions.setIncluded(0);
		return FtTools.INSTANCE.getCreateTestObject().open(null, selectOptions, getTestObjectManager(), map);
	}

	// add selected object to map and script definition
	// return the mapped test object generated
	private IMappedTestObject mergeSelectedObject(CachedTestObject objAtPt, int included, ObjectMap map) {
		IMappedTestObject mto = null;
		if (FtDebug.DEBUG) {
			debug.verbose("CreateTestObject: mergeSelectedObject");
		}
		if (objAtPt != null) {
			// included 0 passes false, false, false; 1 passes true, false, false; 2 passes true,
			// true, true. A null selection returns null without touching the map.
			mto = getTestObjectManager().addObjectToMap(objAtPt, map, included != 0, (included == 2), (included == 2), true);
		}
		return mto;
	}

	TestObjectManager getTestObjectManager() {
		if (testObjectManager == null) {
			testObjectManager = new TestObjectManager();
		}
		return testObjectManager;
	}

	@Override
	public String toString() {
		return new String("InsertTestObject- script[" + script + "]");
	}

}
