package com.bravoria.test.ft.vp.impl;

import com.hcl.products.onetest.datasets.DataSetRow;
import com.ibm.rational.test.ft.extensions.ISimplifiedTestScriptAction;
import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.ibm.rational.test.ft.tools.interfaces.IVpDynamicDialog;
import com.bravoria.test.ft.ArmManage;
import com.bravoria.test.ft.UserStoppedScriptError;
import com.bravoria.test.ft.VpSkipOperationException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.object.interfaces.RootTestObject;
import com.bravoria.test.ft.object.interfaces.ScreenTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.services.StringTableService;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.SpyMemoryPersist;
import com.bravoria.test.ft.sys.SpyValueClass;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.ConfigFile;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.managers.TestDataTextValue;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.bravoria.test.ft.vp.IFtVerificationPointData;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.VerificationPointException;
import com.bravoria.test.runtime.vp.IVerificationPointPersist;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Verification point that compares expected and actual data and logs the
 * result.
 */
public class FtVerificationPoint implements IFtVerificationPoint,
		IVerificationPointPersist {

	/**
	 * FtDebug for the package.
	 */
	private static FtDebug debug = new FtDebug("vp"); //$NON-NLS-1$

	/**
	 * vpCounter
	 */
	private transient static int vpCounter = 0;

	private transient static int oldScriptIterationCount = -1;

	// Verification point types
	/**
	 * Constant used to indicate a static verification point.
	 */
	public final static int STATIC = 0;

	/**
	 * Constant used to indicate a manual verification point.
	 */
	public final static int MANUAL = 1;

	/**
	 * Constant used to indicate a dynamic verification point.
	 */
	public final static int DYNAMIC = 2;

	/**
	 * Constant used to indicate the expected value of the verification point.
	 */
	public final static int EXPECTED = 1;

	/**
	 * Constant used to indicate the actual value in the verification point.
	 */
	public final static int ACTUAL = 2;

	/**
	 * Constant used to indicate the baseline value of the verification point.
	 */
	public final static int BASELINE = 3;

	/**
	 * Constant used to indicate the object under test.
	 */
	public final static int OBJECT_UNDER_TEST = 4;

	/**
	 * Property key of the baseline file name.
	 */
	public final static String BASELINE_PROPERTY = "BaselineFileName"; //$NON-NLS-1$

	/**
	 * Verification point type.
	 */
	public final static String[] VerificationPointType = { "STATIC", "MANUAL", //$NON-NLS-1$ //$NON-NLS-2$
			"DYNAMIC" }; //$NON-NLS-1$

	public final static String VERIFICATIONPOINTYPE = "FTVerificationPointType"; //$NON-NLS-1$

	// Image VP test object names for Java and VB scripts
	public final static String IMAGE_VP_JAVA_TESTOBJECTNAME = "RootTestObject.getScreenTestObject"; //$NON-NLS-1$
	public final static String IMAGE_VP_VB_TESTOBJECTNAME = "RootTestObject.GetScreenTestObject"; //$NON-NLS-1$

	/**
	 * Maximum length of a verification point name.
	 */
	public static int MAX_VP_NAME_LENGTH = 75; // A little more than 64

	static ArmManage armMag = ArmManage.getInstance();

	/************************************************************************
	 * PRIVATE DATA
	 ************************************************************************/

	/**
	 * The type of this verification point.
	 */
	private transient int vpType = 0;

	/**
	 * The datastore of the verification point.
	 */
	private transient String datastore = null;

	/**
	 * The name of the verification point.
	 */
	private transient String vpName = null;

	/**
	 * object map
	 */
	private transient ObjectMap objectMap = null;

	/**
	 * IScriptDefinition
	 */
	private transient IScriptDefinition scriptDef = null;

	/**
	 * ILog
	 */
	private transient ILog log = null;

	/**
	 * Test Object
	 */
	private transient TestObject anchor = null;

	private transient DataSetRow dpRecord = null;

	private transient int vpCount = -1;

	private transient int scriptIterationCount = -1;

	private transient FtVpFileNameGenerator vpFileNameGenerator = null;

	/**
	 * Data set: 1st index is EXPECTED, 2nd is ACTUAL, 3rd is BASELINE and 4th
	 * is the object under test.
	 */
	private transient Object[] dataSet = new Object[4]; // not saved

	/**
	 * Data defined for EXPECTED, ACTUAL, and BASELINE.
	 */
	private transient boolean[] dataDefined = new boolean[4]; // not saved

	/**
	 * Data FileNames.
	 */
	private transient String[] dataFileNames = new String[4]; // not saved

	/**************************************************************************
	 * CONSTRUCTORS
	 *************************************************************************/

	/**
	 * Create a new FtVerificationPoint.
	 * 
	 * @param vpType
	 *            the vp type.
	 * @param datastore
	 *            the location where vp files will be stored.
	 * @param script
	 *            the script for the vp, if any.
	 * @param vpName
	 *            the name of the vp.
	 * @param objectMap
	 *            the object map that contains all the test object descriptors.
	 * @param scriptDef
	 *            the script definition that contains all the data.
	 * @param log
	 *            the log that the vp will write all the messages.
	 * @param anchor
	 *            the anchor test object.
	 * @param dpRecord
	 *            the datapool record, if any.
	 * @param scriptIterationCount
	 *            the current script iteration.
	 */
	public FtVerificationPoint(int vpType, String datastore, String script,
			String vpName, ObjectMap objectMap, IScriptDefinition scriptDef,
			ILog log, TestObject anchor, DataSetRow dpRecord, int scriptIterationCount) {

		// Only MANUAL and DYNAMIC names are checked. These are the kinds named from script code,
		// and an invalid name throws VerificationPointException before any state is set.
		if (vpType == FtVerificationPoint.MANUAL || vpType == DYNAMIC)
			checkVPName(vpName);

		this.vpType = vpType;
		this.datastore = datastore;
		// vpName must not be null here. For STATIC VPs the name is not validated, only trimmed.
		this.vpName = vpName.trim();
		this.objectMap = objectMap;
		this.scriptDef = scriptDef;
		this.log = log;
		this.scriptIterationCount = scriptIterationCount;
		// restart the vp numbering on each new script iteration
		if (oldScriptIterationCount != this.scriptIterationCount) {
			vpCounter = 0;
			oldScriptIterationCount = scriptIterationCount;
		}

		// vpCount is this VP's position within the current script iteration, starting at 0. The
		// file name generator uses it to give each VP distinct files.
		this.vpCount = vpCounter++;
		this.anchor = anchor;
		this.dpRecord = dpRecord;

		vpFileNameGenerator = new FtVpFileNameGenerator(getDatastore(), script, vpCount, scriptIterationCount);
	}

	/**
	 * Create a new FtVerificationPoint.
	 * 
	 * @param datastore
	 *            the location where vp files will be stored.
	 * @param script
	 *            the script this vp was created in.
	 * @param vpName
	 *            the name of the vp.
	 * @param sDef
	 *            the script definition.
	 * @param plbkLog
	 *            the playback log.
	 */
	public FtVerificationPoint(String datastore, String script, String vpName,
			IScriptDefinition sDef, ILog plbkLog) {
		this(datastore, script, vpName);

		this.scriptDef = sDef;
		this.log = plbkLog;
	}

	/**
	 * Create a verification point from only its datastore, script and name.
	 * 
	 * @param datastore
	 *            the location where vp files will be stored.
	 * @param script
	 *            the script this vp was created in.
	 * @param vpName
	 *            the name of the vp.
	 */
	public FtVerificationPoint(String datastore, String script, String vpName) {
		this.datastore = datastore;
		this.vpName = vpName.trim();
		// This constructor leaves vpType at STATIC (0), and vpCount and scriptIterationCount at
		// -1. It is used for file name lookups, and it does not advance the shared vpCounter.
		vpFileNameGenerator = new FtVpFileNameGenerator(getDatastore(), script, vpCount, scriptIterationCount);
	}

	private static void checkVPName(String vpName) {
		if (!isValidVPName(vpName))
			throw new com.bravoria.test.ft.vp.VerificationPointException(
					Message.fmt("vp.name.invalid_name_specification")); //$NON-NLS-1$ 
	}

	public static boolean isValidVPName(String vpName) {

		// MAX_VP_NAME_LENGTH is 75, so a 76-character name is rejected before any character check.
		if (vpName == null || vpName.length() > MAX_VP_NAME_LENGTH) {
			return false;
		} else {
			int length = vpName.length();

			// A null name is rejected above, but an empty name throws
			// StringIndexOutOfBoundsException here, because charAt(0) runs before the loop.
			if (!Character.isJavaIdentifierStart(vpName.charAt(0)))
				return false;
			char ch;
			for (int i = 0; i < length; i++) {
				ch = vpName.charAt(i);
				// '$' is a legal Java identifier character, but it is excluded from VP names. For
				// example "my_vp1" passes, while "my$vp" and "1vp" fail.
				if (!Character.isJavaIdentifierPart(ch) || ch == '$') {
					return false;
				}
			}
			return true;
		}
	}

	/*********************************************************************** 
	 * Utility
	 ***********************************************************************/

	/**
	 * Save some data for this VP.
	 * 
	 * @param dataInstance
	 *            the What part of this row this is EXPECTED, ACTUAL or BASELINE
	 *            to save data for.
	 * @param data
	 *            the data (a Test Object or a VpData instance).
	 */
	public void setData(int dataInstance, Object data) {
		// dataInstance is one of EXPECTED, ACTUAL, BASELINE or OBJECT_UNDER_TEST (1 to 4), stored
		// at index dataInstance - 1. Any other value throws ArrayIndexOutOfBoundsException.
		// Storing null still marks the slot as defined.
		dataSet[dataInstance - 1] = data;
		dataDefined[dataInstance - 1] = true;
		// Only EXPECTED data is stamped with the relative baseline file name, so a stored expected
		// file records which baseline it came from.
		if (dataInstance == EXPECTED) {
			if (data instanceof IFtVerificationPointData) {
				((IFtVerificationPointData) data).setProperty(BASELINE_PROPERTY,
						getBaselineRelativeName());
			} else if (data instanceof TestData) {
				((TestData) data).setProperty(BASELINE_PROPERTY,
						getBaselineRelativeName(), true);
			}
		}
	}

	private String getBaselineRelativeName() {
		return vpFileNameGenerator.getBaselineRelativeName(this, RFTVP);
	}

	/**
	 * Get some data for this VP.
	 * 
	 * @param dataInstance
	 *            the What part of this row this is EXPECTED, ACTUAL or BASELINE
	 *            to save data for.
	 */
	public Object getData(int dataInstance) {
		if (FtDebug.DEBUG) {
			debug.debug("VP: getData: " + dataInstance); //$NON-NLS-1$
		}
		return dataSet[dataInstance - 1];
	}

	/**
	 * Get data defined for this VP.
	 * 
	 * @param dataInstance
	 *            the EXPECTED, ACTUAL or BASELINE to save data for.
	 */
	public boolean getDataDefined(int dataInstance) {
		return dataDefined[dataInstance - 1];
	}

	/*********************************************************************** 
	 * Utility
	 ***********************************************************************/

	/**
	 * Get the log for this vp.
	 * 
	 * @return the log for this vp.
	 */
	protected ILog getLog() {
		// Falls back to the global playback log when none was given to the constructor.
		return ((log != null) ? log : rational_ft_impl.getLog());
	}

	/**
	 * Get the datastore for this vp.
	 * 
	 * @return the datastore for this vp.
	 */
	protected String getDatastore() {
		// An empty or null datastore falls back to the rt.datastore option, and the result is
		// cached in the field for later calls.
		if (datastore == null || datastore.equals("")) //$NON-NLS-1$
			datastore = OptionManager.getString("rt.datastore"); //$NON-NLS-1$
		return datastore;
	}

	/*********************************************************************** 
	 * Core Operations
	 ***********************************************************************/

	/**
	 * Perform the verification point testing - 2 values compared, if they are
	 * the same, verification point passes, else it fails.
	 * 
	 * @return <code>true</code> if the vp testing results in the values being
	 *         compared and found equivalent, or if no data exists. Returns
	 *         <code>false</code> if the values are not the same.
	 */
	public boolean performTest() {
		return performTest(true);
	}

	/**
	 * Perform the verification point testing - compare 2 values and return the
	 * result. If the <code>compareTrueEqualsPass</code> parameter is false,
	 * then it logs a pass if the 2 compares don't result in a match.
	 * 
	 * @param compareTrueEqualsPass
	 *            if true, then a passed compare will log a "pass", and failed
	 *            compare a "fail". If false, a passed compare logs a fail, and
	 *            a failed compare a pass.
	 * @return <code>true</code> if passed, <code>false</code> if failed (as
	 *         per <code>compareTrueEqualsPass</code> settings).
	 */
	public boolean performTest(boolean compareTrueEqualsPass) {
		return performTest(0.0, 0.0, compareTrueEqualsPass);
	}

	/**
	 * Perform the verification point testing - compare 2 values and return the
	 * result. If 2 values don't match, then the same test is performed again
	 * after the passed delayBetweenRetries. This continues till a matching
	 * value is not found or the maximumTestTime is exhausted. If the return
	 * value is false, it indicates that the two compared values were not TRUE.
	 * 
	 * @param delayBetweenRetries
	 *            the time delay (in seconds) between 2 successive compare
	 *            operations.
	 * @param maximumTestTime
	 *            the maximum total time (in seconds) to wait before
	 *            this.performTest() returns.
	 * @return <code>true</code> if some sampled comparison is true,
	 *         <code>false</code> if no comparison is true.
	 */
	public boolean performTest(double delayBetweenRetries, double maximumTestTime) {
		return performTest(delayBetweenRetries, maximumTestTime, true, true);
	}

	/**
	 * Perform the verification point testing - compare 2 values and return the
	 * result. If 2 values don't match, then the same test is performed again
	 * after the passed delayBetweenRetries. This continues till a matching
	 * value is not found or the maximumTestTime is exhausted. If the return
	 * value is false, it indicates that the two compared values were not TRUE.
	 * 
	 * @param delayBetweenRetries
	 *            the time delay (in seconds) between 2 successive compare
	 *            operations.
	 * @param maximumTestTime
	 *            the maximum total time (in seconds) to wait before
	 *            this.performTest() returns.
	 * @param compareTrueEqualsPass
	 *            if true, then a passed compare will log a "pass", and failed
	 *            compare a "fail". If false, a passed compare logs a fail, and
	 *            a failed compare a pass.
	 * @return <code>true</code> if some sampled comparison is true,
	 *         <code>false</code> if no comparison is true.
	 */
	@Override
	public boolean performTest(double delayBetweenRetries,
			double maximumTestTime, boolean compareTrueEqualsPass) {
		return performTest(delayBetweenRetries, maximumTestTime,
				compareTrueEqualsPass, true);
	}

	private boolean performTest(double delayBetweenRetries,
			double maximumTestTime, boolean compareTrueEqualsPass,
			boolean logTheResult) {

		boolean result = false;
		boolean isOCR = false;
		String imgBaselineFile = null;

		// When rt.supress_vp_perform_test is set, the VP is simulated: nothing is loaded, compared
		// or logged, and true is returned.
		if (!OptionManager.getBoolean("rt.supress_vp_perform_test")) { //$NON-NLS-1$
			IPlaybackMonitor pbmon = (IPlaybackMonitor) com.bravoria.test.util.ServiceBroker
					.getServiceBroker().findService(
							IPlaybackMonitor.class.getName());
			try {
				if (!(pbmon == null))
					pbmon.setDescription(0, vpName
							+ "VP"); //$NON-NLS-1$
				Object baseline = null;
				try {
					// A baseline that fails to load is treated the same as one that is missing.
					// STATIC VPs then fail below with the no-baseline message.
					baseline = load(BASELINE);
				} catch (Throwable t) {
				}
				String baselineFileName = getVPFileName(BASELINE);
				boolean baselineExists = (baseline != null); // found baseline
				// version
				// of this vp.
				if (FtDebug.DEBUG) {
					debug.debug("VP: performTest: baseline: " + baselineFileName); //$NON-NLS-1$
				}
				if (FtDebug.DEBUG) {
					debug.debug("VP: performTest: baseline exists: " + baselineExists); //$NON-NLS-1$
				}

				boolean firstPass = true;
				// Worked limits: maximumTestTime is clamped to 0..900 s and delayBetweenRetries to
				// 0.1..5 s. For example, (0.0, 0.0) gives one comparison with no retries, and
				// (2.0, 10.0) gives a 2000 ms delay and a limit of now + 12000 ms.
				if (maximumTestTime <= 0.0)
					maximumTestTime = 0.0; // no sampling will be done

				if (maximumTestTime > 15*60)
					maximumTestTime = 15*60; // ...only up to 15 minutes.

				if (delayBetweenRetries < .1)
					delayBetweenRetries = .1; // no too-short polling, the
				// system adds overhead anyway.
				if (delayBetweenRetries > 5.0)
					delayBetweenRetries = 5.0; // use at most a 5 second delay
				// between samples

				// compute the maximum wait time in msecs, and the delay between
				// retries, in msecs.
				long timeLimit = System.currentTimeMillis()
						+ new Double(maximumTestTime * 1000).longValue();
				long delay = new Double(delayBetweenRetries * 1000)
						.longValue();
				// With sampling, one extra delay is added to the limit, so the last sleep can
				// still be followed by a comparison at the full maximumTestTime.
				if (maximumTestTime != 0.0)
					timeLimit += delay; // add the minimum delay to the
				// duration
				if (FtDebug.DEBUG) {
					debug.debug("VP: performTest: delay: " + delay + ": limit: " + timeLimit); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// The body always runs once. Later passes run only while the result is false and
				// retry() slept and found time left.
				while (firstPass || (!result && retry(timeLimit, delay))) {
					if (vpType != MANUAL) { // Only for dynamic and static
						// When there is no baseline, a DYNAMIC VP in interactive mode opens the
						// recording dialog and returns its outcome without comparing. STATIC VPs
						// and non-interactive runs throw instead.
						if (!baselineExists) { // No baseline exists.
							if (vpType == STATIC)
								throw new VerificationPointException(Message
										.fmt("vp.no_baseline_available",
												baselineFileName)); //$NON-NLS-1$

							if (!OptionManager.getBoolean("rt.interactive")) //$NON-NLS-1$
								throw new VerificationPointException(Message
										.fmt("vp.not_in_interactive_mode")); //$NON-NLS-1$
											
							// The ARM action is closed with status 0 before the baseline is
							// recorded, because this return skips the ARM reporting after the
							// loop.
							if(armMag.armActive()){
									if(armMag.getCurAction()!=null){
									if(FtDebug.DEBUG)debug.debug("In perform in Action stop Name=="+armMag.getCurAction().getTransName());
								}
									armMag.sendActionArmInfoStop(0);
								}
							return logBaselineCreation(recordBaseline());
						} else if (!firstPass || !getDataDefined(ACTUAL)) {
							// only recapture data after the first attempt...
							// Override ACTUAL if already set
							if (!capture()) {
								if(armMag.armActive()){
									if(armMag.getCurAction()!=null){
									if(FtDebug.DEBUG)debug.debug("In perform in Action stop Name=="+armMag.getCurAction().getTransName());
								}
								armMag.sendActionArmInfoStop(2);
							}
								return false; // Object not found, fail
							}
						}
					} else { // For MANUAL VP
						// For a MANUAL VP with no explicit EXPECTED value, the first run stores
						// ACTUAL as the new baseline. Later runs compare ACTUAL against that
						// baseline.
						if (!getDataDefined(EXPECTED)) {
							if (!baselineExists) { // No baseline exists in
								// baseline!
								store(BASELINE, getData(ACTUAL));
								if(armMag.armActive()){
									if(armMag.getCurAction()!=null){
									if(FtDebug.DEBUG)debug.debug("In perform in Action stop Name=="+armMag.getCurAction().getTransName());
								}
									armMag.sendActionArmInfoStop(0);
								}
								return logBaselineCreation(true); 
							} else {
								setData(EXPECTED, baseline);// perform same
								// comparison for each sample
							}
						} else {
							// When EXPECTED was supplied, the baseline is cleared and ACTUAL is
							// marked undefined. compare() then treats ACTUAL as not yet defined;
							// for MANUAL, capture() throws.
							setData(BASELINE, null); // clear baseline
							dataDefined[ACTUAL - 1] = false;
						} // end else other data defined

					} // end else manual vp
					firstPass = false;
					result = compare(); // collects the data

					// Negation happens before the loop test. With compareTrueEqualsPass false,
					// retries continue until the values differ.
					if (!compareTrueEqualsPass) // negates pass/fail if
						// requested
						result = !result;
					if (FtDebug.DEBUG) {
						debug.debug("VP: performTest: result: " + result); //$NON-NLS-1$
					}
				} // end while sampling

				if(armMag.armActive()){
					if(armMag.getCurAction()!=null){
						debug.debug("In perform11 in Action stop Name=="+armMag.getCurAction().getTransName());
					}

					// The VP message built here is only used to produce the debug error text. It
					// is not written to the log.
					if(!result){
						String vpType = getLogVPType();
						ILogMessage msg = log.createVPMessage(0, vpType, vpName,
								scriptDef.getLanguage());
						String errMessage = vpName;
						Object scriptName = msg.getPropertyValue("script_name");
						Object lineNumber = msg.getPropertyValue("line_number");
						if (scriptName != null)
							errMessage += ";" + scriptName.toString();
						if (lineNumber != null)
							errMessage += ";" + lineNumber.toString() + ";";
						if (FtDebug.DEBUG)
							debug.debug("VP errorMessage = " + errMessage);
						armMag.sendActionArmInfoStop(2);
					}else{
						armMag.sendActionArmInfoStop(0);
					}
				}

				if (logTheResult) {

					try {
						File iFile = null;
						/*
						 * ACTUAL VP Data image handling : Start
						 */
						String fileName = getVPFileName(EXPECTED);
						String newActFname = getVPFileName(ACTUAL);

						Object actdata = getData(ACTUAL);
						TestDataBufferedImage actImageData = null;
						if(actdata !=null){
							if (actdata instanceof FtVerificationPointData) {
								Object temp = (
										(FtVerificationPointData) actdata)
										.getTestData();
								if (temp != null
										&& temp instanceof TestDataBufferedImage) { // actual bi
									actImageData = (TestDataBufferedImage) temp;
								}
							} else if (actdata instanceof TestDataBufferedImage) {
								actImageData = (TestDataBufferedImage) actdata;
							}

							// On failure, the actual image is renamed to <name>.fail.png, and
							// ACTUAL is stored so that the comparator has something to open. On
							// success, the actual image file is deleted and ACTUAL is not stored.
							if (!result) {
								if (actImageData != null
										&& newActFname != null) {
									String ivptype = null;
									ivptype = actImageData.getImageVpType();
									if (ivptype.equals("ocr")) { //$NON-NLS-1$
										isOCR = true;
									}
									// save failed image by renaming the vpFileName to vpFileName.fail.png
									String fname = actImageData
											.getFullImageFileName();
									imgBaselineFile = 
											new File(fname).getName();

									// The baseline image is copied into the log directory so the
									// log viewer can show it next to the failed image. The second
									// argument is always false here, so the .base.png form is
									// copied.
									copyBaselineImageToLogDirectory(imgBaselineFile, false);

									// Example: "x.act.rftvp" becomes "x.fail.png". This relies on
									// the ACTUAL file name containing "act.rftvp".
									String failedfname = newActFname
											.replaceFirst("act.rftvp", //$NON-NLS-1$
													"fail.png"); //$NON-NLS-1$
									iFile = new File(fname);
									debug.debug("PerformTest: saving actual image for image vp"); //$NON-NLS-1$
									File failedFile = new File(failedfname);
									iFile.renameTo(failedFile);
									actImageData.setImageFile(failedFile
											.getName());
									debug.debug("PerformTest: saving actual image for image vp file str=>" //$NON-NLS-1$
											+ failedfname);
								}
								// store the file
								store(ACTUAL, actdata);
							}else{
								if (actImageData != null){
									//old image file has to be cleaned
									File actfile = null;
									String ivptype = null;
									ivptype = actImageData.getImageVpType();
									if (ivptype.equals("ocr")) { //$NON-NLS-1$
										isOCR = true;
									}
									String fname = actImageData.getFullImageFileName();
									actfile = new File(fname);
									if (actfile != null && actfile.exists()) {
										actfile.delete();
									}
								}
							}
						}// end of actual vp

						/*
						 * ACTUAL VP Data image handling : End
						 */

						if (fileName != null &&
								!((new File(fileName)).exists())) {

							Object baseTd = getData(EXPECTED);
							if (actImageData != null) {
								// copy the expected image file(s) into the log directory
								String strBaseFileName = null;
								if (baseTd instanceof FtVerificationPointData) {
									strBaseFileName = ((FtVerificationPointData) baseTd)
											.getFullImageFileName();
								} else if (baseTd instanceof TestDataBufferedImage) {
									strBaseFileName = ((TestDataBufferedImage) baseTd)
											.getFullImageFileName();
								}

								File file = new File(strBaseFileName);
								String strExpFileName = log
										.getLogDirectory()
										+ File.separator
										+ file.getName();
								File fExp = new File(strExpFileName);
								FileManager.copyFile(file, fExp, false);

								if (isOCR) {
									File ofile = new File(strBaseFileName);
									String strOcrExpFileName = log
											.getLogDirectory()
											+ File.separator
											+ ofile.getName();
									File ofExp = new File(strOcrExpFileName);
									FileManager
											.copyFile(ofile, ofExp, false);
								}
							}
							store(fileName, baseTd);
						} // end else code for image/ocr vp
					} finally {
						logResult(result);
					}
					processPostVerification();
				}
				// Proxy references that the VP added under the ".VP" tag are released even when
				// logging is skipped, as it is for compare(delay, max).
				unregisterAll();
			} finally {
				// if pb monitor exists, restore description
				if (!(pbmon == null))
					pbmon.resetDescription();

			}
		} else { // simulation of the vp
			result = true;
		}
		return result;
	}

	/**
	 * Waits for the given delay and tells whether the time limit still allows
	 * another attempt.
	 * 
	 * @param timeLimit
	 * @param delay
	 * @return <code>true</code> if the time limit has not expired yet.
	 */
	private boolean retry(long timeLimit, long delay) {

		try {
			Transaction.sleep(delay);
		} catch (Throwable t) {
		}
		// The check happens after the sleep, so a retry is allowed only if time is still left once
		// the delay has passed.
		if (System.currentTimeMillis() <= timeLimit)
			return true;
		else
			return false; // maximum time exceeded, test failed.

	} // retry

	/*********************************************************************** 
	 * Compare or Match
	 ***********************************************************************/

	/**
	 * Compares the current Data to the EXPECTED data for this vp.
	 * 
	 * @return <code>true</code>if current Data equals EXPECTED Data,
	 *         <code>false</code> otherwise.
	 */
	public boolean compare() {

		boolean result = false;
		// capture() can throw for a MANUAL VP when ACTUAL is not set. performTest avoids this only
		// on paths that define ACTUAL.
		if (!getDataDefined(ACTUAL))
			capture();

		// A missing EXPECTED value defaults to the baseline; if there is no baseline, EXPECTED
		// becomes null.
		if (!getDataDefined(EXPECTED))
			setData(EXPECTED, getBaselineData());

		Object expected = getData(EXPECTED);
		// The datapool services are published only for the duration of the comparison. Datapool
		// references in the expected data are resolved against this record's cells, and the
		// matching removal is below.
		if (dpRecord != null) { // if there is a datapoolrecord associated, need
			// to make it available during capture
			ServiceBroker.getServiceBroker().provideService(
					TestDataTextValue.DatapoolReferenceOperation.class.getName(),
					new DatapoolReferenceImpl(dpRecord));
			// also provide the datapool record itself
			ServiceBroker.getServiceBroker()
					.provideService(
							"com.bravoria.test.ft.datapool.impl.DatapoolRecord",
							dpRecord);
		}
		// A null expected value passes only when actual is also null.
		if (expected == null)
			result = getData(ACTUAL) == null;

		else if (expected instanceof IFtVerificationPointData) {

			// Compare results are percentages, and only an exact 100 counts as a match.
			result = ((IFtVerificationPointData) expected).compare(getData(ACTUAL)) == 100;

		}

		else
			result = RegisteredConverters.doCompare(expected, getData(ACTUAL)) == 100;

		// Only the reference-operation service is removed; the DatapoolRecord service stays
		// registered.
		if (dpRecord != null) { // remove the above service
			ServiceBroker.getServiceBroker().removeService(
					TestDataTextValue.DatapoolReferenceOperation.class.getName());
		}

		return result;
	}

	// gives access to the cells of this datapool record only
	class DatapoolReferenceImpl implements TestDataTextValue.DatapoolReferenceOperation {
		DataSetRow dpRefRecord;

		public DatapoolReferenceImpl(DataSetRow dpRecord) {
			this.dpRefRecord = dpRecord;
		}

		public Object getCellValue(String columnName) {
			Object cell = dpRefRecord.getValue(columnName);
			if (cell != null)
				return cell;

			return null;

		}
	}

	/**
	 * Compare the verification point, and return true if successful, else false
	 * if failed or error happened.<br>
	 * In case of failure, retry the compare every delayBetweenRetries interval,
	 * until maximumTestTime seconds have elapsed.
	 * 
	 * @param delayBetweenRetries
	 * @param maximumTestTime
	 * @return the result of the compare.
	 */
	public boolean compare(double delayBetweenRetries, double maximumTestTime) {
		// This retries like performTest but never logs a result or runs the post-verification
		// action.
		return performTest(delayBetweenRetries, maximumTestTime, true, false);
	}

	/**
	 * Same as compare but also logs the comparison result (Passed or Failed) to
	 * the log.
	 * 
	 * @return the result of the compare.
	 */
	public boolean compareAndLog() {
		return compareAndLog(true);
	}

	/**
	 * Compares the current data with the EXPECTED data for this VP and logs the
	 * result. If the compareTrueEqualsPass is false, then logs the opposite of
	 * the compare result (i.e., if equal, a fail will be logged and vice versa).
	 * 
	 * @param compareTrueEqualsPass
	 *            if false, logs the opposite of the compare result.
	 * @return the result of the comparison.
	 */
	public boolean compareAndLog(boolean compareTrueEqualsPass) {
		boolean result = compare();
		if (!compareTrueEqualsPass) {
			result = !result;
		}
		logResult(result);
		return result;
	}

	/**
	 * Logs the provided result of performTest() for this VP.
	 * 
	 * @param result
	 *            the result to be logged.
	 */
	private void logResult(boolean result) {

		// Log result codes as used here: 2 means pass and 0 means fail. A failure also notifies
		// the object manager.
		if (result == true) {
			logResult(2, vpName);
		} else {
			logResult(0, vpName);
			ObjectManagerInternal.onVpFailure(this);
		}

	}

	/**
	 * Returns the baseline data. This is set in one of following ways: 1 by
	 * during playback of the test script, by loading an individual VP, or by
	 * calling capture or compare on the vp.<br>
	 * If no data exists yet, then an attempt will be made to load the VP from
	 * the datastore. This allows reviewing the data even before performTest().
	 * 
	 * @return the baseline Data.
	 */
	@Override
	public Object getBaselineData() {
		Object data = getVPData(BASELINE);
		if (data == null) {
			try {
				data = load(BASELINE);
			} catch (Throwable t) {
			}
			setData(BASELINE, data);
		}
		return data;
	}

	/**
	 * Returns the expected data. This is set in one of following ways: 1 by
	 * during playback of the test script, by loading an individual VP, or by
	 * calling capture or compare on the VP.<br>
	 * If no data exists yet, then an attempt will be made to load the VP from
	 * the datastore. This allows reviewing the data even before performTest().
	 * 
	 * @return the expected Data.
	 */
	public Object getExpectedData() {
		Object data = getVPData(EXPECTED);
		if (data == null) {
			try {
				// Expected data defaults to the baseline file, so reviewing a VP before it runs
				// shows the baseline.
				data = load(BASELINE);
			} catch (Throwable t) {
			}
			setData(EXPECTED, data);
		}
		return data;
	}

	/**
	 * Return the results of compare().
	 * 
	 * @return the actual data, if any.
	 */
	public Object getActualData() {
		// For MANUAL VPs, reading ACTUAL never triggers a capture, because capture() throws for
		// them.
		if (!getDataDefined(ACTUAL) && vpType != MANUAL) // capture might
			// already have been
			capture();
		return getVPData(ACTUAL);
	}

	/**
	 * Get the VPData for <code>vpDataConstant</code>.
	 * 
	 * @param vpDataConstant
	 *            one of: EXPECTED, ACTUAL, BASELINE, OBJECT_UNDER_TEST.
	 * @return the verification point data for vpDataConstant.
	 */
	public Object getVPData(int vpDataConstant) {
		return (getData(vpDataConstant));
	}

	/**
	 * Gets the VP name.
	 * 
	 * @return the VP name.
	 */
	public String getVPName() {
		return vpName;
	}

	/**
	 * Load the indicated data of this vp. If data is not already loaded, this
	 * call will load the data from the vp file. If data is not available in
	 * vpDataConstant, then null is returned.
	 * 
	 * @param vpDataConstant
	 *            one of: EXPECTED, ACTUAL, BASELINE.
	 * @return the vp data.
	 */
	public Object load(int vpDataConstant) {
		// Data already in memory is returned without touching the file, so a reload needs the slot
		// to be cleared first.
		if (getData(vpDataConstant) == null) {
			File file = new File(getVPFileName(vpDataConstant));
			try {
				setVPFileName(vpDataConstant, file.getPath());

				Object value = new XmlPersist().persistIn(file.getPath(), null);
				// Older file formats are converted into FtVerificationPointData before anything
				// else handles them.
				if (isFtVPData(value))
					value = new FtVerificationPointData(
							(PropertySet) value);

				if (value instanceof FtVerificationPointData) {
					FtVerificationPointData vpData = (FtVerificationPointData) value;
					// Only baselines are localized, and only when localized string resources
					// exist. Every descriptor in the tree is visited.
					if (vpDataConstant == BASELINE
							&& StringTableService.isLocalizedResourceAvailable()) {
						TestObjectProperties top = vpData.getTestObjectData();
						ITestObjectDescriptor[] children = getTestObjectDescriptors(top); 
						localizeVPData(vpData, children);
					}
					vpData.setVPFileName(getVPFileName(vpDataConstant));
					value = vpData;
				}
				setData(vpDataConstant, value);
			} catch (Exception e) {
				// A file that exists but cannot be parsed always throws. A missing file is
				// tolerated only when it is a baseline of a MANUAL or DYNAMIC VP; then null is
				// returned.
				if (file.exists()) // exists but could not be read
					throw new VerificationPointException(e.getMessage());
				else {
					// a missing baseline is allowed for MANUAL and DYNAMIC vps
					if (vpType == STATIC || vpDataConstant != BASELINE)
						throw new VerificationPointException(Message.fmt(
								"vp.does_not_exist", file.getPath())); //$NON-NLS-1$
				}

			}
		}
		return getData(vpDataConstant);
	}

	private void localizeVPData(FtVerificationPointData vpData,
			ITestObjectDescriptor[] tods) {
		for (int x = 0; tods != null && x < tods.length; x++) {

			boolean changed = false;

			ITestData data = tods[x].getData();

			if (data != null) {
				String keys[] = data.getPropertyKeys();

				for (int y = 0; keys != null && y < keys.length; y++) {
					if (keys[y].equals("data")) { //$NON-NLS-1$
						Object property = data.getProperty(keys[y]);

						if (property instanceof String) {
							String newProp = StringTableService
									.getString((String) property);

							// Reference comparison works here because the lookup returns the same
							// String instance when no translation applies.
							if (newProp != (String) property) {
								changed = true;
								property = newProp;
							}
						}

						else if (property instanceof MaskedPropertySet) {
							boolean localized = localizeProperties(((MaskedPropertySet) property));
							if (localized)
								changed = true;
						}

						if (changed)
							data.setProperty(keys[y], property);
					}
				}
			}

			if (changed)
				vpData.setData(tods[x], data);
		}

	}

	private boolean localizeProperties(MaskedPropertySet mps) {
		boolean changed = false;

		if (mps != null) {
			int count = mps.getPropertyCount();

			for (int x = 0; x < count; x++) {
				IMaskedProperty oldProp = mps.getProperty(x);
				Object origValue = oldProp.getValue();
				String newValue = RegisteredConverters.doLookup(origValue);

				if (newValue != null) {
					changed = true;
					// The set is keyed by name, so this replaces the old property in place;
					// deleting by name afterwards would drop the localized one.
					IMaskedProperty newProp = oldProp;
					newProp.setValue(newValue);
					mps.addProperty(newProp);
				}
			}
		}
		return changed;
	}

	/**
	 * Returns the descriptor followed by all its descendants in depth-first pre-order, or null for
	 * a null descriptor.
	 */
	private ITestObjectDescriptor[] getTestObjectDescriptors(
			ITestObjectDescriptor tod) {
		ITestObjectDescriptor[] children;
		Vector<ITestObjectDescriptor> vChildren = null;

		if (tod != null) {
			vChildren = new Vector<ITestObjectDescriptor>();
			vChildren.add(tod);
			children = tod.getChildren();

			for (int x = 0; children != null && x < children.length; x++) {
				ITestObjectDescriptor[] descendants = getTestObjectDescriptors(children[x]);

				for (int y = 0; descendants != null && y < descendants.length; y++)
					vChildren.add(descendants[y]);
			}
		}
		return (vChildren != null ? vChildren
				.toArray(new ITestObjectDescriptor[0]) : null);
	}

	/**
	 * Write out the data to the persistent store associated with this vp. If no
	 * vpFileNames exist, then it is assumed that your VP no longer needs to be
	 * persisted.
	 * 
	 * @param vpDataConstant
	 *            EXPECTED, ACTUAL, or BASELINE.
	 * @param data
	 *            the data to be persisted.
	 */
	public void store(int vpDataConstant, Object data) {
		String name = getVPFileName(vpDataConstant);
		// A null file name means no file should be written. This is logged as a warning instead of
		// being stored.
		if (name == null) {
			logVpFileSuppressed(vpDataConstant);
			return;
		}
		File file = new File(name);
		store(file.getPath(), data);
	}

	/**
	 * Persists the data to the given file.
	 * 
	 * @param fileName
	 * @param data
	 */
	public static void store(String fileName, Object data) {
		// rt.format_xml_output decides whether the XML is pretty-printed.
		boolean format = OptionManager
				.getBoolean("rt.format_xml_output"); //$NON-NLS-1$
		new XmlPersist().persistOut(data, fileName, null, format);
	}

	/**
	 * Get the verification point name from this vp file name.
	 * 
	 * @param fileName
	 *            the verification point file name.
	 * @return the verification point name.
	 */
	public static String getVPName(String fileName) {
		if (fileName == null)
			return null;
		return FtVpFileNameGenerator.getVPName(fileName);
	}

	/**
	 * Get the verification point data file name for the given current values.
	 * This may be one of BASELINE, EXPECTED or ACTUAL. This function does not
	 * check to see that the file actually exists.
	 * 
	 * @param vpDataConstant
	 *            the type.
	 * @param datastore
	 *            the datastore.
	 * @param scriptName
	 *            the name of the script the vp belongs to.
	 * @param vpName
	 *            the verification point name.
	 * @return the name of the data file.
	 */
	public static String getVPFileName(int vpDataConstant, String datastore,
			String scriptName, String vpName) {
		// A throwaway instance is built only for its file name generator, so the name reflects the
		// defaults of the three-argument constructor.
		FtVerificationPoint vp = new FtVerificationPoint(datastore, scriptName,
				vpName);
		return vp.getVPFileName(vpDataConstant);
	}

	/**
	 * Get the verification point data file name for this vp.
	 * 
	 * @param datastore
	 *            the datastore.
	 * @param scriptName
	 *            the name of the script the vp belongs to.
	 * @param vpName
	 *            the verification point name.
	 * @return the name of the (baseline) data file.
	 */
	public static String getVPBaselineFileName(String datastore,
			String scriptName, String vpName) {
		return getVPFileName(BASELINE, datastore, scriptName, vpName);
	}

	private final static String RFTVP = FileManager
			.getFileSuffix(FileManager.VERIFICATION_POINT);

	private static final String JSON = "json";

	public String getVPFileName(int vpDataConstant) {
		// File names are computed lazily, once per slot. A name set earlier by setVPFileName (for
		// example by load) takes precedence over the generated one.
		if (dataFileNames[vpDataConstant - 1] == null) {
			switch (vpDataConstant) {
			case EXPECTED:
				setVPFileName(EXPECTED, vpFileNameGenerator.getExpectedFileName(this, RFTVP));
				break;

			case ACTUAL:
				setVPFileName(ACTUAL, vpFileNameGenerator.getActualFileName(this, RFTVP));
				break;

			case BASELINE:
				setVPFileName(BASELINE, vpFileNameGenerator.getBaselineFileName(this, RFTVP));
				break;
			}

		}
		return dataFileNames[vpDataConstant - 1];
	}
	
	
	private void setVPFileName(int vpDataConstant, String fileName) {
		dataFileNames[vpDataConstant - 1] = fileName;
	}

	private boolean isFtVPData(Object data) {
		return (FtVerificationPointData.isOldFormat(data));

	}

	/**
	 * The dialog runs on a daemon thread, so this thread can keep checking pause and abort every
	 * 200 ms. A user stop aborts the dialog and then rethrows.
	 */
	private boolean recordBaseline() {

		RecordBaselineThread recordThread;
		recordThread = new RecordBaselineThread(getVPType());
		recordThread.setDaemon(true);
		recordThread.start();
		while (recordThread.isAlive()) {
			try {
				TestContext.getRunningTestContext().checkPaused();
				TestContext.getRunningTestContext().checkAbort();
			} catch (UserStoppedScriptError stopError) {
				recordThread.shutdown();
				throw stopError;
			}
			// wait for edit dialog to finish
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
		// This returns false when the dialog was cancelled, or when run() threw before finishing.
		return recordThread.isFinished();
	}

	/**
	 * params holds the VP name, the script definition path, the datastore, and either the test
	 * object's persisted form or the string "ScreenTestObject". Any failure is only traced and
	 * returns false.
	 */
	static boolean createVpDynamic(SpyVector params) {
		boolean finished = false;
		IPlaybackMonitor pbmon = null;
		try {
			String vpName = (String) params.get(0);
			debug.debug("from VS.net vpName=>" + vpName);
			ScriptDefinition scriptDef = ScriptDefinition
					.load(new File((String) params.get(1)));
			debug.debug("from VS.net scriptDef=>" + scriptDef);
			String strDatastore = (String) params.get(2);
			debug.debug("from VS.net strDatastore=>" + strDatastore);

			TestObject testObj = null;
			SpyMemoryPersist persist = null;
			Object obj = params.get(3);

			SpyValueClass testObjValueClass = null;
			boolean isScreenTestObject = false;
			if (obj instanceof SpyValueClass) {
				persist = new SpyMemoryPersist();
				testObjValueClass = (SpyValueClass) obj;
			} else if (obj instanceof String) {
				debug.debug("from VS.net => obj instanceof String");
				String screenTestObject = (String) obj;
				if (screenTestObject.equalsIgnoreCase("ScreenTestObject")) {
					isScreenTestObject = true;
				} else { // for the first time , where test object is null
					isScreenTestObject = false;
					testObj = null;
				}
			}
			// For VB
			if (testObjValueClass != null) {
				debug.debug("from VS.net => MappedTestObject");
				testObj = (TestObject) persist.persistIn(testObjValueClass);
			} else if (isScreenTestObject) {
				debug.debug("from VS.net => ScreenTestObject");
				testObj = (TestObject) RootTestObject.getScreenTestObject();
			} else {
				// For the first time , where test object is null.
				debug.debug("from VS.net => first time so null object");
				testObj = null;
			}
			String datastore = scriptDef.getDatastore();
			rational_ft_impl.resetDatastore(datastore);
			ObjectMap objectMap = ObjectMap.load(new File(datastore, scriptDef
					.getMapName()));
			
			// The counts are taken before the dialog opens, so growth afterwards shows that the
			// dialog added names or objects that must be saved.
			int defTestObjectCount = scriptDef.getTestObjectNameCount();
			int omTestObjectCount = objectMap.size();
			
			debug.debug("createVpDynamic:: setDefaultLookAndFeel");
			UiUtil.setDefaultLookAndFeel();
			// VP dialog for VS.Net.
			IVpDynamicDialog vpDynDialog = FtTools.INSTANCE.getVpDynamicDialog(vpName,
							FtVerificationPoint.DYNAMIC, testObj, scriptDef, objectMap);

			pbmon = (IPlaybackMonitor) com.bravoria.test.util.ServiceBroker
					.getServiceBroker().findService(
							IPlaybackMonitor.class.getName());
			// The playback monitor is hidden during the dialog and restored afterwards, including
			// on the error path.
			if(pbmon!=null) pbmon.setVisible(false);

			vpDynDialog.show();
			finished = vpDynDialog.isFinished();
			
			if(pbmon!=null) pbmon.setVisible(true);
			
			if(finished) {
				
				debug.debug("To VS.net =>Finshed=TRUE");
				
				// Check if the script got updated
				if (defTestObjectCount < scriptDef.getTestObjectNameCount()) {
					// This condition reduces to !canWrite(), so a read-only or missing file throws
					// before any store is attempted.
					if (!scriptDef.getScriptDefinitionFile().canWrite()
							&& !(scriptDef.getScriptDefinitionFile().exists()&&scriptDef.getScriptDefinitionFile().canWrite())) {
						throw new VerificationPointException(
								Message
										.fmt("vp.dynamic.script.read_only", vpName)); 
					}
					debug.debug("To VS.net =>scriptDef updation");
					ScriptDefinition.store(scriptDef, scriptDef
							.getScriptDefinitionFile());
				}
				//check if the object map was updated
				if (omTestObjectCount < objectMap.size()) {
					if (!objectMap.getFile().canWrite()&& !(objectMap.getFile().exists()&&objectMap.getFile().canWrite())) 
					{
						throw new VerificationPointException(Message.fmt(
								"vp.dynamic.object_map.read_only", vpName)); 
					}
					ObjectMap.store(objectMap, objectMap.getFile());
				}
				
			}else {
				debug.debug("To VS.net =>Finshed=FALSE");
			}			 
			
		} catch (Throwable e) {
			finished = false;
			if (pbmon != null)
				pbmon.setVisible(true);
			debug.stackTrace("Exception in createVpDynamic", e, 0);
		}
		return finished;
	}

	private class RecordBaselineThread extends Thread {
		boolean finished = false;

		IVpDynamicDialog vpDynDialog = null;

		int vpType = FtVerificationPoint.STATIC;

		public RecordBaselineThread(int vp_type) {

			this.vpType = vp_type;

		}

		@Override
		public void run() {
			GlobalFtDebugLogging.logThreadStart(this);

			ScriptDefinition def = (ScriptDefinition) scriptDef;
			int defTestObjectCount = def.getTestObjectNameCount();
			int omTestObjectCount = objectMap.size();

			TestObject testObj = (TestObject) getData(OBJECT_UNDER_TEST);
			// A mapped object is resolved and given a ".VP" proxy reference, which unregisterAll()
			// releases later.
			if (testObj != null && testObj.isMappedObject()) {
				testObj = (TestObject) ObjectManager.findObjectAndInvoke(
						testObj, "addProxyReference", //$NON-NLS-1$
						"(L.String;L.String;)", //$NON-NLS-1$
						new Object[] { TestContext.getMailslotName(),
								".VP" } //$NON-NLS-1$
				);
			}


			vpDynDialog = FtTools.INSTANCE.getVpDynamicDialog(vpName,
							vpType, testObj, scriptDef, objectMap);
				
			 IPlaybackMonitor pbmon = (IPlaybackMonitor)com.bravoria.test.util.ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());

			if(pbmon!=null) pbmon.setVisible(false);
			
			vpDynDialog.show();
			finished = vpDynDialog.isFinished();
			
			if(pbmon!=null) pbmon.setVisible(true);

			if (FtDebug.DEBUG) {
				debug.debug("VP: Dynamic: recorded: finished: " + finished); //$NON-NLS-1$
			}

			if (finished) {
				// check if the script was updated
				if (defTestObjectCount < def.getTestObjectNameCount()) {
					if (!def.getScriptDefinitionFile().canWrite()
							&& !(def.getScriptDefinitionFile().exists()&&def.getScriptDefinitionFile().canWrite())) {
						throw new VerificationPointException(Message.fmt(
								"vp.dynamic.script.read_only", vpName)); //$NON-NLS-1$
					}
					ScriptDefinition.store(def, def.getScriptDefinitionFile());

				}
				// check if the object map was updated
				if (omTestObjectCount < objectMap.size()) {
					if (!objectMap.getFile().canWrite()
							&& !(objectMap.getFile().exists()&&objectMap.getFile().canWrite())) {
						throw new VerificationPointException(Message.fmt(
								"vp.dynamic.object_map.read_only", vpName)); //$NON-NLS-1$
					}
					ObjectMap.store(objectMap, objectMap.getFile());
				}
			}
			GlobalFtDebugLogging.logThreadEnd(this);
		}

		public void shutdown() {
			if (vpDynDialog != null) {
				vpDynDialog.abort();
			}
		}

		public boolean isFinished() {
			return finished;
		}
	}

	public ITestObjectDescriptor[] find(int vpDataConstant) {
		Object data = getData(vpDataConstant);
		// Assumes the stored data is FtVerificationPointData; any other type throws
		// ClassCastException.
		if (data != null)
			return ((FtVerificationPointData) data).find(scriptDef, objectMap,
					anchor);
		return null;
	}

	/**
	 * Decrements the registration count for indicated objects.
	 * 
	 * @param objectFromSUT
	 *            the objects in the SUT that need to be unregistered.
	 */

	public void unregister(Object[] objectFromSUT) {

		int length = (objectFromSUT != null) ? objectFromSUT.length : 0;
		String mailslot = TestContext.getMailslotName();

		for (int i = 0; i < length; ++i) {

			if (objectFromSUT[i] instanceof TestObject) {

				ObjectManager.findObjectAndInvoke((TestObject) objectFromSUT[i], "dereference", //$NON-NLS-1$
						"(L.String;L.String;)", new Object[] { mailslot, ".VP" }); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Unregisters all objects from this VP.
	 */

	public void unregisterAll() {
		ObjectManagerInternal.unregisterAll(TestContext.getMailslotName(), ".VP"); //$NON-NLS-1$
	}

	/*********************************************************************** 
	 * Capture
	 * 
	 * @exception VerificationPointException
	 ***********************************************************************/

	/**
	 * Capture the actual data at this time, and do any do any comparisons
	 * necessary, and store the emerging data.
	 * 
	 * @return true for success.
	 * @exception VerificationPointException
	 */
	public boolean capture() {
		if (FtDebug.DEBUG) {
			debug.debug("In capture()"); //$NON-NLS-1$
		}

		// MANUAL VPs get ACTUAL only from the script, so capture is rejected outright.
		if (vpType == MANUAL) // doesn't make sense to call capture for MANUAL
			throw new VerificationPointException(Message.fmt(
					"vp.capture.invalid_for_manual_vp", vpName)); //$NON-NLS-1$
		// EXPECTED not set, so get now (allow user to set expected in
		// recording without having an EXPECTED)
		if (getData(EXPECTED) == null) {
			// This loads the baseline, throwing for a missing STATIC or unreadable baseline, and
			// uses it as EXPECTED when one exists.
			setData(BASELINE, load(BASELINE));
			if (getDataDefined(BASELINE)) {	// safe to copy to expected if there is
											// a baseline
				setData(EXPECTED, getData(BASELINE));
				getVPFileName(EXPECTED);
			}
		}
		// A STATIC VP without a baseline records one interactively and reuses it as ACTUAL. The
		// outcome of recordBaseline() is ignored here.
		if (vpType == STATIC && !getDataDefined(BASELINE)) { // no baseline
			if (!OptionManager.getBoolean("rt.interactive")) // only //$NON-NLS-1$
				// prompt
				// in
				// interactive
				// mode
				throw new VerificationPointException(Message.fmt(
						"vp.not_in_interactive_mode")); //$NON-NLS-1$
			recordBaseline();
			// the recorded baseline is also used as the actual value
			setData(BASELINE, load(BASELINE));
			setData(ACTUAL, getData(BASELINE));
		} else {
			Object expected = getData(EXPECTED); // defaulted above if getData
			// EXPECTED == null
			// && ! getDataDefined(BASELINE)
			if (expected != null && expected instanceof FtVerificationPointData) {
				// if requested re-capture ACTUAL using EXPECTED as the recipe.
				TestData tdata = (TestData) ((FtVerificationPointData) expected)
						.getTestObjectData().getData();
				// Screen snapshots are recaptured from the live screen object instead of being
				// searched for by the expected recipe.
				if (tdata instanceof TestDataBufferedImage
						&& tdata.getDescription().equals("Screen")) {
					// Special code for Screen object snapshot must be handled
					// right here
					TestData actdata = (TestData) capture(
							RootTestObject.getScreenTestObject(), tdata);
					FtVerificationPointData expvpdata = (FtVerificationPointData) expected;
					FtVerificationPointData result = new FtVerificationPointData();
					result.setProperties(expvpdata
							.copyPropertySet(expvpdata
									.internalGetPropertySet()));
					result.getTestObjectData().setData(actdata,
							tdata.getDataType());
					// ACTUAL never carries the baseline file property, because only EXPECTED
					// refers to the baseline.
					result.removeProperty(BASELINE_PROPERTY); // not
					// meaningful in actual
					setData(ACTUAL, result);

					getVPFileName(ACTUAL);

					if (FtDebug.DEBUG) {
						debug.debug("dataFileNames[ACTUAL]="
								+ getVPFileName(ACTUAL)); //$NON-NLS-1$
					}
					return true;
				}

				// not the special image case, handle it like others
				IFtVerificationPointData actual = ((FtVerificationPointData) expected)
						.getCurrentData(scriptDef, objectMap, anchor);
				TestObject objectUnderTest = ((FtVerificationPointData) expected)
						.getObjectUnderTest();
				if (objectUnderTest instanceof GuiTestObject) 
					processPreVerification((GuiTestObject) objectUnderTest);	 
			
				actual.removeProperty(BASELINE_PROPERTY); // not meaningful in
				// actual
				setData(ACTUAL, actual);
			} else { // capture for dynamic vp/no expected to match it
				// if expected does not exist at this point then we want to
				// record right here
				// i.e. capture all the data now since user pressed capture.
				TestObject testObj = (TestObject) getData(OBJECT_UNDER_TEST);
				if (testObj == null)
					throw new VerificationPointException(Message.fmt(
							"vp.dynamic.test_object_is_null", vpName)); //$NON-NLS-1$
				if (expected != null && !(expected instanceof TestData))
					throw new VerificationPointException(Message.fmt(
							"vp.dynamic.unknown_expected_type", vpName)); //$NON-NLS-1$
				try {
					if (testObj instanceof GuiTestObject)
						processPreVerification((GuiTestObject) testObj);
					setData(ACTUAL, capture(testObj, (TestData) expected));
				} catch (com.bravoria.test.ft.VpSkipOperationException s) {
					return false;
				}

			}
		}
		getVPFileName(ACTUAL);
		if (FtDebug.DEBUG) {
			debug.debug("dataFileNames[ACTUAL]=" + getVPFileName(ACTUAL)); //$NON-NLS-1$
		}
		return true;
	}

	private void processPreVerification(GuiTestObject objectUnderTest) {	
		if (objectUnderTest  != null) {
	        RationalTestScript rts = RationalTestScript.getTopScript();
	         if (rts == null)
	            return;
	        ISimplifiedTestScriptAction sa = rts.getSimplifiedAction();
	        if (sa != null) {
	             Object obj = getData(OBJECT_UNDER_TEST);
	             if (obj == null)
	                 setData(OBJECT_UNDER_TEST, objectUnderTest);
	             // An object under test that is already stored takes precedence over the argument
	             // for the pre-action.
	             if (obj instanceof GuiTestObject)
	                    objectUnderTest  = (GuiTestObject) obj;
	            sa.processPreAction(objectUnderTest,false);
	         }
	     }
	}

	private void processPostVerification() {
		//
		// Only run the post action when a GUI object under test is available
		//
		Object obj = getData(OBJECT_UNDER_TEST);
		if (obj == null || !(obj instanceof GuiTestObject))
			return;
		RationalTestScript rts = RationalTestScript.getTopScript();
		if (rts == null)
			return;
		ISimplifiedTestScriptAction sa = RationalTestScript.getTopScript()
				.getSimplifiedAction();
		if (sa != null) {
			sa.processPostAction((GuiTestObject) obj);
		}
	}

	/*********************************************************************** 
	 * Capture
	 * 
	 * @exception VerificationPointException
	 ***********************************************************************/

	/**
	 * Capture actual data based on previous expected data.
	 * 
	 * @param expected
	 *            The expected data from which the Actual data is captured.
	 * @return the actual data.
	 */
	protected ITestData capture(TestObject testObj, ITestData expected) {

		// Any screen object is replaced by the root screen test object, so the capture is always
		// taken from it.
		if (testObj instanceof ScreenTestObject) {
			testObj = RootTestObject.getScreenTestObject();
		}

		else if (testObj.isMappedObject()) {
			testObj = (TestObject) ObjectManager.findObjectAndInvoke(testObj,
					"addProxyReference", //$NON-NLS-1$
					"(L.String;L.String;)",//$NON-NLS-1$
					new Object[] { TestContext.getMailslotName(), ".VP" }//$NON-NLS-1$ 
					);
			// The mapped object was not found, so the capture is skipped.
			if (testObj == null)
				throw new com.bravoria.test.ft.VpSkipOperationException();
		}

		String type = expected.getDataType();
		ITestData result = null;

		if (type.equals("properties")) { //$NON-NLS-1$
			result = new TestData();
			result.setData(new MaskedPropertySet(testObj.getProperties(), true));
		} else if (type.equals("standardProperties")) { //$NON-NLS-1$
			result = new TestData();
			result.setData(new MaskedPropertySet(testObj
					.getStandardProperties(), true));

		} else if (type.equals("image")) { //$NON-NLS-1$
			boolean isPlaybackMonitorVisible = true;

			// hide the playback monitor while the image is captured
			IPlaybackMonitorDisplay pbmon = (IPlaybackMonitorDisplay)com.bravoria.test.util.ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
			// The monitor is hidden only when it was visible, and it is shown again in the finally
			// block, so it is not left covering the image.
			if (pbmon != null && pbmon.isVisible()) {
				pbmon.setVisible(false);
				isPlaybackMonitorVisible = false;
			}

			try {
				/*
				 * The object may have been hidden since it was selected, so
				 * bring it to the front and make sure it is visible before
				 * the image is captured.
				 */
				try {
					if (testObj instanceof GuiTestObject)
						if (!(testObj instanceof ScreenTestObject)) { // don't
							// for
							// screen
							// snapshots
							TestObject to = testObj
									.getTopMappableParent();
							if (to != null && to instanceof ITopWindow)
								((ITopWindow) to).activate();
							boolean res = ((GuiTestObject) testObj)
									.ensureObjectIsVisible();
							if (!res) {
								debug
										.debug("ensureObjectIsVisible returned false for " //$NON-NLS-1$
												+ testObj);
								throw new VerificationPointException(
										Message
												.fmt("vp.capture.ensureobjectisvisible.failed")); //$NON-NLS-1$
							}

						}
				} catch (Exception e) {
					debug.debug("Exception while trying to activate or ensureObjectIsVisible"); //$NON-NLS-1$
					throw new VerificationPointException(e.getMessage());
				}
				result = new TestDataBufferedImage();
				BufferedImage im = null;

				Rectangle objRect = null;

				Rectangle rect = new Rectangle();
				int x = 0;
				int y = 0;
				int wid = 0;
				int ht = 0;
				int fx = 0;
				int fy = 0;

				TestDataBufferedImage tdbi = (TestDataBufferedImage) expected;
				String ivpType = tdbi.getImageVpType();
				String tObj = null;
				tObj = expected.getDescription();
				if (testObj instanceof ScreenTestObject) {
					objRect = RootTestObject.getScreenTestObject()
							.getVisibleArea();
				} else {
					objRect = ((GuiTestObject) testObj)
							.getVisibleArea();
				}
				// Region and OCR captures use stored offsets. These are relative to the object
				// when the description is "testObject", and absolute for "Screen". For example, an
				// object at (100,50) with offset (10,5) is captured at (110,55).
				if (ivpType.equals("region") || ivpType.equals("ocr")) { //$NON-NLS-1$ //$NON-NLS-2$
					debug.debug("region based"); //$NON-NLS-1$
					x = tdbi.getOrdinateX();
					y = tdbi.getOrdinateY();
					wid = tdbi.getWidth();
					ht = tdbi.getHeight();
					
					if (testObj instanceof ScreenTestObject) {
						fx = x;
						fy = y;
					} else if (tObj.equals("testObject")) {
						fx = objRect.x + x;
						fy = objRect.y + y;
					} else if (tObj.equals("Screen")) {
						fx = x;
						fy = y;
					}

					rect.setLocation(fx, fy);
					rect.setSize(wid, ht);
					// A region that falls outside the object is only traced. The capture still
					// uses the requested rectangle.
					if (!objRect.contains(rect)
							&& !objRect.equals(rect)) {
						debug.debug("ERROR!! region is not within the test object (or screen's) limits"); //$NON-NLS-1$
						debug.debug("TO region : " + objRect); //$NON-NLS-1$
						debug.debug("selected region : " + rect); //$NON-NLS-1$
					}
					debug
							.debug("capture: It is region vp: rect is " + rect); //$NON-NLS-1$

				} else if (ivpType.equals("full") || ivpType.equals("ocr")) { //$NON-NLS-1$ //$NON-NLS-2$
					debug.debug("its full vp"); //$NON-NLS-1$
					/*
					 * for a full vp capture screen rectangle - rect is
					 * basically the visible area of testObj which is
					 * full screen for root object and full of the object
					 * for objects
					 */
					rect.setBounds(objRect);
				} else {
					debug.debug("ERROR : not region or full image. not handling."); //$NON-NLS-1$
				}

				String name = tdbi.getFullImageFileName();
				// Example: "a.base.png" becomes "a.act.png"; a name without "base.png" is left as
				// it is.
				String iFName = name.replaceFirst("base.png", //$NON-NLS-1$
						"act.png"); //$NON-NLS-1$
				if (FtDebug.DEBUG) {
					debug.debug("FTVerificationPoint :: capture(): LeadImage.ACTUAL filename is=>" //$NON-NLS-1$
							+ iFName);
				}

				if (testObj instanceof GuiTestObject)
					im = ((GuiTestObject) testObj).getImage(rect,
							iFName);

				// With custom imaging, getImage is expected to write the file itself, so the image
				// is not written again here.
				if (!com.bravoria.test.ft.util.ConfigFile
						.shouldUseCustomImaging()) {

					if (im != null) {
						LeadImage.Write(im, iFName);
					}
					if (ivpType.equals("ocr"))
						((TestDataBufferedImage) result).setImage(im);
				}
				((TestDataBufferedImage) result).setImageVpType(ivpType);
				((TestDataBufferedImage) result).setImageFile(iFName);

				if (ivpType.equals("region") || ivpType.equals("ocr")) {
					((TestDataBufferedImage) result).setOrdinateX(x);
					((TestDataBufferedImage) result).setOrdinateY(y);
					((TestDataBufferedImage) result).setHeight(ht);
					((TestDataBufferedImage) result).setWidth(wid);

					if (FtDebug.DEBUG)
						debug
								.debug("Rect for Capture in case of Region on Image or OCR- x:"
										+ x
										+ ",y:"
										+ y
										+ ",Width:"
										+ wid
										+ ",Height:" + ht);
				}

			} finally {
				/*
				 * Show the playback monitor again if it was visible at the
				 * start of the capture.
				 */
				if (!(pbmon == null) && !isPlaybackMonitorVisible)
					pbmon.setVisible(true);
			}
		} else { // remaining types handled by test data itself
			result = testObj.getTestData(type);
		}
		if (result != null) {
			result.setDataType(type);
			result.setDescription(expected.getDescription());
		}
		return result;
	}

	/**
	 * Input is either a TestObjectProperties (PropertySet) or a TestObject.
	 * Current capture uses a flattening (ITestObjectDescriptor). In this
	 * context, the flattening only gives the node we were interested in, rather
	 * than attempting to provide a set of objects. The objects can be obtained
	 * directly, and passed in to the other form of capture (above) - perhaps we
	 * need a way to register for event callbacks rather than getting this
	 * baseline/actual pair in the end - though it seems at that point, you are
	 * almost always likely to do a test.
	 * <p>
	 * If the TOD does not have data, one may obtain it, or verify using:<br>
	 * <code>
	 * ITestData tdata = tod.getData();
	 * if (tdata == null) {
	 * 	   tod.setData(capture(tod));
	 * }
	 * </code>
	 * </p>
	 * @param objectFromSUT
	 *            the object instance from the SUT that is to be matched.
	 * @return A TestData object or null if it cannot do the capture.
	 * @exception VerificationPointException
	 */
	public ITestData capture(ITestObjectDescriptor objectFromSUT) {
		ITestData result = null;

		if (objectFromSUT != null) {
			// Descriptors are looked up in EXPECTED first, then ACTUAL, then BASELINE. Each of
			// these must be FtVerificationPointData.
			if (getData(EXPECTED) != null) {
				result = ((FtVerificationPointData) getData(EXPECTED))
						.getData(objectFromSUT);
			} else if (getData(ACTUAL) != null) {
				result = ((FtVerificationPointData) getData(ACTUAL))
						.getData(objectFromSUT);
			} else if (getData(BASELINE) != null) {
				result = ((FtVerificationPointData) getData(BASELINE))
						.getData(objectFromSUT);
			}
		}
		return result;
	}

	/*********************************************************************** 
	 * Internal results and logging
	 ***********************************************************************/

	/**
	 * Generate a Log message for this test. This should be used only after a
	 * test, as actual data is gotten from the stored copies.
	 * 
	 * @param result
	 *            the results of the test.
	 * @param name
	 *            the name of the VP to log.
	 * @exception VerificationPointException
	 */
	public void logResult(int result, String name) {

		ILogMessage msg = log.createVPMessage(result, getLogVPType(), name,
				scriptDef.getLanguage());

		if (FtDebug.DEBUG) {
			debug.debug("In logResult BASELINE=" + getVPFileName(BASELINE) //$NON-NLS-1$
					+ ", EXPECTED=" + getVPFileName(EXPECTED) + ", ACTUAL=" //$NON-NLS-1$ //$NON-NLS-2$
					+ getVPFileName(ACTUAL));
		}

		Map<String, String> vpTypePathMap = createVPDiffJson();

		if (vpTypePathMap.containsKey("vp_diff_type")) {
			msg.setProperty("vp_diff_type", vpTypePathMap.get("vp_diff_type"));
		}
		if (vpTypePathMap.containsKey("vp_json_file_path")) {
			msg.setProperty("vp_json_file_path", vpTypePathMap.get("vp_json_file_path"));
		}
		
		if (vpTypePathMap.containsKey("vp_image_act")) {
			msg.setProperty("vp_image_act", vpTypePathMap.get("vp_image_act"));
		}
		if (vpTypePathMap.containsKey("vp_image_exp")) {
			msg.setProperty("vp_image_exp", vpTypePathMap.get("vp_image_exp"));
		}

		boolean hasBaseline = (getData(BASELINE) != null);

		if (hasBaseline && getVPFileName(BASELINE) != null)

			msg.setProperty("baseline", stripDatastore(getVPFileName(BASELINE))); //$NON-NLS-1$

		if (getVPFileName(EXPECTED) != null)
			msg.setProperty("expected", FileManager.stripDirectory(getVPFileName(EXPECTED))); //$NON-NLS-1$
		// The actual file is attached only to non-passing results.
		if (result != 2 && getVPFileName(ACTUAL) != null)

			msg.setProperty("actual", FileManager.stripDirectory(getVPFileName(ACTUAL))); //$NON-NLS-1$

		log.write(msg);
		// When the log viewer cannot open the comparator, one is queued to open when the script
		// ends, for each non-passing VP that has both files.
		if (!log.viewerKnowsHowToBringUpComparator()) {
			// if message does not refer to a passed VP, and there is an actual,
			// and we have NOT given user chance to run a replay log viewer...
			// then bring up a comparator for the items now

			if (result != 2
					&& getVPFileName(EXPECTED) != null
					&& getVPFileName(ACTUAL) != null) {

				if (FtDebug.DEBUG) {
					debug.debug("BringUpComparator after run"); //$NON-NLS-1$
				}
				rational_ft_impl.addToEndOfScriptCommands(hasBaseline ? getVPFileName(BASELINE)
						: null, getVPFileName(EXPECTED), getVPFileName(ACTUAL));
			}

		}
	}

	public Map<String, String> createVPDiffJson() {
		Map<String, String> vpTypePathMap = new HashMap<String, String>();
		
		FtVpJsonFileGenerator jsonFileGenerator = new FtVpJsonFileGenerator();
		Object actData = getData(ACTUAL);
		Object expData = getData(EXPECTED);

		if (actData != null && expData != null) {
			String vpDiffType = jsonFileGenerator.generate(actData, expData, getVpDiffJsonFileName());
			vpTypePathMap.put("vp_diff_type", vpDiffType);
			vpTypePathMap.put("vp_json_file_path", getVpDiffJsonFileName());

			// Image paths point into the diff JSON's directory and are recorded only when those
			// files exist there.
			if ("image".equals(vpDiffType) && actData instanceof TestDataBufferedImage) {
				TestDataBufferedImage actImageData = (TestDataBufferedImage) actData;
				TestDataBufferedImage expImageData = (TestDataBufferedImage) expData;
				Path pathExp = null;
				Path pathAct = null;
				Path path = Paths.get(vpTypePathMap.get("vp_json_file_path")); 
				try {
					pathAct = Paths.get(actImageData.getFullImageFileName());
					pathExp = Paths.get(expImageData.getFullImageFileName());
				}catch(InvalidPathException e) {
					debug.debug ("InvalidPathException in image vp path" +pathExp.toString());
				}
				// look for the image files in the directory of the diff json file
				String projPath = path.getParent().toString();
				String actImageName = pathAct.getFileName().toString();
				Path actImagePath = Paths.get(projPath, actImageName);

				String expImageName = pathExp.getFileName().toString();
				Path expImagePath = Paths.get(projPath, expImageName);

				File fileActPath = new File(actImagePath.toString());
				File fileExpPath = new File(expImagePath.toString());

				if(fileActPath.isFile() && !fileActPath.isDirectory()) {
					vpTypePathMap.put("vp_image_act", fileActPath.toString());
				}
				if(fileExpPath.isFile() && !fileExpPath.isDirectory()) {
					vpTypePathMap.put("vp_image_exp", fileExpPath.toString());
				}
			}
		}
		return vpTypePathMap;
	}

	private String getVpDiffJsonFileName() {
		return vpFileNameGenerator.getVpDiffJsonFileName(this, JSON);
	}

	protected String getLogVPType() {

		// The type is taken from the first data that is defined, in the order EXPECTED, ACTUAL,
		// BASELINE. Any error falls back to "object_data".
		Object data = (dataSet[EXPECTED - 1] != null) ? dataSet[EXPECTED - 1]
				: (dataSet[ACTUAL - 1] != null) ? dataSet[ACTUAL - 1]
						: (dataSet[BASELINE - 1] != null) ? dataSet[BASELINE - 1]
								: null;

		if (data != null) {
			try {
				if (data instanceof FtVerificationPointData) {
					ITestObjectDescriptor testObj = ((FtVerificationPointData) data).findFirst();
					String type = testObj.getDataType();

					if (type.equals("properties") || type.equals("standardProperties")) {
						return ("object_property");
					} else if (type.equals("image")) {
						ITestData temp = testObj.getData(); 
						String imtype = ((TestDataBufferedImage) temp).getImageVpType();
						if (imtype.equals("full")) {
							return ("full_image");
						} else if (imtype.equals("region")) {
							return ("region_image");
						} else if (imtype.equals("ocr")) {
							return ("ocr_image");
						}                   
					}            
					return ("object_data");
				} else if (data instanceof TestData) {
					if (((TestData) data).getData() instanceof MaskedPropertySet) {
						return ("object_property");
					} else if (((TestData) data).getDataType().equals("image")) {
						String imtype = ((TestDataBufferedImage) data).getImageVpType();
						if (imtype.equals("full")) {
							return ("full_image");
						} else if (imtype.equals("region")) {
							return ("region_image");
						} else if (imtype.equals("ocr")) {
							return ("ocr_image");
						}
					} else 
						return ("object_data");
				} else 
					return ("object_data");
			} catch (Throwable t) {
				return ("object_data");
			}
		}
		return ("object_data");
	}

	/**
	 * Generate a Log message for a newly Baseline data (result not available).
	 * 
	 * @param succeeded
	 *            whether the baseline was created.
	 * @return succeeded.
	 */
	protected boolean logBaselineCreation(boolean succeeded) {
		ILogMessage msg = null;
		if (succeeded)
			msg = log.createMessage(3,
					2, Message.fmt("vp.create_baseline",
							vpName));
		else
			msg = log.createMessage(1,
					2, Message.fmt("vp.dynamic.record_failure",
							vpName));
		// The baseline path is attached only on success and is stored relative to the datastore.
		if (succeeded && getVPFileName(BASELINE) != null)
			msg.setProperty("baseline", stripDatastore(getVPFileName(BASELINE))); //$NON-NLS-1$
		log.write(msg);
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if (ide != null) {
			String[] files = { getVPFileName(BASELINE) };
			ide.refresh(files);
		}
		return succeeded;
	}

	/**
	 * Logs that no vp file was created for the given data.
	 * 
	 * @param vpDataConstant
	 *            data being saved.
	 * @return true for success.
	 */
	protected boolean logVpFileSuppressed(int vpDataConstant) {

		String type = (vpDataConstant == EXPECTED) ? "EXPECTED" //$NON-NLS-1$
				: (vpDataConstant == ACTUAL) ? "ACTUAL" //$NON-NLS-1$
						: "BASELINE";//$NON-NLS-1$

		ILogMessage msg = log.createMessage(1,
				2, Message.fmt("vp.log.no_vp_files_created",
						type));
		log.write(msg);
		return true;
	}

	/**
	 * Strip the datastore directory from the fileName.
	 * 
	 * @param fileName
	 *            the file from which to strip the datastore.
	 * @return fileName with the datastore stripped from it.
	 */
	private String stripDatastore(String fileName) {
		String datastore = getDatastore();
		String result = fileName;
		// The leading separator is removed after the datastore prefix. If fileName equals
		// datastore exactly, charAt(0) throws StringIndexOutOfBoundsException.
		if (fileName.startsWith(datastore)) {
			result = result.substring(datastore.length());
			// escape file separator:
			char first = result.charAt(0);

			result = (first == '\\' || first == '/') ? result.substring(1)
					: result;
		}
		return result;
	}

	/**
	 * Gets the VP type.
	 * 
	 * @return the VP type.
	 */
	public int getVPType() {
		return vpType;
	}

	/**
	 * Gets the image verification point test object name. The  value
	 * returned depends upon the language specified. For example, {@link #IMAGE_VP_JAVA_TESTOBJECTNAME}
	 * gets returned if the language is <b>Java</b>.
	 * 
	 * @param scriptDef
	 * @return The full image verification point test object name
	 */
	public static String getImageVPTestObjectName(IScriptDefinition scriptDef) {
		String retValue = null;
		
		if (scriptDef != null) {
			// Any language other than "java" gets the VB name; a null definition gives null.
			if (scriptDef.getLanguage().equalsIgnoreCase("java")) //$NON-NLS-1$
				retValue = IMAGE_VP_JAVA_TESTOBJECTNAME;
			else
				retValue = IMAGE_VP_VB_TESTOBJECTNAME;
		}
		
		return retValue;
	}

	private boolean copyBaselineImageToLogDirectory(String baseImageFileName, boolean isOCR){
		boolean retVal = false;
		// This uses the datastore field directly, not getDatastore(), so the copy is skipped if
		// the datastore has not been resolved.
		if(baseImageFileName==null || baseImageFileName.equals("")|| datastore==null||datastore.equals("")||log==null||log.getLogDirectory()==null)
			return retVal;

		// for 
		// path/00000/datastore/filename.base.png
		// make the name into filename.base.png or filename.ocrbase.txt
		String baseImage = FileManager.stripFileSuffix(baseImageFileName);
		baseImage = FileManager.stripFileSuffix(baseImage);
		baseImage += "." + (isOCR ? "ocrbase.txt" : "base.png");
		String sourceImage = datastore + File.separator +
							FileManager.getFileDataStoreLocation(FileManager.VERIFICATION_POINT) + File.separator +
							baseImage;
		String destImage = log.getLogDirectory()+ File.separator +
		                    baseImage;
		File sourceFile = new File(sourceImage);
		File destFile = new File(destImage);
		// An existing copy in the log directory is never overwritten.
		if(sourceFile.exists() && !destFile.exists()){
			if(FileManager.copyFile(new File(sourceImage), new File(destImage), true))
				retVal = true;
			else{
				debug.debug("failed to copy the file =>(sourceImage)" + sourceImage + "(destImage)" + destImage);
				retVal = false;
			}
		}

		return retVal;
	}
}
