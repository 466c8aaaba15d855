package com.bravoria.test.ft.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The string table that translates the text a script names (window titles, labels) into the text
 * of the application's language under test. The table is the properties file named by the
 * install option rational.test.ft.stringtable; without it, text stays as written.
 */
public class StringTableService {
	private static Properties table = null;
	private static boolean loaded = false;

	public StringTableService() {}

	private static synchronized Properties table() {
		if (!loaded) {
			loaded = true;
			String file = FtInstallOptions.getOption("rational.test.ft.stringtable");
			if (file != null && new File(file).isFile()) {
				Properties p = new Properties();
				try (InputStream in = new FileInputStream(file)) {
					p.load(in);
					table = p;
				} catch (IOException e) {
					table = null;
				}
			}
		}
		return table;
	}

	/** The translation of the text, or the text itself when the table has none. */
	public static String getString(String text) {
		Properties t = table();
		return t == null || text == null ? text : t.getProperty(text, text);
	}

	public static boolean isLocalizedResourceAvailable() {
		return table() != null;
	}
}
