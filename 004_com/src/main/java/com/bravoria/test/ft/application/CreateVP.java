/*
 * Inserts a verification point into a script: run loads the script definition, loads and checks
 * out the object map and makes its properties current. It then passes itself, the shared
 * TestObjectManager, the map, dataset and insertion line to the VP tool's open call, whose result
 * becomes the test object name. Among the IRecordToolbar methods, insertAction records the VP
 * name, addObjectsToMap merges into the loaded map, and getDatapool loads or creates the script's
 * dataset. The static oldVP baseline marks an update-baseline session and supplies
 * getOldVPfilename.
 */
package com.bravoria.test.ft.application;

import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.ibm.rational.test.ft.visualscript.Action;
import com.ibm.rational.test.ft.visualscript.Argument;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.VPMethod;
import com.ibm.rational.test.ft.visualscript.VPPerformTest;
import com.ibm.rational.test.ft.visualscript.VisualscriptFactory;
import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.ibm.rational.test.ft.web.WebServer;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.ObjectMapPropertySetManager;
import com.bravoria.test.ft.recorder.IRecordListener;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.ScriptEncodingManager;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

import org.eclipse.emf.ecore.resource.Resource;

@SuppressWarnings("deprecation")
public class CreateVP extends ScriptRecordBase implements ICmdLineObject, IRecordToolbar {

	private String datastore = null;
	/**
	 * Null until run loads it; addObjectsToMap and getMappedTestObject dereference it, so they
	 * need run to have happened.
	 */
	ObjectMap objectMap = null;
	/**
	 * Null until run; getScriptDefinition returns it as is, and getDatapool dereferences it when
	 * no dataset is cached.
	 */
	ScriptDefinition scriptDef = null;
	/**
	 * Cached by getDatapool; once set, later calls return it without reloading.
	 */
	DataSet dataset = null;
	/**
	 * Set by the second constructor or by insertAction; addVPToModel encodes it and appends
	 * VPNAME.
	 */
	String vpName = null;
	/**
	 * OldVP is static, so a baseline passed to one instance stays visible until a later CreateVP
	 * replaces or clears it.
	 */
	static Object oldVP = null;
	/**
	 * The filename is cached until a later setOldVP clears it for the new baseline.
	 */
	static String oldVPfname = null;
	/**
	 * Passed into the VP tool's open call and replaced by whatever that call returns.
	 */
	String testObjectName = null;
	/**
	 * Suffix appended to the encoded VP name; an encoded name "Check1" becomes "Check1VP".
	 */
	public static final String VPNAME = "VP";
	public static final String TESTOBJECTNAME = "TestObjectName";
	/**
	 * Stays -1 when the baseline constructor is used.
	 */
	private int startLine = -1;
	private ICommandLineParams cliParam = null;

	private final static FtDebug debug = new FtDebug("rational_ft");

	public CreateVP(String script, int startLine, ICommandLineParams cliParam) {
		super();
		setScript(script);
		this.startLine = startLine;
		this.cliParam = cliParam;
		// Clears any static baseline left by an earlier instance, so this insertion is not treated
		// as a baseline update.
		setOldVP(null);
	}
	
	/**
	 * Used with an existing baseline; startLine and cliParam stay at their defaults, which run
	 * tolerates through its null check on cliParam.
	 */
	public CreateVP(String script, Object vp, String vpName) {
		super();
		setScript(script);
		setOldVP(vp);
		this.vpName = vpName;
	}
	
	public void setOldVP(Object vpdata){
		oldVP=vpdata;
		// The cached filename belongs to the previous baseline, so it is cleared for
		// getOldVPfilename to recompute.
		oldVPfname = null;
	}
	public static Object getOldVP(){
		return oldVP;
	}
	
	public static String getOldVPfilename(){
		// Filled on first call after setOldVP; for a baseline of neither type it stays null and is
		// tried again on each call.
		if(oldVPfname == null){
			if(oldVP instanceof TestDataBufferedImage)
				oldVPfname = ((TestDataBufferedImage)oldVP).getFullImageFileName();
			else if(oldVP instanceof FtVerificationPointData)
				oldVPfname =  ((TestDataBufferedImage)((FtVerificationPointData)oldVP).getTestData()).getFullImageFileName();
		}
		
		if (FtDebug.DEBUG) {
			debug.debug("CraeteVP :: getOldVPfilename()=>"+"filename is =>"+oldVPfname);
		}
		return oldVPfname;
	}
	
