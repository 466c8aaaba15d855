/*
 * Static helpers for report files. They read entries from zip archives and resources into byte
 * arrays, extract archives while checking that each entry stays under the target directory, zip
 * directory trees, and delete or copy files by glob. They also normalize JSON through Jackson,
 * condense a parsed unified report into a UnifiedJsonDetails, and prepare text for PDF output.
 * Most failures are logged and rethrown as ServiceException, with code 620 for most file and JSON
 * errors. The glob delete and copy helpers return false instead of throwing, and the temp-file
 * saver only logs. No state is shared apart from the class lock taken by
 * saveInputStreamAsFilenameToTemp.
 */
package com.hcl.onetest.ui.reports.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.ui.reports.exception.ServiceException;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.AutValue;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.ConfiguarationValue;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.Counters;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.Environment;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.KeyValuePair;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.PlatformValue;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.Summary;
import com.ibm.rational.test.lt.report.moeb.unifiedreport.UnifiedReportJson;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

public class ReportUtil {

	/**
	 * The private constructor blocks instantiation, since every member is static.
	 */
	private ReportUtil() {
	}

	static final Logger log = LoggerFactory.getLogger(ReportUtil.class);

	/**
	 * This matches one substitution element after replaceSpecialCharacters has turned its brackets
	 * into ‹ and ›. The \b stops names that only start with "subst" from matching. The first lazy
	 * part skips attributes up to the first ›. Group 1 lazily takes the value up to the nearest
	 * ‹/subst›. DOTALL lets values span lines, so "‹subst ref=x›42‹/subst›" yields "42".
	 */
	private static final Pattern SUBST_PATTERN = Pattern.compile("\u2039subst\\b.*?\u203a(.*?)\u2039/subst\u203a",
			Pattern.DOTALL);

