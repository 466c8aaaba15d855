package com.hcl.onetest.embedded.report;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helpers shared by the report programs and the file parsers.
 */
public class Utils {

	/**
	 * Compresses a report (UTF-8 text) for the output option; decompress gives it back.
	 */
	public static byte[] compress(String s) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (OutputStream gz = new GZIPOutputStream(bos)) {
			gz.write(s.getBytes(StandardCharsets.UTF_8));
		}
		return bos.toByteArray();
	}

	/**
	 * Reverse of compress: reads back a file written with the output option for the merge option.
	 */
	public static String decompress(byte[] buffer) throws IOException {
		try (InputStream gz = new GZIPInputStream(new ByteArrayInputStream(buffer))) {
			return new String(gz.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Splits on white space, but a quoted part stays in one token with its quotes, e.g.
	 * 3 "f" "0 (DIGIT:14)" 5 gives [3, "f", "0 (DIGIT:14)", 5].
	 */
	public static String[] parseString(String s) {
		List<String> res = new ArrayList<String>();
		StringBuilder token = new StringBuilder();
		boolean inQuotes = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				inQuotes = !inQuotes;
				token.append(c);
			} else if (Character.isWhitespace(c) && !inQuotes) {
				if (token.length() > 0) {
					res.add(token.toString());
					token.setLength(0);
				}
			} else {
				token.append(c);
			}
		}
		if (token.length() > 0) {
			res.add(token.toString());
		}
		return res.toArray(new String[0]);
	}

	/**
	 * Extracts the files of a zip into a new temporary folder and returns their paths in the
	 * order of the archive; the callers delete them once read.
	 */
	public static List<String> unzip(File f) throws IOException {
		List<String> res = new ArrayList<String>();
		Path dir = Files.createTempDirectory("report-unzip");
		dir.toFile().deleteOnExit();
		try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(f.toPath()))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				Path out = dir.resolve(entry.getName()).normalize();
				if (!out.startsWith(dir)) {
					throw new IOException("Bad entry '" + entry.getName() + "' in " + f.getAbsolutePath());
				}
				Files.createDirectories(out.getParent());
				Files.copy(zis, out);
				res.add(out.toString());
			}
		}
		return res;
	}
}
