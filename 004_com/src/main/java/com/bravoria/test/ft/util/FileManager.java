package com.bravoria.test.ft.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The datastore's file layout: each kind of file has a type code, a suffix and the folder of the
 * datastore it lives in. Scripts are Java sources under the datastore root (package folders);
 * definitions, private maps, verification points, datapools and helpers live in the resources
 * folder; script templates in the templates folder.
 */
public class FileManager {
	public static final int JAVA_SOURCE = 1;
	public static final int RESOURCES = 2;
	public static final int SCRIPT_DEFINITION = 3;
	public static final int SHARED_MAP = 4;
	public static final int PRIVATE_MAP = 5;
	public static final int VERIFICATION_POINT = 6;
	public static final int TEMPLATE = 8;
	public static final int VISUAL = 9;
	public static final int JAVA_FILE = 11;
	public static final int TEST_SUITE = 25;
	public static final int RMT_PROJECT = 27;
	public static final int VP_IMAGE = 29;
	public static final int VISUAL_APP = 30;
	public static final int VOM_MAP = 39;
	public static final int VOM_IMAGE = 40;
	public static final int VISUAL_SCRIPT = 41;
	public static final int DATAPOOL = 42;
	/** A datapool file of the older kind, converted to datasets (type 42) by DatasetUtil. */
	public static final int DATAPOOL_FILE = 22;

	private static final String RESOURCES_DIR = "resources";
	private static final String HELPER_SUFFIX = "Helper";

	/** Suffixes by type code. */
	private static final String[] SUFFIXES = new String[43];
	/** Datastore-relative folders by type code. */
	private static final String[] LOCATIONS = new String[43];
	/** Sub-suffixes (before the suffix) by code: 19 baseline, 20 expected, 21 actual. */
	private static final String[] SUB_SUFFIXES = new String[22];

	static {
		SUFFIXES[JAVA_SOURCE] = "java";
		SUFFIXES[SCRIPT_DEFINITION] = "rftdef";
		SUFFIXES[SHARED_MAP] = "rftmap";
		SUFFIXES[PRIVATE_MAP] = "rftxmap";
		SUFFIXES[VERIFICATION_POINT] = "rftvp";
		SUFFIXES[TEMPLATE] = "rfttpl";
		SUFFIXES[JAVA_FILE] = "java";
		SUFFIXES[13] = "vb";
		SUFFIXES[TEST_SUITE] = "testsuite";
		SUFFIXES[VP_IMAGE] = "rftvpimg";
		SUFFIXES[VOM_MAP] = "rftvmap";
		SUFFIXES[VOM_IMAGE] = "jpg";
		SUFFIXES[VISUAL_SCRIPT] = "rftss";
		SUFFIXES[DATAPOOL] = "csv";
		SUFFIXES[DATAPOOL_FILE] = "rftdp";
		LOCATIONS[RESOURCES] = RESOURCES_DIR;
		LOCATIONS[SCRIPT_DEFINITION] = RESOURCES_DIR;
		LOCATIONS[PRIVATE_MAP] = RESOURCES_DIR;
		LOCATIONS[VERIFICATION_POINT] = RESOURCES_DIR;
		LOCATIONS[TEMPLATE] = "templates";
		LOCATIONS[VISUAL] = RESOURCES_DIR;
		LOCATIONS[RMT_PROJECT] = "rmtproject";
		LOCATIONS[VISUAL_APP] = "visuals";
		LOCATIONS[VOM_MAP] = RESOURCES_DIR;
		LOCATIONS[DATAPOOL] = RESOURCES_DIR;
		LOCATIONS[DATAPOOL_FILE] = RESOURCES_DIR;
		SUB_SUFFIXES[19] = "base";
		SUB_SUFFIXES[20] = "exp";
		SUB_SUFFIXES[21] = "act";
	}

	public FileManager() {}

	public static String getFileSuffix(int type) {
		return type >= 0 && type < SUFFIXES.length ? SUFFIXES[type] : null;
	}

	/** The text after the last dot of the file name, or null. */
	public static String getFileSuffix(String name) {
		if (name == null)
			return null;
		String file = stripDirectory(name);
		int dot = file.lastIndexOf('.');
		return dot < 0 ? null : file.substring(dot + 1);
	}

	/** The type code of a suffix, 0 when unknown. */
	public static int getFileType(String suffix) {
		if (suffix != null)
			for (int i = 1; i < SUFFIXES.length; i++)
				if (suffix.equalsIgnoreCase(SUFFIXES[i]))
					return i;
		return 0;
	}

	public static String getFileDataStoreLocation(int type) {
		return type >= 0 && type < LOCATIONS.length && LOCATIONS[type] != null ? LOCATIONS[type] : "";
	}

	public static String getFileSubSuffix(int code) {
		return code >= 0 && code < SUB_SUFFIXES.length ? SUB_SUFFIXES[code] : null;
	}

	/** The sub-suffix of a name like a.b.base.rftvp ("base"), or null. */
	public static String getFileSubSuffix(String name) {
		String stripped = stripFileSuffix(stripDirectory(name));
		return stripped == null || stripped.lastIndexOf('.') < 0 ? null : stripped.substring(stripped.lastIndexOf('.') + 1);
	}

