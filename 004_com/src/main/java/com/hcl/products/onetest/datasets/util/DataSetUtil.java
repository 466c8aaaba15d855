// Stand-in for the datasets library type of the same name (not served by any registry): changes
// CSV dataset files in place, and reads and writes CSV (comma-separated, fields holding a comma, a
// quote or a line break in double quotes).
package com.hcl.products.onetest.datasets.util;

import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DataSetUtil {
	private DataSetUtil() {
	}

	/**
	 * Writes a CSV file with the column names prefix1..prefixN and the given number of empty rows.
	 */
	public static void createCSVFile(String path, int columns, int rows, String columnPrefix) {
		List<List<String>> lines = new ArrayList<List<String>>();
		List<String> names = new ArrayList<String>();
		for (int c = 1; c <= columns; c++)
			names.add(columnPrefix + c);
		lines.add(names);
		for (int r = 0; r < rows; r++)
			lines.add(emptyRow(columns));
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		writeCsv(file, lines);
	}

	/**
	 * Adds a column at the end of the dataset file; its first row after the column names (the type
	 * row) holds the given type, the others are empty.
	 */
	public static void addColumn(String fileLocation, String columnName, String type) {
		File file = new File(fileLocation);
		List<List<String>> lines = readCsv(file);
		if (lines.isEmpty())
			lines.add(new ArrayList<String>());
		int width = lines.get(0).size();
		if (lines.size() == 1)
			lines.add(emptyRow(width));
		for (int i = 0; i < lines.size(); i++) {
			List<String> line = lines.get(i);
			while (line.size() < width)
				line.add("");
			line.add(i == 0 ? columnName : i == 1 ? type : "");
		}
		writeCsv(file, lines);
	}

	/**
	 * Sets one value of the dataset file.
	 *
	 * @param row counted from 1, the first being the data start row of the dataset's metadata
	 */
	public static void setColumnValue(String fileLocation, int row, String columnName, String value) {
		int start = DataSetFactory.getDataSet(fileLocation).getMetaData().getDataStartRow();
		File file = new File(fileLocation);
		List<List<String>> lines = readCsv(file);
		int column = lines.isEmpty() ? -1 : lines.get(0).indexOf(columnName);
		int index = start - 2 + row;
		if (column < 0 || row < 1 || index >= lines.size())
			throw new DataSetException("No column " + columnName + " or row " + row + " in dataset " + fileLocation);
		List<String> line = lines.get(index);
		while (line.size() <= column)
			line.add("");
		line.set(column, value);
		writeCsv(file, lines);
	}

	private static List<String> emptyRow(int width) {
		List<String> row = new ArrayList<String>();
		for (int i = 0; i < width; i++)
			row.add("");
		return row;
	}

	/** The lines of a CSV file, each as its list of values; no lines for an empty file. */
	public static List<List<String>> readCsv(File file) {
		String text;
		try {
			text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new DataSetException("Cannot read dataset " + file, e);
		}
		return parseCsv(text);
	}

	private static List<List<String>> parseCsv(String text) {
		if (text.startsWith("\uFEFF"))
			text = text.substring(1);
		List<List<String>> lines = new ArrayList<List<String>>();
		List<String> line = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i++);
			if (quoted) {
				if (c == '"' && i < text.length() && text.charAt(i) == '"') {
					field.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					field.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				line.add(field.toString());
				field.setLength(0);
			} else if (c == '\r' || c == '\n') {
				if (c == '\r' && i < text.length() && text.charAt(i) == '\n')
					i++;
				line.add(field.toString());
				field.setLength(0);
				lines.add(line);
				line = new ArrayList<String>();
			} else {
				field.append(c);
			}
		}
		if (field.length() > 0 || !line.isEmpty()) {
			line.add(field.toString());
			lines.add(line);
		}
		return lines;
	}

	public static void writeCsv(File file, List<List<String>> lines) {
		StringBuilder text = new StringBuilder();
		for (List<String> line : lines)
			text.append(formatCsvLine(line)).append('\n');
		try {
			Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new DataSetException("Cannot write dataset " + file, e);
		}
	}

	public static String formatCsvLine(List<String> values) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0)
				text.append(',');
			String v = values.get(i) == null ? "" : values.get(i);
			if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0)
				v = '"' + v.replace("\"", "\"\"") + '"';
			text.append(v);
		}
		return text.toString();
	}

	public static List<String> parseCsvLine(String line) {
		List<List<String>> lines = parseCsv(line);
		return lines.isEmpty() ? new ArrayList<String>() : lines.get(0);
	}
}
