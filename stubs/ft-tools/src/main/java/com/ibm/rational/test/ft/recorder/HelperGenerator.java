// Stand-in for the script recorder plug-in's code generator (not in the project): writes a script's
// helper class from its script definition and object map, and helper superclasses.
package com.ibm.rational.test.ft.recorder;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptPreferences;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The helper of script a.b.Script1 is resources/a/b/Script1Helper.java, class resources.a.b.Script1Helper,
 * extending the script's helper superclass (else the datastore's, else RationalTestScript). It has
 * two getters for each test object the script definition names and the map holds: one finding the
 * object from the script's context and one from an anchor.
 */
public class HelperGenerator {
	static final String DEFAULT_SUPERCLASS = "com.bravoria.test.ft.script.RationalTestScript";
	private static final String HEADER = "// DO NOT EDIT: This file is generated from the script definition and the object map.\n";

	/** Writes the helper of a script and returns its file. */
	public static File generateHelper(ScriptDefinition sd, String datastore) throws IOException {
		datastore = normalize(datastore);
		sd.setDatastore(datastore);
		String script = sd.getScriptName();
		ObjectMap map = ObjectMap.load(ObjectMap.locateFile(datastore, sd.getMapName()));
		List<String> names = new ArrayList<String>();
		Enumeration<String> e = sd.getTestObjectNames();
		while (e.hasMoreElements()) {
			String name = e.nextElement();
			if (!sd.isDeletedFromMap(name) && map.containsId(sd.getMapId(name)))
				names.add(name);
		}
		Collections.sort(names);

		String simpleName = FileManager.getScriptName(script);
		String scriptPackage = script.lastIndexOf('.') > 0 ? script.substring(0, script.lastIndexOf('.')) : null;
		String helperClass = simpleName + FileManager.getHelperClassNameSuffix();
		StringBuilder java = new StringBuilder(HEADER);
		java.append("package ").append(FileManager.getFileDataStoreLocation(FileManager.RESOURCES))
				.append(scriptPackage != null ? "." + scriptPackage : "").append(";\n\n");
		java.append("import com.bravoria.test.ft.object.interfaces.*;\n\n");
		java.append("/**\n * Script Name   : <b>").append(script).append("</b>\n");
		java.append(" * Object map    : ").append(sd.getMapName()).append("\n */\n");
		java.append("public abstract class ").append(helperClass).append(" extends ").append(superclass(sd, datastore)).append("\n{\n");
		for (String name : names) {
			IMappedTestObject mto = map.find(sd.getMapId(name));
			String type = mto.getTestObjectClassName();
			if (type == null || type.length() == 0)
				type = "TestObject";
			java.append("\t/**\n\t * ").append(name).append(": ").append(mto.getSimpleDescription().replace("*/", "* /"))
					.append("\n\t */\n");
			java.append("\tprotected ").append(type).append(' ').append(name).append("()\n\t{\n");
			java.append("\t\treturn new ").append(type).append("(getMappedTestObject(\"").append(name).append("\"));\n\t}\n");
			java.append("\tprotected ").append(type).append(' ').append(name).append("(TestObject anchor, long flags)\n\t{\n");
			java.append("\t\treturn new ").append(type).append("(getMappedTestObject(\"").append(name)
					.append("\"), anchor, flags);\n\t}\n\n");
		}
		java.append("\tprotected ").append(helperClass).append("()\n\t{\n");
		java.append("\t\tsetScriptName(\"").append(script).append("\");\n\t}\n}\n");

		File file = sd.getScriptHelperFile();
		FileManager.ensurePath(file);
		Files.write(file.toPath(), java.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Writes a helper superclass (a.b.MyHelper becomes a/b/MyHelper.java in the datastore). */
	public static File generateHelperSuper(String className, String datastore, String language) throws IOException {
		datastore = normalize(datastore);
		String lang = language == null || language.length() == 0 ? "java" : language;
		File file = new File(FileManager.getScriptFile(datastore, className, lang));
		String simpleName = FileManager.getScriptName(className);
		StringBuilder java = new StringBuilder();
		if (className.lastIndexOf('.') > 0)
			java.append("package ").append(className, 0, className.lastIndexOf('.')).append(";\n\n");
		java.append("/**\n * Superclass of script helpers: methods added here are shared by the scripts whose\n")
				.append(" * helpers extend it.\n */\n");
		java.append("public abstract class ").append(simpleName).append(" extends ").append(DEFAULT_SUPERCLASS).append("\n{\n}\n");
		FileManager.ensurePath(file);
		Files.write(file.toPath(), java.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String superclass(ScriptDefinition sd, String datastore) {
		String superclass = sd.getHelperSuperClass();
		if (superclass == null || superclass.length() == 0)
			superclass = ScriptPreferences.getScriptPreferences().getHelperSuperclass(datastore);
		return superclass == null || superclass.length() == 0 ? DEFAULT_SUPERCLASS : superclass;
	}

	private static String normalize(String datastore) {
		while (datastore.length() > 1 && (datastore.endsWith("/") || datastore.endsWith(File.separator)))
			datastore = datastore.substring(0, datastore.length() - 1);
		return datastore;
	}
}