	/**
	 * Opens the resource as a file-system zip and returns the bytes of the entry whose full name
	 * equals fileName. It returns null when the resource does not exist or no entry matches. Any
	 * IOException, including one from opening the archive, becomes ServiceException 601.
	 */
	public static byte[] getFile(Resource resource, String fileName) throws ServiceException {

		byte[] bytes = null;
		if (resource.exists()) {
			try (ZipFile zipFile = new ZipFile(resource.getFile())) {
				Enumeration<? extends ZipEntry> entries = zipFile.entries();

				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					// The loop has no break, so every entry is still scanned, and a later entry
					// with the same name overwrites the earlier bytes.
					if (fileName.equals(entry.getName())) {
						bytes = readBytes(zipFile.getInputStream(entry));
					}
				}
			} catch (IOException ex) {
				log.error("ReportUtil.getFile::Not able to read file", ex);
				throw new ServiceException(601, "File Not Found");
			}
		}
		return bytes;
	}

	/**
	 * Reads the whole resource stream into memory. It returns null when the resource does not
	 * exist, and read failures become ServiceException 601.
	 */
	public static byte[] getFile(Resource resource) throws ServiceException {

		byte[] bytes = null;
		if (resource.exists()) {
			try (InputStream inputStream = resource.getInputStream()) {
				bytes = readBytes(inputStream);
			} catch (IOException ex) {
				log.error("ReportUtil.getFile::Not able to read file", ex);
				throw new ServiceException(601, "File Not Found");
			}
		}
		return bytes;
	}

	/**
	 * Copies the stream in 8 KB chunks until read signals the end. It never closes the stream, so
	 * the caller owns it. A read failure becomes ServiceException with code 1 rather than 620.
	 */
	public static byte[] readBytes(InputStream inputStream) throws ServiceException {
		byte[] data = new byte[8192];
		int length;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while ((length = inputStream.read(data)) > 0)
				baos.write(data, 0, length);
		} catch (IOException e) {
			log.error("ReportUtil.readBytes::Not able to read from InputStream", e);
			throw new ServiceException(1, "File Not Found");
		}
		return baos.toByteArray();
	}

	/**
	 * Extracts every entry of the zip at zipFilePath under unzipLocation, creating that directory
	 * first. Any IOException, including the out-of-directory check below, becomes ServiceException
	 * 620 carrying the exception message. Files already written before a failing entry stay on
	 * disk.
	 */
	public static void unzip(final String zipFilePath, final String unzipLocation) throws ServiceException {
		try {

			if (!Paths.get(unzipLocation).toFile().exists()) {
				Files.createDirectories(Paths.get(unzipLocation));
			}

			// The destination is made absolute and normalized so that the prefix check below
			// compares like with like.
			Path destDirPath = Paths.get(unzipLocation).toAbsolutePath().normalize();

			try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));) {
				ZipEntry entry = zipInputStream.getNextEntry();

				while (entry != null) {
					// Normalizing resolves "..", so with unzipLocation /tmp/out an entry "../x"
					// becomes /tmp/x and is rejected. Path.startsWith compares whole name
					// elements, so /tmp/outer is not taken as being inside /tmp/out.
					Path filePath = Paths.get(unzipLocation, entry.getName()).toAbsolutePath().normalize();
					if (!filePath.startsWith(destDirPath)) {
						throw new IOException("Entry is outside of the target dir: " + entry.getName());
					}
					if (!entry.isDirectory()) {
						// Archives may list a file without an earlier entry for its directory, so
						// missing parents are created here.
						if (!Files.exists(filePath.getParent())) {
							Files.createDirectories(filePath.getParent());
						}
						try (BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(filePath.toAbsolutePath().toString()))) {
							byte[] bytesIn = new byte[1024];
							int read = 0;
							// On a ZipInputStream, -1 marks the end of the current entry, not of
							// the whole archive.
							while ((read = zipInputStream.read(bytesIn)) != -1) {
								bos.write(bytesIn, 0, read);
							}
						}
					} else {
						Files.createDirectories(filePath);
					}
					zipInputStream.closeEntry();
					entry = zipInputStream.getNextEntry();
				}
			}
		} catch (IOException e) {
			log.error("Reportutil.unzip1 exception while unzipping");
			throw new ServiceException(620, e.getMessage());
		}

	}

	/**
	 * Replaces any existing file at zipFileLocation with a new archive of every non-directory
	 * under sourceDirLocation. Entry names are relative to the source root, so source/a/b.txt is
	 * stored as a/b.txt, using the platform's separator. Empty directories are not stored.
	 */
	public static void zip(String sourceDirLocation, String zipFileLocation) throws ServiceException {
		try {
			Files.deleteIfExists(Paths.get(zipFileLocation));
			Path p = Files.createFile(Paths.get(zipFileLocation));
			try (ZipOutputStream zs = new ZipOutputStream(Files.newOutputStream(p))) {
				Path pp = Paths.get(sourceDirLocation);
				try (Stream<Path> pathSream = Files.walk(pp)) {
					// The lambda cannot throw the checked IOException, so it is wrapped in
					// UncheckedIOException. This ends the stream, and the outer catch turns it
					// into ServiceException 620.
					pathSream.filter(path -> !path.toFile().isDirectory()).forEach(path -> {
						ZipEntry zipEntry = new ZipEntry(pp.relativize(path).toString());
						try {
							zs.putNextEntry(zipEntry);
							Files.copy(path, zs);
							zs.closeEntry();
						} catch (IOException ex) {
							log.debug("Error during zipping");
							throw new UncheckedIOException(ex);
						}
					});
				}

			}
		} catch (IOException | UncheckedIOException e) {
			throw new ServiceException(620, e.getMessage());
		}
	}

	/**
	 * Deletes a tree, including its root. A parent path sorts before its descendants, so reversed
	 * order yields /a/b/c.txt before /a/b before /a, and each directory is empty when its turn
	 * comes. A missing root makes Files.walk fail, which becomes ServiceException 620.
	 */
	public static void deleteFolderRecursively(Path srcDirPathObj) throws ServiceException {
		try (Stream<Path> pathSream = Files.walk(srcDirPathObj)) {
			List<Path> pathsToDelete = pathSream.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
			for (Path path : pathsToDelete) {
				Files.deleteIfExists(path);
			}
		} catch (IOException e) {
			throw new ServiceException(620, e.getMessage());
		}

	}

	/**
	 * Round-trips the bytes through a HashMap to produce compact JSON text. Key order is not kept.
	 * The top level must be a JSON object: an array or malformed input fails as an IOException and
	 * becomes ServiceException 620.
	 */
	public static String getAsJsonString(byte[] bytes) throws ServiceException {
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			HashMap<?, ?> unifiedMap = objectMapper.readValue(bytes, HashMap.class);
			return objectMapper.writeValueAsString(unifiedMap);
		} catch (IOException e) {
			throw new ServiceException(620, e.getMessage());
		}
	}

	/**
	 * Does the same conversion as getAsJsonString, but reads the file first. Only read failures
	 * are logged, and parse failures surface as 620 without a log line.
	 */
	public static String getFileAsJsonString(Path filePath) throws ServiceException {
		byte[] fileBytes = null;
		try {
			fileBytes = Files.readAllBytes(Paths.get(filePath.toString()));
		} catch (IOException e) {
			log.error("Reportutil.getFileAsJsonString Exception while readAllBytes");
			throw new ServiceException(620, e.getMessage());
		}

		try {
			ObjectMapper objectMapper = new ObjectMapper();
			HashMap<?, ?> unifiedMap = objectMapper.readValue(fileBytes, HashMap.class);
			return objectMapper.writeValueAsString(unifiedMap);
		} catch (IOException e) {
			throw new ServiceException(620, e.getMessage());
		}
	}

	/**
	 * Creates a fresh uniquely named directory under the system temp dir and extracts into it.
	 * Removing the directory afterwards, for example with deleteFolderRecursively, is up to the
	 * caller.
	 */
	public static Path unzipToADirInTemp(String zipFileLocation) throws ServiceException {
		Path uiExpBuildTmpDirPath = null;
		try {
			uiExpBuildTmpDirPath = Files.createTempDirectory("uiExpTemp-");
		} catch (IOException e) {
			log.error("Exception while creating a temp dir");
			throw new ServiceException(620, e.getMessage());
		}
		unzip(zipFileLocation, uiExpBuildTmpDirPath.toString());
		return uiExpBuildTmpDirPath;
	}

	/**
	 * Copies the stream to the temp dir only when no file of that name exists yet. The class lock
	 * stops two callers of this method from both passing the existence check for the same name.
	 * IOExceptions are only logged, and the stream is neither closed nor drained when the file
	 * already exists.
	 */
	public static void saveInputStreamAsFilenameToTemp(InputStream inputStream, String nameOfFileInTemp) {
		Path pathToCopy = Paths
				.get(System.getProperty("java.io.tmpdir") + File.separator + nameOfFileInTemp);
		synchronized (ReportUtil.class) {
			if (!pathToCopy.toFile().exists()) {
				try {
					Files.copy(inputStream, pathToCopy, StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					log.error("Exception while saving the IS to temp File");
				}
			}
		}

	}

	/**
	 * Serialization failures become ServiceException 603.
	 */
	public static String convertMapToJsonStr(Map<String, Object> map) throws ServiceException {
		try {
			String json = new ObjectMapper().writeValueAsString(map);
			return json;
		} catch (JsonProcessingException e) {
			log.error("map to Json string error");
			throw new ServiceException(603, e.getMessage());
		}
	}

	/**
	 * Every ".xmoebreport" occurrence is removed, not only a trailing one. The extension must
	 * carry its own dot: ("run1.xmoebreport", "pdf", "all", ".pdf") gives "run1_pdf_all.pdf".
	 */
	public static String getExportedFilename(String xMoebFilename, String format, String filter, String extension) {
		String xMoebNameWithoutExt = xMoebFilename.replace(".xmoebreport", "");
		return new StringBuilder(xMoebNameWithoutExt).append("_").append(format).append("_").append(filter)
				.append(extension).toString();
	}

	public static String getFileContentFromZip(ZipFile xMoebZip, String filename) throws ServiceException {
		ZipEntry unifiedRepEntry = xMoebZip.getEntry(filename);
		byte[] unifiedJsonBytes = null;
		try {
			unifiedJsonBytes = readBytes(xMoebZip.getInputStream(unifiedRepEntry));
		} catch (IOException e) {
			log.error("Reportutil.getFileContentFromZip exception while readBytes");
			throw new ServiceException(620, e.getMessage());
		}
		// The entry content is normalized to compact JSON, so it must be a JSON object.
		String unifiedJsonStr = getAsJsonString(unifiedJsonBytes);
		return unifiedJsonStr;
	}

	/**
	 * Deletes the directory's direct children whose names match prefixGlobPattern followed by "*".
	 * The first failure stops the loop and returns false, and files deleted before it stay
	 * deleted. A non-empty matching directory also counts as a failure. Because Exception is
	 * caught, an invalid glob or a missing directory also just returns false.
	 */
	public static boolean deleteFilesInPathByPrefix(final String dirLocation, final String prefixGlobPattern) {
		boolean success = true;
		try (DirectoryStream<Path> newDirectoryStream = Files.newDirectoryStream(Paths.get(dirLocation),
				prefixGlobPattern + "*")) {
			for (Path newDirectoryStreamItem : newDirectoryStream) {
				Files.delete(newDirectoryStreamItem);
			}
		} catch (Exception e) {
			log.error("could not delete files in {} with prefix {}", dirLocation, prefixGlobPattern);
			success = false;
		}
		return success;
	}

	/**
	 * Matches "*" plus the given suffix, so ".png" deletes every direct child ending in .png.
	 * Failure handling is the same as in deleteFilesInPathByPrefix.
	 */
	public static boolean deleteFilesInPathByExtension(final Path dirLocation, final String extensionGlobPattern) {
		boolean success = true;
		try (DirectoryStream<Path> newDirectoryStream = Files.newDirectoryStream(dirLocation,
				"*" + extensionGlobPattern)) {
			for (Path newDirectoryStreamItem : newDirectoryStream) {
				Files.delete(newDirectoryStreamItem);
			}
		} catch (Exception e) {
			log.error("could not delete files in {} with extension {}", dirLocation, extensionGlobPattern);
			success = false;
		}
		return success;
	}

	/**
	 * Copies each direct child of srcDirectory whose name ends with the suffix into destDirectory
	 * under the same file name. Files.copy is called without REPLACE_EXISTING, so an existing
	 * target throws, which stops the loop and returns false.
	 */
	public static boolean copyFiles(final Path srcDirectory, final Path destDirectory,
			final String extensionGlobPattern) {
		boolean success = true;
		try (DirectoryStream<Path> newDirectoryStream = Files.newDirectoryStream(srcDirectory,
				"*" + extensionGlobPattern)) {
			for (Path newDirectoryStreamItem : newDirectoryStream) {
				Files.copy(newDirectoryStreamItem,
						Paths.get(destDirectory.toString(), newDirectoryStreamItem.getFileName().toString()));
			}
		} catch (Exception e) {
			log.error("could not copy file");
			success = false;
		}
		return success;
	}
	
	/**
	 * Builds only the exported file name, "name_reportGeneratedTime", from the "summary" object.
	 * For example, name "Login" and time "t1" give "Login_t1". The summary object and both fields
	 * must be present for this to work. Parse errors become ServiceException 620.
	 */
	public static UnifiedJsonDetails readJsonDetails(byte[] unifiedJsonBytes) throws ServiceException {

		String testName = null;
		String reportGenTime = null;
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode unifiedMapJSonNode = objectMapper.readTree(unifiedJsonBytes);
			JsonNode summNode = unifiedMapJSonNode.get("summary");
			testName = summNode.get("name").asText();
			reportGenTime = summNode.get("reportGeneratedTime").asText();
		} catch (IOException e) {
			log.error("Reportutil.getFileContentFromZip exception while readBytes");
			throw new ServiceException(620, e.getMessage());
		}

		String exportedFileName = new StringBuilder(testName).append("_").append(reportGenTime).toString();

		UnifiedJsonDetails unifiedJsonStructure = new UnifiedJsonDetails();

		unifiedJsonStructure.setExportedFileName(exportedFileName);

		return unifiedJsonStructure;
	}

	/**
	 * Copies the summary fields, such as times, type, name, verdict and auto-heal flag, into a
	 * UnifiedJsonDetails and builds display lists from the environment. The summary, its
	 * environment, and the environment's aut, platform, configuration and counters lists must be
	 * present.
	 */
	public static UnifiedJsonDetails readSummaryDetails(UnifiedReportJson unifiedReportJson) {
		long startTime = 0;
		long endTime = 0;
		String executionTime = null;
		List<String> autNameList = new ArrayList<>();
		List<String> applicationRuntimeList = new ArrayList<>();
		List<String> platformNameList = new ArrayList<>();
		List<String> resourceAppRuntimeList = new ArrayList<>();
		Integer totalTests = 0;
		Integer passedTests = 0;
		Integer failedTests = 0;
		String testType = null;
		String testName = null;
		boolean autoHealed = false;
		String testLocation = null;
		String rollUpVerdict = null;

		Summary summary = unifiedReportJson.getSummary();

		startTime = summary.getStartTime();
		endTime = summary.getEndTime();
		executionTime = summary.getExecutionTime();
		testType =  summary.getTestType();
		testName =  summary.getName();
		autoHealed = summary.getAutoHealed();
		testLocation = summary.getTestLocation();
		rollUpVerdict = summary.getRollUpVerdict();

		Environment environment = summary.getEnvironment();

		List<AutValue> autList = environment.getAut();

		for (int iAut = 0; iAut < autList.size(); iAut++) {
			AutValue autElement = autList.get(iAut);
			autNameList.add(autElement.getName());
		}

		List<PlatformValue> platformValueList = environment.getPlatform();
		for (int iPlatform = 0; iPlatform < platformValueList.size(); iPlatform++) {
			PlatformValue platformValueElement = platformValueList.get(iPlatform);
			// A platform shows its host in parentheses when a non-empty host IP is given, so name
			// "Windows" with host IP H becomes "Windows (H)".
			StringBuilder platformInfo = new StringBuilder(platformValueElement.getName());

			if (!Util.isEmpty(platformValueElement.getHostIp())) {
				platformInfo.append(" ").append("(").append(platformValueElement.getHostIp()).append(")");
			}

			platformNameList.add(platformInfo.toString());
		}

		// Counter groups of type "tests" fill testsCounterMap, and every other type fills
		// browsersCounterMap. LinkedHashMap keeps first-insertion order, and a key repeated in a
		// later group overwrites the earlier value.
		Map<String, Integer> testsCounterMap = new LinkedHashMap<>();
		Map<String, Integer> browsersCounterMap = new LinkedHashMap<>();

		List<Counters> countersList = summary.getCounters();
		for (int iCounters = 0; iCounters < countersList.size(); iCounters++) {
			Counters counters = countersList.get(iCounters);
			List<KeyValuePair> keyValuePairList = counters.getValue();
			for (int iKeyValuePair = 0; iKeyValuePair < keyValuePairList.size(); iKeyValuePair++) {
				KeyValuePair keyValuePair = keyValuePairList.get(iKeyValuePair);
				if (counters.getType().equals("tests")) {
					testsCounterMap.put(keyValuePair.getKey(), keyValuePair.getValue());
				} else {
					browsersCounterMap.put(keyValuePair.getKey(), keyValuePair.getValue());
				}
			}
		}

		List<ConfiguarationValue> configurationValueList = environment.getConfiguration();
		
		for (int iConfiguration = 0; iConfiguration < configurationValueList.size(); iConfiguration++) {
			if (configurationValueList.size() > iConfiguration) {
				ConfiguarationValue configValueElement = configurationValueList.get(iConfiguration);
				// This looks up the run count by configuration name. When no browser counter has
				// that name the value is null, and StringBuilder writes it as the text "null".
				Integer browserWiseRun = browsersCounterMap.get(configValueElement.getName());
				StringBuilder applicationRuntime = new StringBuilder(configValueElement.getName());
				// Version and architecture are appended only when the architecture is non-null, so
				// name "Chrome", version v and architecture a give "Chrome v a".
				if(null != configValueElement.getArchitecture()) {
					applicationRuntime.append(" ").append(configValueElement.getVersion())
							.append(" ").append(configValueElement.getArchitecture());
				}
				StringBuilder resourceAppRuntime = new StringBuilder(applicationRuntime);
				// The label comes from the "test.asset.run" message key and is followed by the run
				// count and four spaces. For example, "Chrome v a" with count 3 gives "Chrome v a,
				// <label>: 3    ".
				resourceAppRuntime.append(",").append(" ").append(Messages.getString("test.asset.run")).append(":")
						.append(" ").append(browserWiseRun).append(" ").append(" ").append(" ").append(" ");
				applicationRuntimeList.add(applicationRuntime.toString());
				resourceAppRuntimeList.add(resourceAppRuntime.toString());
			}
		}

		// Both "pass" and "fail" must be present among the tests counters, because a missing key
		// would unbox null. With pass 7 and fail 2, the total is 9.
		totalTests = testsCounterMap.get("pass") + testsCounterMap.get("fail");
		passedTests = testsCounterMap.get("pass");
		failedTests = testsCounterMap.get("fail");

		UnifiedJsonDetails unifiedJsonDetails = new UnifiedJsonDetails();

		unifiedJsonDetails.setAut(autNameList);
		unifiedJsonDetails.setStartTime(startTime);
		unifiedJsonDetails.setEndTime(endTime);
		unifiedJsonDetails.setDuration(executionTime);
		unifiedJsonDetails.setTotalTests(totalTests);
		unifiedJsonDetails.setPassedTests(passedTests);
		unifiedJsonDetails.setFailedTests(failedTests);
		unifiedJsonDetails.setApplicationRuntime(applicationRuntimeList);
		unifiedJsonDetails.setPlatform(platformNameList);
		unifiedJsonDetails.setTestType(testType);
		unifiedJsonDetails.setTestName(testName);
		unifiedJsonDetails.setTestLocation(testLocation);
		unifiedJsonDetails.setAutoHealed(autoHealed);
		unifiedJsonDetails.setRollUpVerdict(rollUpVerdict);
		unifiedJsonDetails.setBrowsersCounterMap(browsersCounterMap);
		unifiedJsonDetails.setResourceAppRuntime(resourceAppRuntimeList);

		return unifiedJsonDetails;
	}
	
	 /**
	  * Takes the text after the last dot. "report.tar.gz" gives "gz", while "noext" and ".hidden"
	  * give "", since a leading dot is treated as part of the name.
	  */
	 public static String getExtension(String fileName) {
	        String extension = "";
	        int dotIndex = fileName.lastIndexOf('.');
	        if (dotIndex > 0) { // Check if dot is found and not at the beginning of the file name
	            extension = fileName.substring(dotIndex + 1); // Get substring after the dot
	        }
	        return extension;
	    }
	
	/**
	 * Replaces the angle brackets, which the markup of PDF table cells would take for tags or show
	 * as entities, with the look-alike single angle quotes, so "expected <5>" shows as "expected
	 * ‹5›". Null stays null.
	 */
	public static String replaceSpecialCharacters(String text) {
		if (text == null) {
			return null;
		}
		return text.replace('<', '\u2039').replace('>', '\u203a');
	}

	/**
	 * Drops the variable substitution markup from a step description that went through
	 * replaceSpecialCharacters: each "<subst ...>value</subst>" becomes its value. Null stays
	 * null.
	 */
	public static String replaceHtmlScript(String text) {
		if (text == null) {
			return null;
		}
		// Each opening is paired with the nearest following ‹/subst›. An opening with no closing
		// text stays as it is.
		return SUBST_PATTERN.matcher(text).replaceAll("$1");
	}

	/**
	 * Formats in the JVM's default time zone and locale, on a 12-hour clock with an AM/PM marker.
	 * A new formatter is built on each call because SimpleDateFormat keeps mutable state and is
	 * not safe to share between threads.
	 */
	public static String dateConverter(long milisec) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd yyyy, hh:mm:ss aa");
		Date result = new Date(milisec);
		return simpleDateFormat.format(result);
	}
}