	public static boolean fromUpdateBaseline(){
		// Any non-null baseline counts; run turns this into the flag passed to the VP tool.
		if(oldVP!=null)
			return true;
		else
			return false;
	}

	public String getVPName() {
		return vpName;
	}

	public String getTestObjectName() {
		return testObjectName;
	}
	
	//need to modify to be same as create test object
	@Override
	public void run() throws RationalTestException {
		WebServer.getInstance().enable();
		if (FtDebug.DEBUG) {
			debug.verbose("CreateVP: run");
		}
		datastore = rational_ft_impl.getDatastore();
		scriptDef = ScriptDefinition.load(ScriptDefinition.getFile(datastore, getScript()));
		String mapName = getMapName(scriptDef);
		// The map is loaded here, before check-out, from the name taken from the script
		// definition.
		objectMap = ObjectMap.load(new File(datastore, mapName));
		boolean VPflag = false;
		try {
			checkoutMap(mapName);  //auto check-out only
		} catch (ClearCaseException e) {
			String message = Message.fmt("insertvp.map.check_out", script, e.getMessage());
			throw new RationalTestException(message);
		}
		ObjectMapPropertySetManager ompSetMgr = new ObjectMapPropertySetManager();
		ompSetMgr.setCurrentObjectMapProperties(objectMap.getMapProperties());
		// Set only when a baseline was supplied through the second constructor or setOldVP.
		if(fromUpdateBaseline())
			VPflag = true;
		//launch UI
		testObjectName = FtTools.INSTANCE.getVP().open(this, getTestObjectManager(),VPflag, testObjectName, cliParam != null && cliParam.isNotModel(), scriptDef, datastore, objectMap,  script, dataset, startLine);
	}

