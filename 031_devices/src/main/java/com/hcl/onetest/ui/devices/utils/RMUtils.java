package com.hcl.onetest.ui.devices.utils;

import io.appium.java_client.ios.IOSDriver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * iOS resource-monitor helpers: the XCTest performance trace recorded on the device is fetched as
 * a zip, unpacked, and exported to XML with xctrace (Xcode's command line tool), then read with
 * XPath.
 */
public class RMUtils {

	/** The Instruments template whose trace holds per-process CPU and memory. */
	private static final String PROFILE_NAME = "Activity Monitor";
	private static final String TRACE_EXTENSION = ".trace";
	private static final String TOC_FILE = "toc.xml";
	private static final String DATA_FILE = "activity.xml";
	private static final String PROCESS_TABLE_XPATH =
			"/trace-toc/run[@number=\"1\"]/data/table[@schema=\"activity-monitor-process-live\"]";
	private static final String TARGET_PID_XPATH = "/trace-toc/run/info/target/process/@pid";

	private RMUtils() {
	}

	/**
	 * Stops the performance recording running on the device and writes the trace it returns (a
	 * Base64 zip) to the file.
	 */
	public static void writetoZipFile(File zipFile, IOSDriver driver) throws IOException {
		Object trace = driver.executeScript("mobile: stopPerfRecord", Map.of("profileName", PROFILE_NAME));
		Files.write(zipFile.toPath(), Base64.getMimeDecoder().decode(String.valueOf(trace)));
	}

	/**
	 * Unpacks the zip into the folder and returns the path of the trace it holds.
	 */
	public static String getTraceFilePathWithName(String folderPath, File folderFile, String zipFilePath)
			throws IOException {
		Path folder = folderFile.toPath().toAbsolutePath().normalize();
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(Path.of(zipFilePath)))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				Path target = folder.resolve(entry.getName()).normalize();
				if (!target.startsWith(folder)) {
					throw new IOException("zip entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		try (Stream<Path> paths = Files.walk(folder)) {
			return paths.filter(p -> p.getFileName().toString().endsWith(TRACE_EXTENSION))
					.min(Comparator.comparingInt(Path::getNameCount))
					.map(Path::toString)
					.orElseThrow(() -> new IOException("no trace in " + zipFilePath));
		}
	}

	/**
	 * The id of the process the trace was recorded for, from the trace's table of contents.
	 */
	public static String getProcessId(String folderPath, String traceFilePathWithName)
			throws IOException, InterruptedException {
		File toc = new File(folderPath, TOC_FILE);
		xctraceExport(traceFilePathWithName, toc, "--toc");
		List<String> pids = evaluateXPath(parse(toc), TARGET_PID_XPATH);
		if (pids.isEmpty()) {
			throw new IOException("no target process in " + traceFilePathWithName);
		}
		return pids.get(0);
	}

	/**
	 * The trace's per-process activity table, exported to XML and parsed.
	 */
	public static Document getParsedDataDocument(String folderPath, String traceFilePathWithName)
			throws IOException, InterruptedException {
		File data = new File(folderPath, DATA_FILE);
		xctraceExport(traceFilePathWithName, data, "--xpath", PROCESS_TABLE_XPATH);
		return parse(data);
	}

	/**
	 * The text of every node the expression selects, in document order; empty when it selects
	 * none or can't be evaluated.
	 */
	public static List<String> evaluateXPath(Document document, String xpathExpression) {
		List<String> values = new ArrayList<>();
		try {
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpathExpression, document,
					XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++) {
				values.add(nodes.item(i).getTextContent());
			}
		} catch (XPathExpressionException e) {
			// no values
		}
		return values;
	}

	/**
	 * Deletes the folder with everything in it; a missing folder is left as it is.
	 */
	public static void deleteDirectory(File directory) {
		if (!directory.exists()) {
			return;
		}
		try (Stream<Path> paths = Files.walk(directory.toPath())) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			// what could not be walked stays
		}
	}

	private static void xctraceExport(String trace, File output, String... what)
			throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(List.of("xcrun", "xctrace", "export", "--input", trace));
		command.addAll(List.of(what));
		command.addAll(List.of("--output", output.getPath()));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (InputStream out = process.getInputStream()) {
			out.readAllBytes();
		}
		if (process.waitFor() != 0) {
			throw new IOException("xctrace export failed for " + trace);
		}
	}

	private static Document parse(File xml) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder().parse(xml);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("unreadable XML " + xml, e);
		}
	}
}
