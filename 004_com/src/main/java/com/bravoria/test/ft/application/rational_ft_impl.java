/*
 * Acts as the session-level entry point that an IDE or command-line client calls to create,
 * record, compile and play back test scripts, open maps, files and configuration tools, compare
 * images and verification points, and manage logs and data transfer files. Nearly all state is
 * static: the datastore path set by initTheSession or resetDatastore is checked by isInited and
 * copied into a fresh InternalCommandLineParam that each operation fills and hands to a worker
 * object whose run() does the real work. A session must hold a non-null datastore before any
 * operation that calls isInited, or those operations throw RationalTestException; isInited also
 * reloads client options whenever OptionDefaults reports they are not the latest. Tool operations
 * tell the registered IDE client setOperationCompleted after the tool's run returns, and
 * terminateSession raises the shared terminating flag, deletes the test context client and, when a
 * mailslot name was set, exits the JVM.
 */
package com.bravoria.test.ft.application;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.hcl.onetest.ui.dataset.NetDataSetFactory;
import com.ibm.rational.test.ft.extensions.IScriptPlayback;
import com.ibm.rational.test.ft.extensions.ScriptPlaybackExtensionUtil;
import com.ibm.rational.test.ft.extensions.ScriptRecordExtensionUtil;
import com.ibm.rational.test.ft.extensions.VSLoggerExtensionUtil;
import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.ibm.rational.test.ft.web.WebServer;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.enabler.EnablerSupport;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.services.LogMessageAdapter;
import com.bravoria.test.ft.services.StringTableService;
import com.bravoria.test.ft.services.ide.datatransfer.ExportHelper;
import com.bravoria.test.ft.services.ide.datatransfer.ImportHelper;
import com.bravoria.test.ft.sys.ApplicationNotRespondingException;
import com.bravoria.test.ft.sys.DynamicJavaEnabler;
import com.bravoria.test.ft.sys.NoDatastoreException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.ui.Highlight;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionDefaults;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.RftInternalData;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

/**
 * Only mailslotName is per instance; every other field is static, so all instances in one JVM
 * share the datastore, the terminating flag, the IDE client and the end-of-script list.
 */
public class rational_ft_impl implements Irational_ft
{
	/**
	 * Configuration of datastore.
	 */
	private static String datastore = null;
	/**
	 * Changed only through setJavaApplettEnabled and read only through isJavaAppletEnabled;
	 * nothing else in this class consults it.
	 */
	private static boolean javaAppletEnabled = false;
	/**
	 * Non-null only after setMailslotName receives a non-null value; terminateSession uses it to
	 * decide whether to unregister this object and end the process.
	 */
	private String mailslotName = null;
	/**
	 * Set to true by prepareToTerminate, terminateSession and terminateTheSession; nothing in this
	 * class sets it back to false, so once raised it stays raised.
	 */
	private static boolean terminating = false;
	/**
	 * This field and exportReport are read only when createEmptyScript copies them into the
	 * script-creation parameters.
	 */
	private static String exportLog = null;
	private static String exportReport = null;
	/**
	 * One instance is created at class load and the same object is handed out by every
	 * getInternalData call.
	 */
	private static RftInternalData rftInternalData = new RftInternalData();
	/**
	 * May be null; every caller checks it before calling setOperationCompleted, so a missing IDE
	 * client just means no completion notice is sent.
	 */
	private static IRational_ide ideClient = null;
	/**
	 * Most verbose calls are wrapped in FtDebug.DEBUG checks so the concatenated message strings
	 * are not built when debugging is off.
	 */
	private static FtDebug debug = new FtDebug("rational_ft");
	/**
	 * Created lazily by addToEndOfScriptCommands and reset to null by initTheSession, so each new
	 * session starts with no entries; entries are always added three at a time.
	 */
	private static Vector<String> endOfScriptCommands = null;
	public static final String ALL = "ALL";

	/**
	 * Sets no state; a new instance still sees whatever static datastore and IDE client an earlier
	 * session left in place.
	 */
	public rational_ft_impl()
	{
	}
	
	/**
	 * Returns the log of the playback that is current at the moment of the call, or null when no
	 * playback is running; the true argument is passed through unchanged.
	 */
	public static ILog getLog() {
		IScriptPlayback playback = ScriptPlaybackExtensionUtil.getCurrentScriptPlayback();
		if (playback != null) {
			return playback.getLog(true);
		}
		return null;
	}

	/**
	 * Null until initTheSession or resetDatastore has stored a path.
	 */
	public static String getDatastore()
	{
		return datastore;
	}

	/**
	 * Updates both this class's field and OptionManager so options follow the new path; unlike
	 * initTheSession it creates no test context client and keeps endOfScriptCommands. Passing null
	 * makes every later isInited call throw.
	 */
	public static void resetDatastore(String newDatastore)
	{
		datastore = newDatastore;
		OptionManager.resetDatastore(newDatastore);
	}

	public static IRational_ide getIDEClient()
	{
		return ideClient;
	}

	/**
	 * Passing null turns off the completion notices sent after tool and display operations.
	 */
	public static void setIDEClient(IRational_ide ideClient)
	{
		rational_ft_impl.ideClient = ideClient;
	}

		
	/**
	 * Requires a current playback: the result of getCurrentScriptPlayback is dereferenced without
	 * the null check that getLog performs.
	 */
	public static IPlaybackMonitorDisplay getPlaybackMonitorDisplay() {
		return ScriptPlaybackExtensionUtil.getCurrentScriptPlayback().getScriptPlaybackMonitorDisplay();
	}
	
	public static RftInternalData getInternalData()
	{
		return rftInternalData;
	}

	/**
	 * With a non-null name this instance is registered as a persistent object under its class
	 * name, which terminateSession later removes; with null the field is cleared and nothing is
	 * registered or changed in TestContext.
	 */
	public void setMailslotName(String mailslotName)
	{
		this.mailslotName = mailslotName;
		if(mailslotName != null)
		{
			TestContext.getRunningTestContext().getRegisteredObjects().addPersistentObject(getClass().getName(), this);
			NetDataSetFactory.get();
			TestContext.setMailslotName(mailslotName);
		}
	}

	/**
	 * A null or empty path is rejected with the no_datastore message before any shared state
	 * changes; any other value goes to initTheSession.
	 */
	public void initSession(String datastore)
	{
		if(datastore != null && !datastore.equals(""))
		{
			initTheSession(datastore);
		}
		else
		{
			String msg = Message.fmt("rational_ft_impl.no_datastore");
			throw new RationalTestException(msg);

		}
	}
	
	public static boolean isTerminating() {
		return terminating;
	}

