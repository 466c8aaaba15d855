/*
 * Reports SAP test steps to the execution service's unified report through one shared instance.
 * Constructing that instance registers the machine's IP address as injector; a playback uid comes
 * back only if registration succeeds. Each getInstance call stores the current script, test path
 * and id and opens a report under a device uid. The device uid is built once, at class load, from
 * the registry, systeminfo output and the local host. For each step, sendStep builds a
 * single-event DeviceTestLogEvents, writes it as JSON and zips it with any screenshot. It then
 * posts the zip with the playback uid and deletes the temporary files. With no playback uid every
 * report call does nothing.
 */
package com.hcl.onetest.ui.sap.rtw.execution;

import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.AdditionalProperty;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEntry;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvent;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEventWithSnapshot;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.DeviceTestLogEvents;
import com.ibm.rational.test.lt.core.moeb.model.transfer.testlog.KeyValue;
import com.ibm.rational.test.lt.core.moeb.services.transfer.json.JSONUtils;
import com.ibm.rational.test.lt.execution.core.impl.LTTestScript;
import com.ibm.rational.test.lt.kernel.action.IContainer;
import com.ibm.rational.test.lt.kernel.action.impl.Schedule;
import com.ibm.rational.test.lt.runtime.sap.ILoggingContext;
import com.ibm.rational.test.lt.runtime.sap.ISapUnifiedReport;
import com.ibm.rational.test.lt.runtime.sap.common.SapWindowsRegistryUtil;
import com.ibm.rational.test.lt.runtime.sap.common.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SapUnifiedReport implements ISapUnifiedReport {

	/**
	 * Static fields initialize in source order, so these three must stay above SAP_DEVICE_UID,
	 * which concatenates them; COMMA is a compile-time constant and is usable even though it is
	 * declared later.
	 */
	private static final String SAP_CONFIGURATION = getSapConfiguration();

	private static final String SAP_PLATFORM = getWindowsVersion();

	private static final String SAP_MACHINE = getMachineInfo();

	private static final String COMMA = ",";

	/**
	 * Comma-separated configuration, platform and machine; getSapConfiguration turns its own
	 * commas into spaces so the first comma always ends that part.
	 */
	private static final String SAP_DEVICE_UID = SAP_CONFIGURATION + COMMA + SAP_PLATFORM + COMMA + SAP_MACHINE;

	private static final int BUFFER_SIZE = 2048;

	private String playbackUid = null;

	private String testUid = null;

	private String applicationUid = null;

	private LTTestScript testScript = null;

	/**
	 * In schedule runs outside a compound test, the virtual user's friendly name is appended to
	 * the description of the first step only; startReport resets this flag.
	 */
	private boolean hasReportedVUInfo = false;

	/**
	 * Public and shared by every caller because the instance is a singleton.
	 */
	public final SapExecutionServiceClient sapExecutionServiceClient = new SapExecutionServiceClient();

	private static SapUnifiedReport instance = null;

	private static final String PNG_SUFFIX = ".png";

	private static final String ZIP_SUFFIX = ".zip";

	private static final String JSON_SUFFIX = ".json";

	private static final String SCREENSHOT = "screenshot";

	private static final String MESSAGE = "message";

	private static final String LOGEVENTS = "logevents";

	private static final String SCREENSHOT_PNG = SCREENSHOT + PNG_SUFFIX;

	private static final String LOGEVENTS_JSON = LOGEVENTS + JSON_SUFFIX;

	private static final String COMPOUND_TEST_START = "com.ibm.rational.test.lt.compoundTestStart";

	private static final String SINGLE_TEST = "singleTest";

	private static final String UNDERSCORE = "_";

	private static final String CTL_VP_RESULT = "CTL_VP_RESULT";

	private static final String PROJECT_NAME = "Project Name";

	private static final String PROPERTY = "property";

	private static final String FORWARD_SLASH = "/";

	private static final String SYSINFO_OS_NAME = "OS Name:";

	/**
	 * The instance is created on the first call only, but every call restarts the report with the
	 * given script; in schedule runs this happens only for unified-report participants, and in
	 * other runs always.
	 */
	public static synchronized SapUnifiedReport getInstance(LTTestScript script, String testPath, String testId) {
		if (instance == null) {
			instance = new SapUnifiedReport();
		}
		if (script.isScheduleRun()) {
			if (ILoggingContext.kAction(script).isUnifiedReportParticipant()) {
				instance.startReport(script, testPath, testId);
			}
		} else {
			instance.startReport(script, testPath, testId);
		}
		return instance;
	}

	/**
	 * If the lookup or the registration fails, playbackUid stays null, which turns startReport and
	 * sendStep into no-ops for the life of the instance.
	 */
	private SapUnifiedReport() {
		try {
			String ipAddress = InetAddress.getLocalHost().getHostAddress();
			if (sapExecutionServiceClient.registerInjector(ipAddress)) {
				this.playbackUid = sapExecutionServiceClient.getPlaybackUid();
			}
		} catch (Exception e) {
			Util.trace(e);
		}
	}

	private void startReport(LTTestScript script, String testPath, String testId) {
		// These fields are overwritten before the null check, so step events use the latest test
		// even when no report was started.
		this.testScript = script;
		this.testUid = testPath;
		this.applicationUid = testId;
		try {
			if (this.playbackUid != null) {
				sapExecutionServiceClient.startReport(this.playbackUid, SAP_DEVICE_UID);
				this.hasReportedVUInfo = false;
			}
		} catch (Exception e) {
			Util.trace(e);
		}
	}

	@Override
	public void sendStep(ILoggingContext logCtx, String description, String sapObjectName, String sapMethodName,
			String stepUid, File screenShot, int verdict, String verdictMessage, long startTimeStamp, boolean isStart,
			boolean isVP) {
		// Both conditions must hold; screenShot may be null, giving an event without a snapshot.
		if (this.playbackUid != null && logCtx.isUnifiedReportParticipant()) {
			DeviceTestLogEvents deviceTestLogEvents = createDeviceTestLogEvents(description, sapObjectName, sapMethodName,
					stepUid, screenShot, verdict, verdictMessage, startTimeStamp, isStart, isVP);
			sendTestLogs(deviceTestLogEvents, screenShot);
		}
	}

	private DeviceTestLogEvents createDeviceTestLogEvents(String description, String sapObjectName,
			String sapMethodName, String stepUid, File screenShot, int verdict, String verdictMessage,
			long startTimeStamp, boolean isStart, boolean isVP) {
		DeviceTestLogEvents deviceTestLogEvents = new DeviceTestLogEvents();
		deviceTestLogEvents.test_uid = testUid;
		// Combines the script id and its parent history id, e.g. "T1" and "H7" give "T1_H7".
		deviceTestLogEvents.testUUID = testScript.getId() + UNDERSCORE + testScript.getParentHistoryId();
		deviceTestLogEvents.device_uid = SAP_DEVICE_UID;
		deviceTestLogEvents.isSchedule = false;
		DeviceTestLogEvent[] deviceTestLogEventArray = new DeviceTestLogEvent[1];
		DeviceTestLogEvent deviceTestLogEvent;
		String descriptionPostfix = "";
		// Parent data comes from the compound test when there is one, else from the enclosing
		// Schedule in a schedule run, else the event is marked as a single test with no parent.
		if (testScript.getCompoundTest() != null) {
			deviceTestLogEvents.executionId = testScript.getCompoundTest().getParent().getId();
			deviceTestLogEvents.parentId = testScript.getCompoundTest().getId() + UNDERSCORE
					+ testScript.getCompoundTest().getInvocationId();
			deviceTestLogEvents.parentName = testScript.getCompoundTest().getName();
			deviceTestLogEvents.parentType = COMPOUND_TEST_START;
		} else if (testScript.isScheduleRun()) {
			if (!hasReportedVUInfo) {
				descriptionPostfix = testScript.getVirtualUser().getFriendlyName();
				hasReportedVUInfo = true;
			}
			Schedule schedule = getSchedule(testScript);
			deviceTestLogEvents.executionId = testScript.getParent().getId();
			// The schedule's parent id is its own id with the fixed suffix "_0.a1".
			deviceTestLogEvents.parentId = schedule.getId() + UNDERSCORE + "0.a1";
			deviceTestLogEvents.parentName = schedule.getScheduleName();
			deviceTestLogEvents.parentType = COMPOUND_TEST_START;
		} else {
			deviceTestLogEvents.executionId = testScript.getParent().getId();
			deviceTestLogEvents.parentId = null;
			deviceTestLogEvents.parentName = null;
			deviceTestLogEvents.parentType = SINGLE_TEST;
		}
		if (screenShot != null) {
			deviceTestLogEvent = new DeviceTestLogEventWithSnapshot();
			((DeviceTestLogEventWithSnapshot) deviceTestLogEvent).snapshotPath = SCREENSHOT_PNG;
		} else {
			deviceTestLogEvent = new DeviceTestLogEvent();
		}
		deviceTestLogEvent.status = testLogStatus(verdict);
		deviceTestLogEvent.description = moreBeautiful(description + descriptionPostfix);
		deviceTestLogEvent.timestamp = startTimeStamp;
		deviceTestLogEvent.teststep_uid = stepUid;
		deviceTestLogEvent.objectName = sapObjectName;
		deviceTestLogEvent.actionName = sapMethodName;
		// The end time is when the event is built, while timestamp is the caller's start time.
		deviceTestLogEvent.endTimestamp = System.currentTimeMillis();
		deviceTestLogEventArray[0] = deviceTestLogEvent;
		deviceTestLogEvents.events = deviceTestLogEventArray;
		deviceTestLogEvent.verdictMessage = verdictMessage;
		deviceTestLogEvent.application_uid = applicationUid;
		if (isStart) {
			deviceTestLogEvent.property = setProjectName(testUid);
		}
		if (isVP) {
			// Only the key is set on the verification-point entry; the entry flags the event as a
			// VP result.
			deviceTestLogEvent.entries = new DeviceTestLogEntry[1];
			deviceTestLogEvent.entries[0] = new DeviceTestLogEntry();
			deviceTestLogEvent.entries[0].key = CTL_VP_RESULT;
		}
		return deviceTestLogEvents;
	}

	/**
	 * Walks up the parent chain recursively and returns the first Schedule found, or null if the
	 * chain ends without one.
	 */
	private Schedule getSchedule(IContainer ic) {
		Schedule schedule = null;
		if (ic != null) {
			if (ic instanceof Schedule) {
				schedule = (Schedule) ic;
			} else {
				schedule = getSchedule(ic.getParent());
			}
		}
		return schedule;
	}

	private AdditionalProperty[] setProjectName(String testUid) {
		List<AdditionalProperty> additionalProperties = new ArrayList<>();
		AdditionalProperty additionalProperty = new AdditionalProperty();
		additionalProperty.propertyName = PROPERTY;
		List<KeyValue> keyValueList = new ArrayList<>();

		// The project name is the second slash-separated segment: "/Proj/tests/t1" splits to "",
		// "Proj", ... so "Proj" is used; a path without a slash throws
		// ArrayIndexOutOfBoundsException.
		KeyValue keyValue = new KeyValue(PROJECT_NAME, testUid.split(FORWARD_SLASH)[1], true);
		keyValueList.add(keyValue);
		KeyValue[] keyValueArray = keyValueList.toArray(new KeyValue[keyValueList.size()]);
		additionalProperty.keyValues = keyValueArray;
		additionalProperties.add(additionalProperty);
		AdditionalProperty[] ret = additionalProperties.toArray(new AdditionalProperty[additionalProperties.size()]);
		return ret;
	}

	/**
	 * The steps run in a fixed order: write the JSON temp file, zip it with the screenshot, delete
	 * both sources, upload the zip, then delete it. Any exception is traced and stops the
	 * remaining steps, so temporary files written before the failure can stay on disk.
	 */
	private void sendTestLogs(DeviceTestLogEvents deviceTestLogEvents, File screenShot) {
		try {
			final String json = JSONUtils.toJson(deviceTestLogEvents);
			Util.trace(json);
			File jsonFile = File.createTempFile(LOGEVENTS, JSON_SUFFIX);
			// getBytes uses the platform default charset.
			Files.write(jsonFile.toPath(), json.getBytes());
			File zipFile = File.createTempFile(MESSAGE, ZIP_SUFFIX);
			List<String> filesToZip = new ArrayList<>();
			filesToZip.add(jsonFile.getAbsolutePath());
			if (screenShot != null) {
				filesToZip.add(screenShot.getAbsolutePath());
			}
			zipAllFiles(filesToZip, zipFile);
			Files.delete(jsonFile.toPath());
			if (screenShot != null) {
				// The caller's screenshot file is deleted here, after zipping and before the
				// upload.
				Files.delete(screenShot.toPath());
			}
			this.sapExecutionServiceClient.sendTestLogs(zipFile, this.playbackUid);
			Files.delete(zipFile.toPath());
		} catch (Exception e) {
			Util.trace(e);
		}
	}

	/**
	 * A file that fails to zip is traced inside zipOneFile and the loop goes on, so the archive
	 * can hold fewer entries than listed.
	 */
	private static void zipAllFiles(List<String> files, File toZipFile) {
		try (FileOutputStream fileOutputStream = new FileOutputStream(toZipFile);
				ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));) {
			for (String filePath : files) {
				zipOneFile(filePath, zipOutputStream);
			}
		} catch (Exception e) {
			Util.trace(e);
		}
	}

	private static void zipOneFile(String filePath, ZipOutputStream zipOutputStream) {
		byte data[] = new byte[BUFFER_SIZE];
		File newFile = new File(filePath);
		try (FileInputStream fileInputStream = new FileInputStream(newFile);
				BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER_SIZE);) {
			ZipEntry entry = null;
			// Entry names are normalized: any .png becomes screenshot.png, and the temp file from
			// createTempFile("logevents", ".json") becomes logevents.json; other files keep their
			// own names.
			if (filePath.endsWith(PNG_SUFFIX)) {
				entry = new ZipEntry(SCREENSHOT_PNG);
			} else if (filePath.endsWith(JSON_SUFFIX) && filePath.contains(LOGEVENTS)) {
				entry = new ZipEntry(LOGEVENTS_JSON);
			} else {
				entry = new ZipEntry(newFile.getName());
			}
			zipOutputStream.putNextEntry(entry);
			int count;
			while ((count = bufferedInputStream.read(data, 0, BUFFER_SIZE)) != -1) {
				zipOutputStream.write(data, 0, count);
			}
		} catch (Exception e) {
			Util.trace(e);
		}
	}

	/**
	 * Verdicts 0 and 1 map to SUCCESS, 2 to FAILURE and 3 to ERROR; any other value is traced and
	 * reported as ERROR.
	 */
	private static DeviceTestLogEvent.TestLogStatus testLogStatus(int verdict) {
		switch (verdict) {
		case 0:
			return DeviceTestLogEvent.TestLogStatus.SUCCESS;
		case 1:
			return DeviceTestLogEvent.TestLogStatus.SUCCESS;
		case 2:
			return DeviceTestLogEvent.TestLogStatus.FAILURE;
		case 3:
			return DeviceTestLogEvent.TestLogStatus.ERROR;
		default:
			Util.trace("Bad Verdict value: " + verdict);
			return DeviceTestLogEvent.TestLogStatus.ERROR;
		}
	}

	private static String getMachineInfo() {
		InetAddress ip;
		try {
			ip = InetAddress.getLocalHost();
		} catch (Exception ue) {
			ip = null;
		}
		final String ret = (ip != null) ? ip.getHostName() + " (" + ip.getHostAddress() + ")" : "localhost (127.0.0.1)";
		return ret;
	}

	/**
	 * Turns each pair of double quotes into bold tags: Click "OK" gives Click <b>OK</b>. With an
	 * odd number of quotes, e.g. a"b, the input is returned unchanged.
	 */
	private static String moreBeautiful(String s) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '"') {
				sb.append(first ? "<b>" : "</b>");
				first = !first;
			} else {
				sb.append(s.charAt(i));
			}
		}
		return first ? sb.toString() : s;
	}

	private static String getSapConfiguration() {
		String SapConfiguration = SapWindowsRegistryUtil.getRegistryValue(
				"HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\SAPGUI ", "DisplayName");
		// A missing or blank registry value falls back to the fixed name "SAP GUI for Windows".
		if (SapConfiguration == null || SapConfiguration.trim().isEmpty()) {
			SapConfiguration = "SAP GUI for Windows";
		}
		return SapConfiguration.replace(COMMA, " ");
	}

	/**
	 * Scans systeminfo output for the first line containing "OS Name:" with text after it, and
	 * returns what follows the label length, trimmed: "OS Name:   X" gives "X". Any failure, or no
	 * such line, falls back to the os.name system property.
	 */
	public static String getWindowsVersion() {
		Process process;
		try {
			process = Runtime.getRuntime().exec("systeminfo");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = reader.readLine();
			while (line != null) {
				if (line.contains(SYSINFO_OS_NAME) && line.length() > SYSINFO_OS_NAME.length()) {
					return line.substring(SYSINFO_OS_NAME.length()).trim();
				}
				line = reader.readLine();
			}
		} catch (Exception ignored) {
		}
		return System.getProperty("os.name");
	}

}