	public static String stripDirectory(String path) {
		if (path == null)
			return null;
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return path.substring(i + 1);
	}

	public static String getDirectory(String path) {
		if (path == null)
			return null;
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return i < 0 ? "" : path.substring(0, i);
	}

	public static String stripFileSuffix(String name) {
		if (name == null)
			return null;
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int dot = name.lastIndexOf('.');
		return dot > slash ? name.substring(0, dot) : name;
	}

	public static String replaceFileSuffix(String name, String suffix) {
		return stripFileSuffix(name) + "." + suffix;
	}

	/** The name with the suffix of a file type. */
	public static String replaceFileSuffix(String name, int type) {
		return replaceFileSuffix(name, getFileSuffix(type));
	}

	public static String toHostFileName(String name) {
		return name == null ? null : name.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	public static String toUnixFileName(String name) {
		return name == null ? null : name.replace('\\', '/');
	}

	/** Creates the folders above a file. */
	public static void ensurePath(File file) {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
	}

	/** Creates a folder (and those above it). */
	public static void ensureDir(File dir) {
		if (!dir.exists())
			dir.mkdirs();
	}

	public static void ensureDir(String dir) {
		ensureDir(new File(dir));
	}

	/** Copies a file; without overwrite an existing target is kept and false returned. */
	public static boolean copyFile(File from, File to, boolean overwrite) {
		if (to.exists() && !overwrite)
			return false;
		try {
			ensurePath(to);
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean isSupportedLanguageSuffix(String suffix) {
		return "java".equalsIgnoreCase(suffix);
	}

	/** The suffix helper classes add to the script name. */
	public static String getHelperClassNameSuffix() {
		return HELPER_SUFFIX;
	}

	/** The last part of a dotted or slashed name ("a.b.Script1" gives "Script1"). */
	public static String getScriptName(String name) {
		if (name == null)
			return null;
		String s = stripDirectory(name);
		return s.substring(s.lastIndexOf('.') + 1);
	}

	/** A script name as a relative path ("a.b.Script1" gives "a/b/Script1"). */
	public static String getBaseName(String script) {
		return script == null ? null : script.replace('.', File.separatorChar);
	}

	/** The name of the private dataset of a script. */
	public static String getPrivateDatasetName(String script) {
		return getDataStoreRelativeName(getBaseName(script), DATAPOOL);
	}

	/** Whether a datapool name is a script's private datapool (in the resources folder). */
	public static boolean isPrivateDatapool(String datastore, String datapoolName) {
		if (datapoolName == null)
			return false;
		String name = toUnixFileName(datapoolName);
		if (datastore != null && name.startsWith(toUnixFileName(datastore)))
			name = name.substring(toUnixFileName(datastore).length()).replaceFirst("^/", "");
		return name.startsWith(RESOURCES_DIR + "/");
	}

	public static String getScriptFile(String datastore, String scriptName, String language) {
		return new File(datastore, getBaseName(scriptName) + "." + language).getPath();
	}

	public static String getScriptHelperFile(String datastore, String scriptName, String language) {
		return new File(new File(datastore, RESOURCES_DIR), getBaseName(scriptName) + HELPER_SUFFIX + "." + language).getPath();
	}

	/** Whether the file is a generated helper class of the datastore. */
	public static boolean isHelper(String datastore, String fileName) {
		if (fileName == null)
			return false;
		String base = stripFileSuffix(stripDirectory(fileName));
		return base.endsWith(HELPER_SUFFIX) && toUnixFileName(fileName).contains(RESOURCES_DIR + "/");
	}

	/** The special folder (resources, templates) a folder name starts with, or "". */
	public static String checkForSpecialFolders(String folderName) {
		String first = toUnixFileName(folderName == null ? "" : folderName).replaceFirst("^/", "").split("/")[0];
		for (String special : new String[] { RESOURCES_DIR, LOCATIONS[TEMPLATE] })
			if (first.equalsIgnoreCase(special))
				return special;
		return "";
	}

	public static File getFile(String datastore, String baseName, int type) {
		return new File(datastore, getDataStoreRelativeName(baseName, type));
	}

	public static String getDataStoreRelativeName(String baseName, int type) {
		String location = getFileDataStoreLocation(type);
		String file = baseName + "." + getFileSuffix(type);
		return location.length() == 0 ? file : location + File.separator + file;
	}

	/** The user's writable folder for the product's files (created when missing). */
	public static String getWritablePerUserDirectory() {
		return UserFileManager.getWritablePerUserDirectory();
	}

	/** The Bundle-Version (or Implementation-Version) of a jar's manifest, or null. */
	public static String getManifestVersion(File jarFile) {
		try (JarFile jar = new JarFile(jarFile)) {
			Manifest m = jar.getManifest();
			if (m == null)
				return null;
			Attributes a = m.getMainAttributes();
			return a.getValue("Bundle-Version") != null ? a.getValue("Bundle-Version") : a.getValue("Implementation-Version");
		} catch (IOException e) {
			return null;
		}
	}
}