	/**
	 * Terminate the client side support
	 */
	public void terminateSession()
	{
		// Raised before the pause so isTerminating already answers true during the pause and the
		// teardown that follows.
		terminating = true;
		
		// Short pause before shutting down the session.
		try{ Thread.sleep(200); } catch( Throwable ee ) {}
		
		if (FtDebug.DEBUG)
			debug.verbose("terminateSession");
		// A mailslot means setMailslotName registered this object, so it is unregistered, the
		// session torn down and System.exit(0) ends the JVM, meaning nothing after this call runs;
		// without one only the teardown happens and the caller keeps running.
		if (mailslotName != null)
		{
			TestContext.getRunningTestContext().getRegisteredObjects().removePersistentObject(getClass().getName());
			terminateTheSession();
			System.exit(0);
		}
		else
			terminateTheSession();
	}

	/**
	 * Closes every display window and raises the flag but leaves the test context client alive;
	 * terminateSession or terminateTheSession is still needed to tear that down.
	 */
	public void prepareToTerminate()
	{
		if (FtDebug.DEBUG)
			debug.verbose("prepareToTerminate");
		terminating = true;
		DisplayStatusManager.closeAllWindows();
	}

	/**
	* Create an empty script
	* @param scriptName
	* @param sharedMap 
	* @param sharedDatapool
	* @param helperSuperclass
	* @param language
	**/
	public void createEmptyScript(String scriptName, String sharedMap, String sharedDatapool,
		String helperSuperclass, String language) {
		// Same as the six-argument form with isNotModel set to true.
		createEmptyScript(scriptName, sharedMap, sharedDatapool, helperSuperclass, language, true);
	}

	/**
	 * Here isInited runs before the null-name check, so an uninitialised session reports
	 * not_inited even when scriptName is null.
	 */
	public void createEmptyScript(String scriptName, String sharedMap, String sharedDatapool,
			String helperSuperclass, String language, boolean isNotModel){
		
		if (FtDebug.DEBUG)
		{
			debug.verbose("createEmptyScript scriptName= " + scriptName
				+ "  sharedMapName= " + sharedMap
				+ "  sharedDatapoolName= " + sharedDatapool
				+ "  helperSuperclass= " + helperSuperclass
				+ "  language= " + language);
		}
		
		isInited();
		
		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}
		
		// Each operation builds its own parameter object, so settings from one call never carry
		// into the next.
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setIsNotModel(isNotModel);
		cliParam.setScriptName(scriptName);
		cliParam.setSharedMapFileName(sharedMap);
		cliParam.setSharedDatapoolFileName(sharedDatapool);
		cliParam.setHelperSuperClassName(helperSuperclass);
		cliParam.setScriptLanguage(language);
		// The project path always comes from the session's datastore, which isInited has just
		// confirmed is non-null.
		cliParam.setProjectPath(getDatastore());
		cliParam.setExportLog(exportLog);
		cliParam.setExportReport(exportReport);
		