	private RFTScript addVPToModel(IMappedTestObject mto, Resource res){
		RFTScript script = (RFTScript)res.getContents().get(0);

		// with object relative VPs, the VP is added as an action of its test object
		if (OptionManager.getBoolean("rt.record_object_relative_vps")) {


			//add the test object
			ProxyMethod newTestObject =	VisualscriptFactory.eINSTANCE.createProxyMethod();
			newTestObject.setName(testObjectName);
			newTestObject.setControlName(mto.getSimpleName());
			newTestObject.setElementType("TestObject");				
			newTestObject.setRole(mto.getRole());
			newTestObject.setType(mto.getTestObjectClassName());
			newTestObject.setDomain(mto.getDomainName());
			// Store the parent window via temp attribute that will be used.
			if (mto.getTopParent() != null){
				newTestObject.setTempAttribute("PARENT_WINDOW", mto.getTopParent().getId());
			}
						
			String actionName = "performTest";
			Action defaultAction = VisualscriptFactory.eINSTANCE.createAction();
			defaultAction.setName(actionName);
			VPMethod vsVP  = VisualscriptFactory.eINSTANCE.createVPMethod();
			vsVP.setElementType("VPMethod");
			
			String vpArgName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
			vsVP.setVpname(vpArgName+CreateVP.VPNAME);
			
			Argument actionArgs = VisualscriptFactory.eINSTANCE.createArgument();
			actionArgs.setTestelement(vsVP);
			
			defaultAction.getArgument().add(actionArgs);
			newTestObject.getAction().add(defaultAction);
			
			Object[] groupAndIndex = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script, startLine);
			TestElementGroup group = (TestElementGroup)groupAndIndex[0];
			int groupIndex = ((Integer)groupAndIndex[1]).intValue();				

			//add it to the proper spot
			if (group!=null) {
				// If the element at groupIndex is itself a group, the new element goes first
				// inside it; otherwise right after it, e.g. index 3 becomes 4.
				Object obj = group.getTestElements().get(groupIndex);
				if (obj instanceof TestElementGroup) {
					group = (TestElementGroup)obj;
					groupIndex = 0;
				}else {
					groupIndex++;
				}
				group.getTestElements().add(groupIndex, newTestObject);
			}else {
				// Without a group the element is put at the top of the script.
				script.getTestElements().add(0, newTestObject);
			}
		}else{
			VPPerformTest vsVP = VisualscriptFactory.eINSTANCE.createVPPerformTest();			
			vsVP.setElementType("VPPerformTest");
			String vpArgName = ScriptEncodingManager.getEncodingManager().getEncodedString(vpName);
			vsVP.setVpName(vpArgName+CreateVP.VPNAME);				
			Object[] groupAndIndex = SimplifiedScriptUtility.getGroupAndIndexForInsertion(script, startLine);
			TestElementGroup group = (TestElementGroup)groupAndIndex[0];
			int groupIndex = ((Integer)groupAndIndex[1]).intValue();				

			//add it to the proper spot
			if (group!=null) {
				Object obj = group.getTestElements().get(groupIndex);
				if (obj instanceof TestElementGroup) {
					group = (TestElementGroup)obj;
					groupIndex = 0;
				}else {
					groupIndex++;
				}
				group.getTestElements().add(groupIndex, vsVP);
			}else {
				script.getTestElements().add(0, vsVP);
			}
		}
		return script;
	}
	
	private Frame getParentFrame() {
		// get owner frame for this dialog
		Frame frame = JOptionPane.getRootFrame();
		try {
			// Icon failures are swallowed so the frame is still returned.
			frame.setIconImage(UiUtil.createDialogImage());
		} catch (Exception e) {
			//Ignore exception because worst thing that happens is that the dialogs look ugly
		}
		return frame;
	}
	
	@Override
	public void pause(){}	
	@Override
	public void insertAction(MethodSpecification action){}
	@Override
	public void insertAction(MethodSpecification action, TestObjectManager testObjectManager) {
		// For type 12 the method name is the VP name; for type 2 the first nested
		// MethodSpecification argument with a non-empty method wins, so args [null, spec "", spec
		// "CheckA"] give "CheckA".
		if (action.getSpecificationType() == 12) {
			vpName = action.getMethod();
		}else if (action.getSpecificationType() == 2) {
			//dig down through the tree to find the name (should be only one level)
			Object[] args = action.getArgs();
			for (int i=0; i<args.length; i++) {
				if (args[i] != null && args[i] instanceof MethodSpecification) {
					String vpMethod = ((MethodSpecification)args[i]).getMethod();
					if (vpMethod != null && !vpMethod.equals("")) {
						vpName =  vpMethod;
						break;
					}
				}
			}
		}
	}
	@Override
	public void addObjectsToMap(SpyMap mapOfObjects){objectMap.merge(mapOfObjects);}
	@Override
	public IScriptDefinition getScriptDefinition() {return scriptDef;}
	@Override
	public IMappedTestObject getMappedTestObject(String mapId){ return objectMap.find(mapId);}
	@Override
	public DataSet getDatapool(boolean createPrivateIfNecessary){
		if (dataset != null) {
			return dataset;
		}
		//Load the prescribed dataset name
		String dpName = scriptDef.getDatasetName();
        String project = rational_ft_impl.getDatastore();

		// The prescribed dataset is loaded only when its file exists in the datastore; otherwise
		// dataset stays null for the next step.
		if (dpName != null) {
            File file = new File(project, dpName);
			if (file.exists()) {
                dataset = FtDataSetFactory.get().loadForEdit(file, false);
			}
		}
		// A private dataset named from the script's base name is created and recorded in the
		// script definition, which is stored so later loads find it by name.
		if (dataset == null && createPrivateIfNecessary) {
			// no dataset yet:
			//   define and create one now
			String privateName = FileManager.getDataStoreRelativeName(
				FileManager.getBaseName(script),
				42
			);
            dataset = FtDataSetFactory.get().constructDataset(project, privateName);
			scriptDef.setDatasetName(privateName);
			ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
		}
		return dataset;
	}
	@Override
	public String getMonitorImage(MethodSpecification methodSpecification) {return null;}
	@Override
	public void start(ICommandLineParams cliParam)  throws RationalTestException{}
	@Override
	public void abort() {WebServer.getInstance().disable();}
	@Override
	public void stop() {WebServer.getInstance().disable();}
	/**
	 * No recording state is kept, so this and isPaused report false unconditionally.
	 */
	@Override
	public boolean isStopped(){return false;}
	@Override
	public boolean isPaused(){return false;}
	@Override
	public void addRecordListener(IRecordListener listener){}
	@Override
	public void removeRecordListener(IRecordListener listener){}
	
	@Override
	public String toString() {
		return new String("InsertVP- script[" + script + "]");
	}
	@Override
	public boolean shouldCaptureImage(){return false;}
	

}
