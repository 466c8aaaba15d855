// Stand-in for the script recorder plug-in's code generator (not in the project): writes a script's
// helper class from its script definition and object map, and helper superclasses, through 004's
// templates (TemplateManager, ScriptIo, Placeholders).
package com.ibm.rational.test.ft.recorder;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.IScriptResolvePlaceholder;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.recorder.ScriptIo;
import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptPreferences;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The helper of script a.b.Script1 is resources/a/b/Script1Helper.java, class resources.a.b.Script1Helper,
 * extending the script's helper superclass (else the datastore's, else RationalTestScript). It has
 * two getters for each test object the script definition names and the map holds: one finding the
 * object from the script's context and one from an anchor. The text comes from the templates
 * ft_scripthelper (the class) and ft_scripthelper_method (the getters of one test object).
 */
public class HelperGenerator {
	static final String DEFAULT_SUPERCLASS = "com.bravoria.test.ft.script.RationalTestScript";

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

		Resolver resolver = new Resolver().script(script);
		resolver.className(IScriptResolvePlaceholder.HELPERSUPERCLASS, superclass(sd, datastore));
		resolver.values.put("script:map", sd.getMapName());
		TemplateManager templates = new TemplateManager(datastore, sd.getLanguage());
		File file = sd.getScriptHelperFile();
		ScriptIo helper = write(templates, templates.getHelperTemplateFile(), file, resolver);
		String method = new String(templates.loadTemplate(templates.getHelperMethodTemplateFile()));
		for (String name : names) {
			IMappedTestObject mto = map.find(sd.getMapId(name));
			String type = mto.getTestObjectClassName();
			resolver.values.put("testobject:name", name);
			resolver.values.put("testobject:type", type == null || type.length() == 0 ? "TestObject" : type);
			resolver.updateMappedTestObject(mto);
			helper.insertBeforeLine(new Placeholders(resolver).process(method), resolver.insertBefore);
		}
		helper.complete();
		return file;
	}

	/** Writes a helper superclass (a.b.MyHelper becomes a/b/MyHelper.java in the datastore). */
	public static File generateHelperSuper(String className, String datastore, String language) throws IOException {
		datastore = normalize(datastore);
		String lang = language == null || language.length() == 0 ? "java" : language;
		File file = new File(FileManager.getScriptFile(datastore, className, lang));
		Resolver resolver = new Resolver();
		resolver.className(IScriptResolvePlaceholder.HELPERSUPER, className);
		TemplateManager templates = new TemplateManager(datastore, lang);
		write(templates, templates.getHelperSuperTemplateFile(), file, resolver);
		return file;
	}

	/**
	 * Writes a file from a template of the datastore (copied from the install's when missing) and
	 * returns it open for insertions.
	 */
	static ScriptIo write(TemplateManager templates, File template, File file, Resolver resolver) throws IOException {
		templates.loadTemplate(template);
		FileManager.ensurePath(file);
		ScriptIo io = new ScriptIo(file);
		io.initializeFromTemplate(template, resolver);
		return io;
	}

	/**
	 * The recorder's placeholders of the templates: %script:name%, %helper:package% and the like
	 * (package, name, class of the script, helper, helper superclass), %script:map%,
	 * %testobject:name% and %testobject:type%; %testobject:insert% marks the line the getters go
	 * before. The others (%map:description%, %date%, ...) are 004's.
	 */
	static class Resolver extends MtoResolvePlaceholder {
		final Map<String, String> values = new HashMap<String, String>();
		int insertBefore;

		/** The class names of a script and of its helper. */
		Resolver script(String script) {
			className(IScriptResolvePlaceholder.SCRIPT, script);
			className(IScriptResolvePlaceholder.HELPER, FileManager.getFileDataStoreLocation(FileManager.RESOURCES) + "." + script
					+ FileManager.getHelperClassNameSuffix());
			return this;
		}

		void className(String key, String className) {
			int dot = className.lastIndexOf('.');
			values.put(key + ":package", dot > 0 ? className.substring(0, dot) : "");
			values.put(key + ":name", className.substring(dot + 1));
			values.put(key + ":class", className);
		}

		public String resolve(String type, String argument, int lineNumber) {
			if ("testobject:insert".equals(type + ":" + argument)) {
				insertBefore = lineNumber;
				return DELETE_LINE;
			}
			String value = values.get(type + ":" + argument);
			return value != null ? value : super.resolve(type, argument, lineNumber);
		}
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