		// ScriptCreate generates the script without starting a recorder; run() is called directly,
		// so this method returns only when it finishes.
		new ScriptCreate(cliParam).run();
	}

	/**
	 * Only swaps the datastore path through resetDatastore; the test context client created by
	 * initTheSession is kept.
	 */
	public void reInitSession(String datastore)
	{
		resetDatastore(datastore);
	}

	/**
	 * The file name is stored by RationalFtMain, not by this class.
	 */
	public void setUserConfiguration(String customConfigFile)
	{
		RationalFtMain.setOtherConfigFileName(customConfigFile);
	}
	
	/**
	 * Record a new testscript
	 * @param sharedMap 
	 */
	public void recordNewScript(String scriptName, String sharedMap, String sharedDatapool,
		String helperSuperclass, String language) {
		// Same as the six-argument form with isNotModel set to true.
		recordNewScript(scriptName, sharedMap, sharedDatapool, helperSuperclass, language, true);
	}

	public void recordNewScript(String scriptName, String sharedMap, String sharedDatapool,
			String helperSuperclass, String language, boolean isNotModel)
	{
		
		if (FtDebug.DEBUG)
		{
			debug.verbose("recordNewScript scriptName= " + scriptName
				+ "  sharedMap= " + sharedMap
				+ "  sharedDatapool= " + sharedDatapool
				+ "  helperSuperclass= " + helperSuperclass
				+ "  language= " + language);
		}
			
		// In the record methods the null-name check comes before isInited, so a null name reports
		// no_script even in an uninitialised session.
		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}
		
		isInited();
		
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setScriptName(scriptName);
		cliParam.setSharedMapFileName(sharedMap);
		cliParam.setSharedDatapoolFileName(sharedDatapool);
		cliParam.setHelperSuperClassName(helperSuperclass);
		cliParam.setScriptLanguage(language);
		cliParam.setIsNotModel(isNotModel);
		cliParam.setProjectPath(getDatastore());
		
		// The recorder is looked up through the extension utility for these parameters and its
		// run() is called directly, so this returns when recording ends.
		ScriptRecordExtensionUtil.getTestScriptRecord(cliParam).run();
	}
	
	
	/**
	 * Takes the same steps as the six-argument form; recordId appears only in the debug trace and
	 * is not copied into the parameters.
	 */
	public void recordNewScript(String scriptName, String sharedMap, String sharedDatapool,
			String helperSuperclass, String language, boolean isNotModel, String recordId)
	{
		
		if (FtDebug.DEBUG)
		{
			debug.verbose("recordNewScript scriptName= " + scriptName
				+ "  sharedMap= " + sharedMap
				+ "  sharedDatapool= " + sharedDatapool
				+ "  helperSuperclass= " + helperSuperclass
				+ "  language= " + language + "  isNotModel=" + isNotModel + "  recordId=" + recordId);
		}
			
		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}
		
		isInited();
		
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setScriptName(scriptName);
		cliParam.setSharedMapFileName(sharedMap);
		cliParam.setSharedDatapoolFileName(sharedDatapool);
		cliParam.setHelperSuperClassName(helperSuperclass);
		cliParam.setScriptLanguage(language);
		cliParam.setIsNotModel(isNotModel);
		cliParam.setProjectPath(getDatastore());
		
		ScriptRecordExtensionUtil.getTestScriptRecord(cliParam).run();
	}

	
	public void recordNewKeywordScript(String keyword, String datastore, String rmtDatastore, String kwFileName,
			String scriptName, String sharedMap, String sharedDatapool, String helperSuperclass, String language,
			String[] keywordSteps){
		// Same as the full form with isNotModel set to true.
		recordNewKeywordScript(keyword, datastore, rmtDatastore, kwFileName, scriptName, sharedMap, sharedDatapool, helperSuperclass, language, keywordSteps, true);
	}

	/**
	 * Record a keyword testscript
	 * @param sharedMap 
	 */
	public void recordNewKeywordScript(String keyword, String datastore, String rmtDatastore, String kwFileName, String scriptName,
			String sharedMap, String sharedDatapool, String helperSuperclass, String language, String[] keywordSteps,
			boolean isNotModel)
	{
		if(FtDebug.DEBUG)
		{
				debug.verbose("recordNewKeywordScript "+
					 " keyword="+keyword+
					 "  datastore="+datastore+" "+
					 " RMT datastore="+rmtDatastore+
					 "  Keyword File="+kwFileName+"  scriptName= " + scriptName
					+ "  sharedMap= " + sharedMap
					+ "  sharedDatapool= " + sharedDatapool
					+ "  helperSuperclass= " + helperSuperclass
					+ "  language= " + language);
		}
		
		if (scriptName == null)
		{
				String msg = Message.fmt("rational_ft_impl.no_script");
				throw new RationalTestException(msg);
		}
			
		isInited();
		
		// Besides the usual script settings, the keyword name, keyword file and steps are passed
		// on; the datastore and rmtDatastore arguments appear only in the debug trace, since the
		// project path comes from the session datastore.
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setIsNotModel(isNotModel);
		cliParam.setScriptName(scriptName);
		cliParam.setSharedMapFileName(sharedMap);
		cliParam.setSharedDatapoolFileName(sharedDatapool);
		cliParam.setHelperSuperClassName(helperSuperclass);
		cliParam.setScriptLanguage(language);
		cliParam.setIsNotModel(isNotModel);
		cliParam.setProjectPath(getDatastore());
		cliParam.setKwName(keyword);
		cliParam.setKwFileName(kwFileName);
		cliParam.setKeywordSteps(keywordSteps);
		
		// Uses the keyword recorder instead of the plain test-script recorder chosen by
		// recordNewScript.
		ScriptRecordExtensionUtil.getKeywordScriptRecord(cliParam).run();
	}
	
	
	public void recordNewKeywordEmptyScript(String keyword, String datastore, String rmtDatastore, String kwFileName,
			String scriptName, String sharedMap, String sharedDatapool, String helperSuperclass, String language,
			String[] keywordSteps){
		// Same as the full form with isNotModel set to true.
		recordNewKeywordEmptyScript(keyword, datastore, rmtDatastore, kwFileName, scriptName, sharedMap, sharedDatapool, helperSuperclass, language, keywordSteps, true);
	}


	/**
	 * Fills the same parameters as recordNewKeywordScript but hands them to ScriptCreate, so the
	 * keyword script is generated without any recording.
	 */
	public void recordNewKeywordEmptyScript(String keyword, String datastore, String rmtDatastore, String kwFileName,
			String scriptName, String sharedMap, String sharedDatapool, String helperSuperclass, String language,
			String[] keywordSteps, boolean isNotModel)
	{
		if(FtDebug.DEBUG)
		{
				debug.verbose("recordNewKeywordEmptyScript "+
					 " keyword="+keyword+
					 "  datastore="+datastore+" "+
					 " RMT datastore="+rmtDatastore+
					 "  Keyword File="+kwFileName+"  scriptName= " + scriptName
					+ "  sharedMap= " + sharedMap
					+ "  sharedDatapool= " + sharedDatapool
					+ "  helperSuperclass= " + helperSuperclass
					+ "  language= " + language);
		}
		
		if (scriptName == null)
		{
				String msg = Message.fmt("rational_ft_impl.no_script");
				throw new RationalTestException(msg);
		}
			
		isInited();
		
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setIsNotModel(isNotModel);
		cliParam.setScriptName(scriptName);
		cliParam.setSharedMapFileName(sharedMap);
		cliParam.setSharedDatapoolFileName(sharedDatapool);
		cliParam.setHelperSuperClassName(helperSuperclass);
		cliParam.setScriptLanguage(language);
		cliParam.setIsNotModel(isNotModel);
		cliParam.setProjectPath(getDatastore());
		cliParam.setKwName(keyword);
		cliParam.setKwFileName(kwFileName);
		cliParam.setKeywordSteps(keywordSteps);
		
		new ScriptCreate(cliParam).run();
	}

	/**
	 * Record into an existing testscript
	 * @param scriptName
	 * @param insertBefore
	 */
	public void recordScript(String scriptName, int insertBefore) {
		// No keyword file, so the plain recorder is used; isNotModel is true and no datapool name
		// is given.
		recordScript(scriptName, null, insertBefore, true, null);
	}

	/**
	 * Record into an existing testscript
	 * @param scriptName
	 * @param keywordFile
	 * @param insertBefore
	 */
	public void recordScript(String scriptName, String keywordFile, int insertBefore, boolean isNotModel, String datapoolName)
	{
		
		if (FtDebug.DEBUG)
		{
			debug.verbose("recordScript scriptName= " + scriptName + "  insertBefore= "
					+ Integer.toString(insertBefore)+"keywordFile = "+keywordFile);
		}

		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}
		
		// Insertion points must be zero or more; for example -1 is rejected with the
		// invalid_line_number message carrying -1, even though createVP and createTestObject
		// default to -1.
		if ( insertBefore < 0) {
			String msg = Message.fmt("rational_ft_impl.record.invalid_line_number", new java.lang.Integer(insertBefore));
			throw new RationalTestException(msg);
		}
		isInited();
		
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setIsNotModel(isNotModel);
		cliParam.setScriptName(scriptName);
		cliParam.setInsertBefore(insertBefore);
		cliParam.setProjectPath(getDatastore());
		// Marks the recording as going into an existing script at the insertBefore position rather
		// than creating a new one.
		cliParam.setIsNewScript(false);
		// keywordFile only chooses the recorder: null picks the test-script recorder, any non-null
		// value the keyword recorder; the file name itself is not copied into the parameters.
		if(keywordFile==null)
			ScriptRecordExtensionUtil.getTestScriptRecord(cliParam).run();
		else
			ScriptRecordExtensionUtil.getKeywordScriptRecord(cliParam).run();
	}

	/**
	 * Capture a screen region and write it to the given file
	 * @param fname
	 * @param x
	 * @param y
	 * @param wid
	 * @param ht
	 * @return boolean
	 */
	public boolean captureImageAndWriteJ(String fname, int x, int y, int wid, int ht)
	{
		if (FtDebug.DEBUG)
			debug.verbose("captureImageAndWriteJ FName= " + fname);
		isInited();
		// The rectangle starts at (x, y) with the given width and height, so (10, 20, 300, 200)
		// covers columns 10 to 309 and rows 20 to 219; the file name is passed to capture as well
		// as to Write.
		BufferedImage image = LeadImage.capture(new Rectangle(x, y, wid, ht), fname);
		// A null capture returns false without writing anything; otherwise the result of Write is
		// returned.
		if (image != null)
		{
			return LeadImage.Write(image, fname);
		}
		if (FtDebug.DEBUG)
			debug.verbose("ATTENTION : captureImageAndWriteJ() returning false!!");
		return false;
	}

	/**
	 * Compare any two given images
	 * @param baseFName
	 * @param actFName
	 */
	public boolean compareImagesJ(String baseFName, String actFName, boolean isTranslateReq)
	{

		if (FtDebug.DEBUG)
			debug.verbose("compareImagesJ Files are " + baseFName + " , " + actFName);
		isInited();

		// The third argument is passed as null and the result from LeadImage.compare is returned
		// unchanged.
		boolean ret = LeadImage.compare(baseFName, actFName, null, isTranslateReq);
		if (FtDebug.DEBUG)
			debug.verbose("ATTENTION : compareImagesJ() returning " + ret);
		return ret;
	}

	/**
	 * Text recognition is not supported.
	 * @param imageFName
	 * @param ocrFName
	 * @return always false
	 */
	public boolean recognizeTextJ(String imageFName, String ocrFName)
	{
		// Needs no session; it returns false whatever the arguments.
		return false;
	}
	
	public String [] createVP(String scriptName)
	{
		// Defaults to start line -1 and isNotModel true.
		return createVP(scriptName, -1, true);
	}
	/**
	 * @param scriptName
	 * @return string list of VP and associated testobject
	 */
	public String [] createVP(String scriptName, int startLine, boolean isNotModel)
	{
		
		if (FtDebug.DEBUG)
			debug.verbose("createVP scriptName= " + scriptName);
		
		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}
		
		isInited();
		// The script name is not put into the parameters here; it goes to the CreateVP constructor
		// directly, along with the start line.
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setIsNotModel(isNotModel);
		cliParam.setInsertBefore(startLine);
		cliParam.setProjectPath(getDatastore());

		CreateVP createVP = new CreateVP(scriptName, startLine, cliParam);
		createVP.run();
		String vpName = createVP.getVPName();
		String testObectName = createVP.getTestObjectName();
		String [] vpParams = null;
		
		// The result is null when no VP name was produced, one entry when only the VP is known,
		// and two when both are known; for VP "vp1" on object "button" it is {"VP=vp1",
		// "TestObjectName=button"}.
		if(vpName != null)
		{
			if(testObectName != null)
			{
				vpParams = new String[2];
				vpParams[0] = new StringBuilder("VP=").append(vpName).toString();
				vpParams[1] = new StringBuilder("TestObjectName=").append(testObectName).toString();
			}
			else
			{
				vpParams = new String[1];
				vpParams[0] = new StringBuilder("VP=").append(vpName).toString();
			}
		}
		return vpParams;
	}
	
	public String createTestObject(String scriptName)
	{
		// Defaults to start line -1 and isNotModel true.
		return createTestObject(scriptName, -1, true);
	}

	/**
	 * @param scriptName
	 * @return Testobject
	 */
	public String createTestObject(String scriptName, int startLine, boolean isNotModel)
	{
		
		if (FtDebug.DEBUG)
			debug.verbose("createTestObject scriptName= " + scriptName);
		
		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}
		
		isInited();
		
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setIsNotModel(isNotModel);
		cliParam.setScriptName(scriptName);
		cliParam.setInsertBefore(startLine);
		cliParam.setProjectPath(getDatastore());

		CreateTestObject createTO = new CreateTestObject(scriptName, startLine, cliParam);
		createTO.run();
		// Returns whatever name CreateTestObject reports after its run completes.
		return createTO.getTestObjectName();
	}

	/**
	 * It processes the script for dataPool and inserts declarations, loops as required
	 *@param  scriptName
	 */
	public void insertDatapoolDrivenCommands(String scriptName, int insertBefore) {
		// Defaults to isNotModel true and no datapool name.
		insertDatapoolDrivenCommands(scriptName, insertBefore, true, null);
	}

	/**
	 * It processes the script for dataPool and inserts declarations, loops as required
	 *@param  scriptName
	 */
	public void insertDatapoolDrivenCommands(String scriptName, int insertBefore,
			boolean isNotModel, String datapoolName){
		
		if (FtDebug.DEBUG)
			debug.verbose("datapoolDriver scriptName= " + scriptName);
		
		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}
		
		isInited();
		
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setIsNotModel(isNotModel);
		cliParam.setInsertBefore(insertBefore);
		cliParam.setProjectPath(getDatastore());
		cliParam.setScriptName(scriptName);
		
		// The datapool name goes straight to DatapoolDriver rather than into the parameters; it is
		// null when called through the short overload.
		DatapoolDriver driver = new DatapoolDriver(scriptName, insertBefore, cliParam, datapoolName);
		driver.run();
	}

	/**
	 * Recreate the helper script to datastore level testscript
	 */
	public void recreateHelper(String scriptName)
	{
		
		if (FtDebug.DEBUG)
			debug.verbose("recreateHelper scriptName= " + scriptName);

		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}

		isInited();
		// Only the script name and project path are needed to regenerate the helper.
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setScriptName(scriptName);
		cliParam.setProjectPath(getDatastore());
		
		new ScriptHelper(cliParam).run();
	}

	/**
	* Create a helper superclass
	* @param superclassName
	* @param language
	**/
	public void createHelperSuperclass(String superclassName, String language)
	{
		
		if (FtDebug.DEBUG)
			debug.verbose("createHelperSuperclass superclassName= " + superclassName + "  language= " + language);

		// The session check runs before the null-name check, so an uninitialised session reports
		// not_inited first.
		isInited();
		if (superclassName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_superclassname");
			throw new RationalTestException(msg);
		}
		
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setHelperSuperClassName(superclassName);
		cliParam.setScriptLanguage(language);
		cliParam.setProjectPath(getDatastore());
		
		new ScriptHelperSuper(cliParam).run();
	}

	/**
	* Create a utility class
	* @param utilityClassName
	* @param language
	**/
	public void createUtilityClass(String utilityClassName, String language)
	{
		
		if (FtDebug.DEBUG)
			debug.verbose("utilityClassName= " + utilityClassName + "  language= " + language);

		isInited();
		if (utilityClassName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_utilityclassname");
			throw new RationalTestException(msg);
		}
		
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		// The utility class name travels in the script-name slot of the parameters.
		cliParam.setScriptName(utilityClassName);
		cliParam.setScriptLanguage(language);
		cliParam.setProjectPath(getDatastore());
		
		new UtilityClass(cliParam).run();
	}

	/**
	 * Compile a  testscript
	 * @param scriptName
	 */
	public void compileScript(String scriptName)
	{
		if (FtDebug.DEBUG)
			debug.verbose("compileScript scriptName= " + scriptName);

		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}
		
		isInited();
		
		InternalCommandLineParam cliParam = new InternalCommandLineParam();
		cliParam.setScriptName(scriptName);
		cliParam.setProjectPath(getDatastore());
		
		new ScriptCompile(cliParam, false).run();
	}
	
	/**
	 * Compile a  testscript
	 * @param scriptName
	 */
	public void compileScript(String scriptName, String language)
	{
		if (FtDebug.DEBUG)
			debug.verbose("compileScript scriptName= " + scriptName);

		// This overload skips the null-name check and the parameter object, passing name and
		// language straight to ScriptCompile.
		isInited();
		
		new ScriptCompile(scriptName, language).run();
	}

	/**
	 * Run  test script
	 * @param scriptName
	 */
	public void runScript(String scriptName, Object[] args, int iterationCount) {
		
		if (FtDebug.DEBUG)
			debug.verbose("runScript scriptName= " + scriptName);

		// Both null and empty names are rejected here, whereas most other methods reject only
		// null.
		if (scriptName == null || scriptName.length() == 0)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");
			throw new RationalTestException(msg);
		}

		isInited();
		
		InternalCommandLineParam cmdLineParam = new InternalCommandLineParam();
		cmdLineParam.setScriptName(scriptName);
		cmdLineParam.addScriptArgs(args);
		// TSEAPlay passes 1 here, playing the script once.
		cmdLineParam.setScriptIterationCount(iterationCount);
		cmdLineParam.setProjectPath(getDatastore());
		// The playback is looked up through the extension utility and its run() is called
		// directly, so the method returns when playback ends.
		ScriptPlaybackExtensionUtil.getScriptPlayback(cmdLineParam).run();
	}

	/**
	 * @param filename
	 */
	 public void displayFile(String filename)
	 {
	    // Opens the file with no map id and no script.
	    displayFile(filename, null, null);
	 }

	 /**
	  * Differs from editFile only in the third argument to DisplayFile, false here and true there;
	  * the IDE is notified after the display's run returns.
	  */
	 public void displayFile(String filename, String mapId, String script)
	 {
		if (FtDebug.DEBUG)
			debug.verbose("displayFile filename= " + filename+" mapId=" + mapId+" script="+script);

		if (filename == null || filename.length() == 0)
		{
			String msg = Message.fmt("rational_ft_impl.displayfile.no_filename");
			throw new RationalTestException(msg);
		}

		isInited();
		new DisplayFile(datastore, filename, false, mapId, script, false).run();

		IRational_ide ide = getIDEClient();
		if (ide != null)
		{
			ide.setOperationCompleted();
		}
	}

	/**
	 * @param filename
	 */
	public void editFile(String filename)
	{
		editFile(filename, null, null);
	}

	/**
	 * Same checks as displayFile, then DisplayFile runs with its third argument set to true.
	 */
	public void editFile(String filename, String mapId, String script)
	{
		if (FtDebug.DEBUG)
			debug.verbose("editFile filename= " + filename+" mapId=" + mapId+" script="+script);

		if (filename == null || filename.length() == 0)
		{
			String msg = Message.fmt("rational_ft_impl.editfile.no_filename");
			throw new RationalTestException(msg);
		}

		isInited();
		new DisplayFile(datastore, filename, true, mapId,script,false).run();
		
		IRational_ide ide = getIDEClient();
		if (ide != null)
		{
			ide.setOperationCompleted();
		}
	}

	/**
	 * The array must be non-null since its length is read without a check; each entry is opened in
	 * turn and the IDE is notified once after all of them.
	 */
	public void editFile(String[] filename, String mapId, String script)
	{
		if (FtDebug.DEBUG)
			debug.verbose("editFile filename="+filename+" mapid="+mapId+" script="+script); 
		isInited();
		for(int i=0;i<filename.length;i++)
			new DisplayFile(datastore, filename[i], true, mapId, script, false).run();
		
		IRational_ide ide = getIDEClient();
		if (ide != null)
		{
			ide.setOperationCompleted();
		}
	}

	/**
	 * Close a set of GUI displays
	 * @param filenames
	 */
	public void closeDisplays(String[] filenames,boolean promptForSave)
	{
		
		if (FtDebug.DEBUG)
			debug.verbose("closeDisplays filenames= " + filenames+" promptForSave="+promptForSave);

		// A null or empty list returns before the session check, so it never throws even in an
		// uninitialised session.
		if (filenames == null || filenames.length == 0)
			return;

		isInited();
		for (int i = 0; i < filenames.length; i++)
		{
			DisplayStatusManager.closeWindow(filenames[i],promptForSave);
		}
	}

	/**
	 * Save a set of GUI displays
	 * @param filenames
	 */
	public void saveDisplays(String[] filenames)
	{
		
		if (FtDebug.DEBUG)
			debug.verbose("saveDisplays filenames= " + filenames);

		// Same early return as closeDisplays: nothing to save means no session check.
		if (filenames == null || filenames.length == 0)
			return;

		isInited();
		for (int i = 0; i < filenames.length; i++)
		{
			DisplayStatusManager.saveWindow(filenames[i]);
		}
	}

	public static final String GUI = null;


	/**
	 * Create a new shared map
	 * @param fromMapFile
	 * @param mapName
	 */
	public void createMap(String fromMapFile, String mapName)
	{
		if (FtDebug.DEBUG)
			debug.verbose("createMap mapName= " + fromMapFile +"  mapName= " + mapName);

		// The session check runs before the null-name check; fromMapFile may be null and is passed
		// on as given.
		isInited();
		if (mapName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_map");
			throw new RationalTestException(msg);
		}
		
		new MapCreate(datastore, mapName, fromMapFile, false).run();
	}

	/**
	 * Needs no session; the returnImmediately flag goes to the tool, and the IDE is notified after
	 * the tool's run returns.
	 */
	public void editWindows(boolean returnImmediately)
	{
		if (FtDebug.DEBUG)
			debug.verbose("editWindows returnImmediately=" + returnImmediately);
		
		new UnexpectedWindowTool(returnImmediately).run();
	
		IRational_ide ide = getIDEClient();
		if (ide != null)
		{
			ide.setOperationCompleted();
		}
	}

	/**
	 * edit Object Library object
	 */
	public void editObjectLibrary(boolean returnImmediately)
	{
		if (FtDebug.DEBUG)
			debug.verbose("editObjectLibrary returnImmediately=" + returnImmediately);
		// Same pattern as editWindows: no session check, tool run, then IDE notice.
		new ObjectLibTool(returnImmediately).run();
	
		IRational_ide ide = getIDEClient();
		if (ide != null)
		{
			ide.setOperationCompleted();
		}
	}

	/**
	 * Requires an "ObjectLibrary" entry in the display manager; the lookup result is used without
	 * the null check that isObjectLibraryOpen performs.
	 */
	public void activateObjectLibrary() {
		if (FtDebug.DEBUG) {
			debug.verbose("activateObjectLibrary");
		}
		DisplayStatusManager.getDisplayStatusManager().get("ObjectLibrary").activate();
	}

	/**
	 * False both when the window was never registered and when it is registered but closed.
	 */
	public boolean isObjectLibraryOpen()
	{
		if (FtDebug.DEBUG)
			debug.verbose("isObjectLibraryOpen");
		DisplayStatus ds =  DisplayStatusManager.getDisplayStatusManager().get("ObjectLibrary");
		return ds == null ? false : !ds.isClosed();
	}
	
	public void closeObjectLibrary()
	{
		if (FtDebug.DEBUG)
			debug.verbose("closeObjectLibrary");
		// Passes true, the same flag closeDisplays forwards as promptForSave.
		DisplayStatusManager.closeWindow("ObjectLibrary",true);
	}
	
	/**
	 * enable an environment
	 */
	public void enableEnvironment(String enablerArg, boolean returnImmediately)
	{
		if (FtDebug.DEBUG)
			debug.verbose("enableEnvironment enablerArg= " + enablerArg +" returnImmediately=" + returnImmediately);
		// Needs no session; the IDE is notified after the enabler's run returns.
		new Enabler(enablerArg, returnImmediately).run();
		IRational_ide ide = getIDEClient();
		if (ide != null)
		{
			ide.setOperationCompleted();
		}

	}

	/**
	 * Requires an "Enabler" entry; the lookup result is used without a null check.
	 */
	public void activateEnabler()
	{
		if (FtDebug.DEBUG)
			debug.verbose("activateEnabler");
		DisplayStatusManager.getDisplayStatusManager().get("Enabler").activate();
	}

	/**
	 * False when the enabler window was never registered or has been closed.
	 */
	public boolean isEnablerOpen()
	{
		if (FtDebug.DEBUG)
			debug.verbose("isEnablerOpen");
		DisplayStatus ds =  DisplayStatusManager.getDisplayStatusManager().get("Enabler");
		return ds == null ? false : !ds.isClosed();
	}
	
	public void closeEnabler()
	{
		if (FtDebug.DEBUG)
			debug.verbose("closeEnabler");
		DisplayStatusManager.closeWindow("Enabler",true);
	}
	
	/**
	 * Bring up application configuration tool
	 * @param initialApp the application to be configured
	 */
	public void editApplications(String initialApp, boolean returnImmediately)
	{
		if (FtDebug.DEBUG)
			debug.verbose("editApplication");
		new AppConfigTool(initialApp, returnImmediately).run();
		IRational_ide ide = getIDEClient();
		if (ide != null)
		{
			ide.setOperationCompleted();
		}

	}
	
	/**
	 * False when the tool window was never registered or has been closed.
	 */
	public boolean isAppConfigToolOpen()
	{
		if (FtDebug.DEBUG)
			debug.verbose("isAppConfigToolOpen");
		DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get("AppConfigTool");
		return ds == null ? false : !ds.isClosed();
	}

	/**
	 * Requires an "AppConfigTool" entry; the lookup result is used without a null check.
	 */
	public void activateAppConfigTool()
	{
		if (FtDebug.DEBUG)
			debug.verbose("activateAppConfigTool");
		DisplayStatusManager.getDisplayStatusManager().get("AppConfigTool").activate();
	}

	public void closeAppConfigTool()
	{
		if (FtDebug.DEBUG)
			debug.verbose("closeAppConfigTool");
		DisplayStatusManager.closeWindow("AppConfigTool",true);
	}
	
	/**
	 * run test object inspector tool
	 */
	public void runTestObjectInspectorTool(boolean returnImmediately)
	{
		if (FtDebug.DEBUG)
			debug.verbose("runTestObjectInspectorTool");
		// A null status returns at once; otherwise the method blocks until the display completes
		// unless returnImmediately is true. Unlike the other tool methods it sends no IDE
		// completion notice.
		DisplayStatus status = FtTools.INSTANCE.getDisplay().callStaticRunTestObjectInspectorTool();
		if (status != null && !returnImmediately)
		{
			status.waitForDisplayToComplete();
		}
	}

	/**
	 * Compare to VP files
	 * @param baseline
	 * @param actual
	 * @param expected
	 */
	public void compareVP(String baseline, String actual, String expected)
	{

		if (FtDebug.DEBUG)
			debug.verbose("compareVP baseline=" + baseline + " actual=" + actual + " expected=" + expected);

		// Only the actual file is required; baseline and expected may be null or empty and are
		// passed to CompareFiles as given.
		if (actual == null || actual.length() == 0)
		{
			String msg = Message.fmt("rational_ft_impl.comparevp.no_actual_filename");
			throw new RationalTestException(msg);
		}

		isInited();

		new CompareFiles(datastore, baseline, actual, expected, false).run();
	
		IRational_ide ide = getIDEClient();
		if (ide != null)
		{
			ide.setOperationCompleted();
		}
	}

	/**
	 * Open a Log
	 * @param logFileName
	 */
	public void openLog(String logFileName)
	{
		if (FtDebug.DEBUG)
			debug.verbose("openLog logFileName=" + logFileName);

		isInited();
		if (OperatingSystem.isWindows())
		{
			OperatingSystem.shellExecute(logFileName);
		}
		else
		{
			OperatingSystem.exec("netscape file://" + logFileName, ".");
		}
		
		IRational_ide ide = getIDEClient();
		if (ide != null)
		{
			ide.setOperationCompleted();
		}
	}

	/**
	 * merge two maps and throw result into third
	 * the purpose of merging maps is to keep track of what comes from where
	 * @param mapName
	 * @param fromMap
	 * @param toMap
	 * @param originalMap
	 */
	public void mergeMap(String mapName, String fromMap, String toMap, String originalMap)
	{
		if (FtDebug.DEBUG)
			debug.verbose("mergeMap from=" + fromMap + " to=" + toMap + " original=" + originalMap);

		// Both the source and target maps are required, checked before the session; mapName and
		// originalMap may be null.
		if (fromMap == null)
		{
			throw new RationalTestException(Message.fmt("rational_ft_impl.mergemap.no_from_map"));
		}
		if (toMap == null)
		{
			throw new RationalTestException(Message.fmt("rational_ft_impl.mergemap.no_to_map"));
		}
		isInited();
		new MapMerge(datastore, mapName, fromMap, toMap, originalMap).run();
	}

	/**
	 * Combine shared maps into target.
	 * @param targetMapName
	 * @param source
	 * @param updateScriptDefs
	 */
	public void combineMaps(String targetMapName, String [] source, boolean updateScriptDefs)
	{
		if (FtDebug.DEBUG)
			debug.verbose("combineMaps target=" + targetMapName + " source=" + image(source) + " update=" + updateScriptDefs);

		if (targetMapName == null)
		{
			throw new RationalTestException(Message.fmt("rational_ft_impl.combinemap.no_target_map"));
		}
		
		// At least one source map is required; a null or empty array is rejected before the
		// session check.
		if (source == null || source.length == 0)
		{
			throw new RationalTestException(Message.fmt("rational_ft_impl.mergemap.no_to_map"));
		}
		isInited();
		new MapCombine(datastore, targetMapName, source, updateScriptDefs).run();
	}
	
	/**
	 * Builds a bracketed comma list for the debug trace: {"m1", "m2"} gives "[m1,m2]", null or
	 * empty gives "[]", and a null entry shows as "null".
	 */
	private String image(String [] array)
	{
		String result = "[";
		int len = array != null ? array.length : 0;
		for (int i = 0;i < len;i ++)
		{
			if (i != 0)
			{
				result += ",";
			}
			result += array[i];
		}
		return result + "]";
	}

	public void kill()
	{
		if (FtDebug.DEBUG)
			debug.verbose("kill");
		// Uses the localized default reason text.
		kill(Message.fmt("rational_ft_impl.kill.reason"));
	}
	public void kill(String reason)
	{
		// Records the abort reason on the running test context; no session check is made here.
		TestContext.getRunningTestContext().setAbort(reason);
	}
	public void highlight(String script, String testObject, boolean activateIdeWhenComplete)
	{
		if (FtDebug.DEBUG)
			debug.verbose("highlight=(" + script + ", " + testObject + ", " + activateIdeWhenComplete + ")");

		isInited();
		// Uses the session datastore, with null passed for the fourth argument.
		FtTools.INSTANCE.getDisplay().callStaticHighlight(datastore, script, testObject, null, activateIdeWhenComplete);
	}
	
	public void highlightPreferences(Color borderColor, int borderWidth, int flashInterval, int displayTime)
	{
		if (FtDebug.DEBUG)
			debug.verbose("highlightPrefs=(" + borderColor + ", " + borderWidth + ", " + flashInterval + ", " + displayTime + ")");

		isInited();
		// The four values go to Highlight.setOptions without range checks here.
		Highlight.setOptions(borderColor, borderWidth, flashInterval, displayTime);
	}
	
	public void fontChange()
	{
		// Preferences are read again on every call, so the latest saved font is applied to all UI.
		FontPreferences font = FontPreferences.getFontPreferences();
		if (FtDebug.DEBUG)
			debug.verbose("fontChange (values from preference file are): name=" + font.getName() + " style=" + font.getStyle() + " size=" + font.getSize());

		UiUtil.setFontAll(font.getName(), font.getStyle(), font.getSize());
	}
	
	/**
	 * @return number of default environments to be enabled for the current OS.
	 */
	public int getDefaultEnvironmentsCount() {
		// The enabler-support singleton handles this and the two methods below; none of them
		// checks the session.
		return EnablerSupport.getEnablerSupport().getDefaultEnvironmentsCount();
	}
	
	/**
	 * enable the default JRE as a runtime environment
	 */
	public void enableDefaultJRE() {
		EnablerSupport.getEnablerSupport().enableDefaultJRE();
	}
	
	/**
	 * Enable the next default environment for the current operating
	 * system.
	 */
	public String enableNextDefaultEnvironment() {
		// Returns the value reported by the enabler support for the environment it enabled.
		return EnablerSupport.getEnablerSupport().enableNextDefaultEnvironment();
	}

	/**
	 * Export files into a data transfer file
	 * @param datastores
	 * @param exportFileNames
	 * @param destination
	 * @return
	 */
	public boolean exportFiles(String[] datastores, String[] exportFileNames, String destination) {
		try {
			// Any Exception becomes false, so callers cannot tell which step failed; Errors still
			// propagate.
			return ExportHelper.exportFiles(datastores, exportFileNames, destination);
		}
		catch (Exception e) {
			// only return true or false...
			return false;
		}
	}
	
	/**
	 * Import data transfer file and convert its datapools to datasets
	 * @param importFileName
	 * @param destination
	 * @param overwriteableFiles
	 * @return
	 */
	public boolean importFiles(String importFileName, String destination, String[] overwriteableFiles) {
		try {
			// Conversion of datapools to datasets runs only after the import returns normally; an
			// exception from either step gives false.
			ImportHelper.importFiles(importFileName, destination, overwriteableFiles);
			DatasetUtil.convertDatapoolToDataset(destination, true);
			return true;
		}
		catch (Exception e) {
			// only return true or false...
			return false;
		}
	}
	
	/**
	 * Validate a data transfer file
	 * @param importFileName
	 * @return
	 */
	public boolean validateDataTransferFile(String importFileName) {
		try {
			File importFile = new File(importFileName);
			// A missing file gives false before validation; a null name makes new File throw
			// NullPointerException, which the catch also turns into false.
			if (!importFile.exists()) return false;
			return ImportHelper.validateFile(importFile);
		}
		catch (Exception e) {
			// only return true or false...
			return false;
		}
	}

	/**
	 * Retrieve all data transfer files from the "from" datastore that match the data transfer
	 * file
	 * @param datastore
	 * @param importFileName
	 * @return
	 */
	public String[] getMatchingDataTransferFiles(String datastore, String importFileName) {
		// Uses the datastore argument, not the session's datastore, and does not check the
		// session.
		return ImportHelper.getMatchingDataTransferFiles(datastore, importFileName);
	}
	

	/**
	 * open TPTP based log
	 */
	public void openTPTPLog(String project, String scriptName,  String logName,  String logDirectory)
	{
		if (FtDebug.DEBUG)
			debug.verbose("openTPTPLog=(" + project + ", " + scriptName + ", " + logName + ", " + logDirectory + ")");
		
		// The session datastore is replaced by project before the check, so a null project makes
		// isInited throw, and the new path stays in effect after the log opens.
		resetDatastore(project);
		isInited();
		// The log type is fixed here and no execution mode or mode arguments are passed.
		openLogExtension("TPTP", project, scriptName, logName, logDirectory, null, null);
	}

	public void closeTPTPLog(String scriptName,  String logName)
	{
		if (FtDebug.DEBUG)
			debug.verbose("closeTPTPLog=(" + scriptName + ", " + logName + ")");
		// The arguments appear only in the trace; whatever log extension is current is closed.
		closeLogExtension();
	}

	public void writeToTPTPLog(LogMessageAdapter message)
	{
		if (FtDebug.DEBUG)
			debug.verbose("writeToTPTPLog=(" + message + ")");
		writeToLogExtension(message);
	}

	public void updateTPTPSupport(String project)
	{
		if (FtDebug.DEBUG)
			debug.verbose("updateTPTPSupport=(" + project + ")");
		// Test suites are created for the given project, not necessarily the session datastore.
		HyadesAssetManager.get().createTestSuites(project);
	}

	public void updateTestSuiteFile(String datastore, String oldScriptName, String newScriptName)
	{
		 if (FtDebug.DEBUG) {
			 debug.verbose("UpdateTestSuiteFile datastore = " + datastore  +
							" oldScriptName = " + oldScriptName + " newScriptName = " + newScriptName);
		 }
		 // A failure is written to the debug stack trace and swallowed, so the caller is never
		 // told.
		 try {
			 HyadesAssetManager.get().update(datastore, oldScriptName, newScriptName);
		 } catch(Exception e) {
			 debug.stackTrace("Error while updating the test suite file", e, 0);
		 }
		 
	}
	
	public void setCurrentScriptEncoding(String scriptEncoding)
	{
		// Stored in OptionManager under the script-encoding key, where later operations read it.
		OptionManager.set("rt.script_encoding", scriptEncoding);
	}


	public void checkLicense()
	{
		LicenseManager.checkLicense();
	}
	public String getLicenseFailureMessage()
	{
		return LicenseManager.getLicenseFailureMessage();
	}
	
	public void downloadFiles(String[] files)
	{
		// The download service is found by its interface's class name; when none is registered a
		// RationalTestException is thrown.
		IDownloadFiles downloader = (IDownloadFiles) ServiceBroker.getServiceBroker().findService(IDownloadFiles.class.getName());
		if (downloader != null) {
			downloader.download(files);
		} else {
			throw new RationalTestException(Message.fmt("playback.tptp.remote_exec.no_download_support"));
		}	
	}
	
	
	/**
	 * Either returns true or throws, so callers ignore its result and rely on the exception.
	 */
	private boolean isInited()
	{
		if (datastore == null)
		{
			String msg = Message.fmt("rational_ft_impl.not_inited");
			throw new RationalTestException(msg);
		}
		if(!OptionDefaults.isLatestVersion())
		{
			refreshOptions();
		}
		return true;
	}

	private void refreshOptions() {
		// Current client options are cleared before reloading so keys missing from the reloaded
		// set do not survive.
		TestContext.getCurrentClientOptions().removeAll();
		new OptionManager().init(datastore);
	}
	
	/**
	 * Appends baseline, expected, actual in that order, which differs from compareVP's baseline,
	 * actual, expected order; after two calls the list holds six entries, with each call's
	 * baseline at index 0 and 3.
	 */
	public static void addToEndOfScriptCommands(String baseline, String expected, String actual)
	{
		if (endOfScriptCommands == null)
		{
			endOfScriptCommands = new Vector<String>();
		}

		endOfScriptCommands.addElement(baseline);
		endOfScriptCommands.addElement(expected);
		endOfScriptCommands.addElement(actual);
	}

	public void initTheSession(String datastore) throws InvalidCommandLineException
	{
		debug.verbose("initTheSession dataStore= " + datastore);
		// The path is stored before the client is created, so even when NoDatastoreException is
		// caught the session counts as initialised and only a warning is logged.
		rational_ft_impl.datastore = datastore;
		try
		{
			TestContextClient.create(datastore);
		}
		catch (NoDatastoreException e)
		{
			String msg = Message.fmt("rational_ft_impl.no_datastore");
			debug.warning(msg);
		}
		StringTableService.getString("");
		// Clears entries left over from an earlier session.
		endOfScriptCommands = null;
	}

	public void terminateTheSession()
	{
		terminating = true;
		// The playback monitor is closed only when a playback is current.
		IScriptPlayback plbk = ScriptPlaybackExtensionUtil.getCurrentScriptPlayback();
		if (plbk != null) {
			plbk.closePlaybackMonitor();
		}
		try
		{
			// A timeout while deleting the client is swallowed; the warning is written only when
			// debugging is on.
			TestContextClient.delete();
		}
		catch(ApplicationNotRespondingException timeout)
		{
			if (FtDebug.DEBUG)
			{
				debug.warning
				("Inside terminateTheSession(): Unable to terminate the session. Mutex is timedout because spyheap is locked");
			}
		}
	}


	public static void TSEAPlay(String datastore, String script)
	{
		String installDir = FtInstallOptions.getInstallDir();

		FtInstallOptions.setInstallDir(installDir);
		// The new instance has no mailslot name, so terminateSession tears down the session
		// without exiting the JVM.
		rational_ft_impl impl = new rational_ft_impl();
		impl.initSession(datastore);
		// Plays the script once with no arguments.
		impl.runScript(script, null, 1);
		impl.terminateSession();
	}

	public static void checkSystemValuesEffectingScriptPlayback()
	{
		;
	}
	
	public static void setJavaApplettEnabled(boolean state) {
		javaAppletEnabled = state;
	}
	
	public static boolean isJavaAppletEnabled() { 
		return javaAppletEnabled;
	}

	/**
	 * Open the current Log
	 * @param logType
	 * @param project
	 * @param scriptName
	 * @param logName
	 * @param logDirectory
	 */
	public void openLogExtension(String logType, String project, String scriptName,  String logName,  String logDirectory, String execMode, String execModeArgs)
	{
		// A null or empty log type does nothing and raises no error.
		if(null == logType || logType.equals(""))
		{
			return;
		}
		else
		{
			VSLoggerExtensionUtil.getVSLogger().openLogExtension(logType, project, scriptName, logName, logDirectory, execMode, execModeArgs);
		}
	}

	/**
	 * Close the current Log
	 */
	public void closeLogExtension()
	{
		// This method and the ones below pass straight through to the current logger from
		// VSLoggerExtensionUtil and make no session check.
		VSLoggerExtensionUtil.getVSLogger().closeLogExtension();
	}

	/**
	 * Write message to the current Log
	 * @param message
	 */
	public void writeToLogExtension(LogMessageAdapter message)
	{
		VSLoggerExtensionUtil.getVSLogger().writeToLogExtension(message);
	}
	
	public boolean isLogExtensionTypeValid(String logType)
	{
		return VSLoggerExtensionUtil.getVSLogger().isLogExtensionTypeValid(logType);
	}
	
	public String[] getExtendedLogTypes()
	{
		return VSLoggerExtensionUtil.getVSLogger().getExtendedLogTypes();
	}
	
	public boolean openLogExtensionViewer() {
		return VSLoggerExtensionUtil.getVSLogger().openCurrentVSLogViewer();
	}

	public boolean infestJava(String processId) {
		
		// Returns false for a null or empty id, a non-numeric id, or when automatic enablement is
		// off; otherwise it enables the process and returns true, so "1234" with the option on
		// gives true and "12a" gives false.
		if(processId == null || processId.isEmpty())
			return false;
		try {
			// Parsing comes before the option check, so a malformed id is logged even when
			// automatic enablement is off.
			long pId = Long.parseLong(processId);
			
			boolean autmaticEnablement = OptionManager.getBoolean("rt.automatic_enablement");
			
			if (!autmaticEnablement)
				return false;
			
			DynamicJavaEnabler.infestJava(pId);
		} catch (NumberFormatException nfe) {
			debug.stackTrace("InfestJava - Error in process id :" + processId, nfe, 0);
			return false;
		}
		return true;
	}
	
	public static int getDynamicFindEnablementStatus()
	{
		// Returns 0 when no playback is current, otherwise the status that playback reports.
		if(ScriptPlaybackExtensionUtil.getCurrentScriptPlayback() == null)
			return 0;
		return ScriptPlaybackExtensionUtil.getCurrentScriptPlayback().getDynamicFindEnablementStatus();
	}

	public void startWebServer() {
		// Both web server methods act on the shared WebServer instance.
		WebServer.getInstance().enable();
	}

	public void stopWebServer() {
		WebServer.getInstance().disable();
	}
}
