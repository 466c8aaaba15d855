/*
 * Static helpers that move report data between zip archives, folders, temp files and JSON strings.
 * Most methods turn an IOException into a ServiceException with a numeric code (601, 603, 620 or
 * 1). The boolean file helpers instead log and return false, and saveInputStreamAsFilenameToTemp
 * only logs. getFile and getFileContentFromZip both read through readBytes, and JSON text is
 * normalized by parsing it into a HashMap and writing it back. unzipToADirInTemp chains
 * temp-folder creation with unzip. The class keeps no state apart from the logger, and
 * saveInputStreamAsFilenameToTemp is the only method that takes a lock.
 */
package com.hcl.onetest.ui.reports.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.ui.reports.exception.ServiceException;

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
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
	 * Private, so the class is used only through its static methods.
	 */
	private ReportUtil() {
	}

	static final Logger log = LoggerFactory.getLogger(ReportUtil.class);

	/**
	 * Scans every entry without stopping, so if a name appears twice the last match wins. Names
	 * include any folder path (for example data/report.json) and must equal fileName exactly.
	 * Returns null when the resource does not exist or nothing matches. resource.getFile() needs a
	 * resource that resolves to a file on disk, and a failure to open becomes ServiceException
	 * 601.
	 */
	public static byte[] getFile(Resource resource, String fileName) throws ServiceException {

		byte[] bytes = null;
		if (resource.exists()) {
			try (ZipFile zipFile = new ZipFile(resource.getFile())) {
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					if (fileName.equals(entry.getName())) {
						// The entry stream closes with the zip file at the end of the try.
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
	 * Returns null, not an empty array, when the resource does not exist; a read failure becomes
	 * ServiceException 601.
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
	 * Copies in 8 KB chunks until end of stream; for example, 20,000 bytes take at least three
	 * reads, such as 8192, 8192 and 3616. The stream is not closed here and stays the caller's to
	 * close. A read failure becomes ServiceException with code 1.
	 */
	public static byte[] readBytes(InputStream inputStream) throws ServiceException {
		int length;
		byte[] data = new byte[8192];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// With a non-empty buffer, read blocks until it returns at least one byte or -1, so
			// the > 0 test ends only at end of stream.
			while ((length = inputStream.read(data)) > 0) {
				baos.write(data, 0, length);
			}
		} catch (IOException e) {
			log.error("ReportUtil.readBytes::Not able to read from InputStream", e);
			throw new ServiceException(1, "File Not Found");
		}

		return baos.toByteArray();
	}

	/**
	 * Reads entries in archive order, creates the target folder and any parent folders as needed,
	 * and overwrites files that already exist. Every IOException, including a rejected entry,
	 * becomes ServiceException 620 carrying its message.
	 */
	public static void unzip(final String zipFilePath, final String unzipLocation) throws ServiceException {
		try {
			if (!(Paths.get(unzipLocation)).toFile().exists()) {
				Files.createDirectories(Paths.get(unzipLocation));
			}

			try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath))) {
				for (ZipEntry entry = zipInputStream.getNextEntry(); (entry != null); entry = zipInputStream
						.getNextEntry()) {
					Path filePath = Paths.get(unzipLocation, entry.getName());
					// refuse entries that would be written outside the target directory
					if (!filePath.normalize().startsWith(Paths.get(unzipLocation).normalize())) {
						throw new IOException("Zip entry outside target directory: " + entry.getName());
					}
					if (!entry.isDirectory()) {
						// An archive may list files without separate folder entries, so the
						// parents are created here.
						if (!Files.exists(filePath.getParent())) {
							Files.createDirectories(filePath.getParent());
						}

						try (BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(filePath.toAbsolutePath().toString()))) {
							byte[] bytesIn = new byte[1024];
							int read = 0;
							// Returns -1 at the end of the current entry, not at the end of the
							// whole archive.
							while ((read = zipInputStream.read(bytesIn)) != -1) {
								bos.write(bytesIn, 0, read);
							}
						}
					} else {
						Files.createDirectories(filePath);
					}
					// Closing the entry lets getNextEntry move on to the following one.
					zipInputStream.closeEntry();
				}
			}
		} catch (IOException e) {
			log.error("Reportutil.unzip1 exception while unzipping");
			throw new ServiceException(620, e.getMessage());
		}

	}

	/**
	 * Files.walk yields the root and every nested path; folders are filtered out, so empty folders
	 * are not stored. Entry names are relative to the source, for example source /r and file
	 * /r/a/b.json give a/b.json.
	 */
	public static void zip(String sourceDirLocation, String zipFileLocation) throws ServiceException {
		try {

			// createFile fails if the file exists, so any old archive is deleted first.
			Files.deleteIfExists(Paths.get(zipFileLocation));
			Path zipPath = Files.createFile(Paths.get(zipFileLocation));
			try (ZipOutputStream zipStream = new ZipOutputStream(Files.newOutputStream(zipPath)); Stream<Path> pathSream =
					Files.walk(Paths.get(sourceDirLocation))) {

			    Path sourceDir = Paths.get(sourceDirLocation);
				pathSream.filter(path -> !path.toFile().isDirectory()).forEach(path -> {
					ZipEntry zipEntry = new ZipEntry(sourceDir.relativize(path).toString());
					try {
						zipStream.putNextEntry(zipEntry);
						Files.copy(path, zipStream);
						zipStream.closeEntry();
					} catch (IOException ioe) {
					    log.debug("Error during zipping");
					    // forEach cannot throw checked exceptions, so the error is wrapped here,
					    // and the outer catch turns it into ServiceException 620.
					    throw new UncheckedIOException(ioe);
					}
				});

			}

		} catch (IOException | UncheckedIOException e) {
			throw new ServiceException(620, e.getMessage());
		}

	}
	
	
	/**
	 * Reverse order puts each child before its parent, for example /d/a/b, /d/a, /d, so every
	 * folder is already empty when it is deleted. A missing root makes walk fail, and that becomes
	 * ServiceException 620.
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
	 * Parses the bytes as a JSON object and writes them back as compact JSON without the source
	 * whitespace; HashMap does not keep key order. Input whose top level is not an object fails
	 * and becomes ServiceException 620.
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
	 * Applies the same normalization as getAsJsonString to the file's bytes; read and parse
	 * failures both become ServiceException 620.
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
	 * Each call makes a new, uniquely named folder with the uiExpTemp- prefix under the system
	 * temp folder and extracts the archive into it. The caller owns that folder and its removal,
	 * for example through deleteFolderRecursively.
	 */
	public static Path unzipToADirInTemp(String zipFileLocation) throws ServiceException {

		Path uiExpBuildTmpDirPath = null;
		try {
			uiExpBuildTmpDirPath = Files.createTempDirectory("uiExpTemp-");
		} catch (IOException e1) {
			log.error("Exception while creating a temp dir");
			throw new ServiceException(620, e1.getMessage());
		}
		unzip(zipFileLocation, uiExpBuildTmpDirPath.toString());

		return uiExpBuildTmpDirPath;
	}

	/**
	 * Joins java.io.tmpdir and the given name. The class-wide lock makes the exists check and the
	 * copy one step for callers in this JVM. The first caller writes the file; later callers leave
	 * both the file and their stream untouched. Copy failures are only logged, and the stream is
	 * never closed here.
	 */
	public static void saveInputStreamAsFilenameToTemp(InputStream inputStream, String nameOfFileInTemp) {
		Path pathToCopy = Paths.get(System.getProperty("java.io.tmpdir") + File.separator + nameOfFileInTemp);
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
	 * A serialization failure becomes ServiceException 603.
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
	 * Example: run1.xmoebreport, pdf, all and .pdf give run1_pdf_all.pdf. The extension is
	 * appended as given, so it must carry its own dot. replace removes every occurrence of
	 * .xmoebreport, not only a trailing one.
	 */
	public static String getExportedFilename(String xMoebFilename, String format, String filter, String extension) {
		// strip the .xmoebreport extension from the report name
		String xMoebNameWithoutExt = xMoebFilename.replace(".xmoebreport", "");
		return new StringBuilder(xMoebNameWithoutExt).append("_").append(format)
				.append("_").append(filter).append(extension).toString();
	}

	/**
	 * Reads one named entry through readBytes and normalizes it with getAsJsonString; the zip file
	 * stays open and the caller must close it.
	 */
	public static String getFileContentFromZip(java.util.zip.ZipFile xMoebZip, String filename) throws ServiceException {
		ZipEntry unifiedRepEntry = xMoebZip.getEntry(filename);
		byte[] unifiedJsonBytes = null;
		try {
			unifiedJsonBytes = readBytes(xMoebZip.getInputStream(unifiedRepEntry));
		} catch (IOException e) {
			log.error("Reportutil.getFileContentFromZip exception while readBytes");
			throw new ServiceException(620, e.getMessage());
		}
		String unifiedJsonStr = getAsJsonString(unifiedJsonBytes);
		return unifiedJsonStr;
	}

	/**
	 * The glob prefix + "*" matches names in this folder only, not in subfolders; for example,
	 * prefix report_ matches report_1.pdf. Any failure stops the loop, keeps the deletions already
	 * made, logs, and returns false.
	 */
	public static boolean deleteFilesInPathByPrefix(final String dirLocation, final String prefixGlobPattern) {
		boolean success = true;
		try (DirectoryStream newDirectoryStream = Files.newDirectoryStream(Paths.get(dirLocation),
				prefixGlobPattern + "*");) {
			for (Object newDirectoryStreamItem : newDirectoryStream) {
				Files.delete((Path) newDirectoryStreamItem);
			}
		} catch (Exception e) {
			log.error("could not delete files in {} with prefix {}", dirLocation, prefixGlobPattern);
			success = false;
		}
		return success;
	}

	/**
	 * The glob is "*" + extension, so .pdf matches a.pdf. On failure it behaves like
	 * deleteFilesInPathByPrefix, and Files.delete also fails on a folder that is not empty.
	 */
	public static boolean deleteFilesInPathByExtension(final Path dirLocation, final String extensionGlobPattern) {
		boolean success = true;
		try (DirectoryStream newDirectoryStream = Files.newDirectoryStream(dirLocation, "*" + extensionGlobPattern);) {
			for (Object newDirectoryStreamItem : newDirectoryStream) {
				Files.delete((Path) newDirectoryStreamItem);
			}
		} catch (Exception e) {
			log.error("could not delete files in {} with extension {}", dirLocation, extensionGlobPattern);
			success = false;
		}
		return success;
	}

	/**
	 * Copies matching files into destDirectory under the same names. Without REPLACE_EXISTING, a
	 * target that already exists fails the copy; that ends the loop and returns false, and earlier
	 * copies remain.
	 */
	public static boolean copyFiles(final Path srcDirectory, final Path destDirectory, final String extensionGlobPattern) {
		boolean success = true;
		try (DirectoryStream newDirectoryStream = Files.newDirectoryStream(srcDirectory, "*" + extensionGlobPattern);) {
			for (Object newDirectoryStreamItem : newDirectoryStream) {
				Files.copy((Path) newDirectoryStreamItem, Paths.get(destDirectory.toString(),
						((Path) newDirectoryStreamItem).getFileName().toString()));
			}
		} catch (Exception e) {
			log.error("could not copy file");
			success = false;
		}
		return success;
	}

	/**
	 * Joins summary.name and summary.reportGeneratedTime with an underscore, for example Login and
	 * 12345 give Login_12345. Only the exported file name is set on the result. Only IOException
	 * is turned into ServiceException 620; other exceptions pass through.
	 */
	public static UnifiedJsonDetails readJsonDetails(byte[] unifiedJsonBytes) throws ServiceException {
		String testName = null;
		String reportGenTime = null;
		try {
			ObjectMapper objectMapper = new ObjectMapper();
			JsonNode unifiedMapJSonNode = objectMapper.readTree(unifiedJsonBytes);
			JsonNode summNode = unifiedMapJSonNode.get("summary");
			// asText renders non-text values as text, so a number 12345 becomes "12345".
			testName = summNode.get("name").asText();
			reportGenTime = summNode.get("reportGeneratedTime").asText();
		} catch (IOException e1) {
			log.error("Reportutil.getFileContentFromZip exception while readBytes");
			throw new ServiceException(620, e1.getMessage());
		}

		String exportedFileName = new StringBuilder(testName).append("_").append(reportGenTime).toString();
		UnifiedJsonDetails unifiedJsonStructure = new UnifiedJsonDetails();
		unifiedJsonStructure.setExportedFileName(exportedFileName);
		return unifiedJsonStructure;
	}

}
