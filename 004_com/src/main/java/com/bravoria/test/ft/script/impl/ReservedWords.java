package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.script.RationalTestScript;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

/**
 * The words a script, a test folder or a test object name must not be, per script language
 * ("java", "vb", "cs"; any other language follows the Java rules, as ScriptCompile compiles it
 * with javac):
 * <ul>
 * <li>keywords: the reserved words of the language;</li>
 * <li>"rational reserved" words: the names of the script base class and of the methods scripts
 * inherit from it, which a test object getter of the same name would hide;</li>
 * <li>the words added with addReservedWord (the names of the scripts and their helper classes),
 * which test object names must not take.</li>
 * </ul>
 * Visual Basic names are compared without regard to case, the other languages' names with case.
 */
public class ReservedWords {
	private static final String VB = "vb"; //$NON-NLS-1$
	private static final String CS = "cs"; //$NON-NLS-1$

	private static final Set<String> JAVA_KEYWORDS = new HashSet<String>(Arrays.asList(
		"abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class",
		"const", "continue", "default", "do", "double", "else", "enum", "extends", "final",
		"finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int",
		"interface", "long", "native", "new", "package", "private", "protected", "public",
		"return", "short", "static", "strictfp", "super", "switch", "synchronized", "this",
		"throw", "throws", "transient", "try", "void", "volatile", "while", "_", "true", "false",
		"null"));
	private static final Set<String> VB_KEYWORDS = lowerCase(Arrays.asList(
		"AddHandler", "AddressOf", "Alias", "And", "AndAlso", "As", "Boolean", "ByRef", "Byte",
		"ByVal", "Call", "Case", "Catch", "CBool", "CByte", "CChar", "CDate", "CDbl", "CDec",
		"Char", "CInt", "Class", "CLng", "CObj", "Const", "Continue", "CSByte", "CShort", "CSng",
		"CStr", "CType", "CUInt", "CULng", "CUShort", "Date", "Decimal", "Declare", "Default",
		"Delegate", "Dim", "DirectCast", "Do", "Double", "Each", "Else", "ElseIf", "End", "EndIf",
		"Enum", "Erase", "Error", "Event", "Exit", "False", "Finally", "For", "Friend",
		"Function", "Get", "GetType", "GetXMLNamespace", "Global", "GoSub", "GoTo", "Handles",
		"If", "Implements", "Imports", "In", "Inherits", "Integer", "Interface", "Is", "IsNot",
		"Let", "Lib", "Like", "Long", "Loop", "Me", "Mod", "Module", "MustInherit",
		"MustOverride", "MyBase", "MyClass", "Namespace", "Narrowing", "New", "Next", "Not",
		"Nothing", "NotInheritable", "NotOverridable", "Object", "Of", "On", "Operator", "Option",
		"Optional", "Or", "OrElse", "Overloads", "Overridable", "Overrides", "ParamArray",
		"Partial", "Private", "Property", "Protected", "Public", "RaiseEvent", "ReadOnly",
		"ReDim", "REM", "RemoveHandler", "Resume", "Return", "SByte", "Select", "Set", "Shadows",
		"Shared", "Short", "Single", "Static", "Step", "Stop", "String", "Structure", "Sub",
		"SyncLock", "Then", "Throw", "To", "True", "Try", "TryCast", "TypeOf", "UInteger",
		"ULong", "UShort", "Using", "Variant", "Wend", "When", "While", "Widening", "With",
		"WithEvents", "WriteOnly", "Xor"));
	private static final Set<String> CS_KEYWORDS = new HashSet<String>(Arrays.asList(
		"abstract", "as", "base", "bool", "break", "byte", "case", "catch", "char", "checked",
		"class", "const", "continue", "decimal", "default", "delegate", "do", "double", "else",
		"enum", "event", "explicit", "extern", "false", "finally", "fixed", "float", "for",
		"foreach", "goto", "if", "implicit", "in", "int", "interface", "internal", "is", "lock",
		"long", "namespace", "new", "null", "object", "operator", "out", "override", "params",
		"private", "protected", "public", "readonly", "ref", "return", "sbyte", "sealed", "short",
		"sizeof", "stackalloc", "static", "string", "struct", "switch", "this", "throw", "true",
		"try", "typeof", "uint", "ulong", "unchecked", "unsafe", "ushort", "using", "virtual",
		"void", "volatile", "while"));

	/** The words added per language; Visual Basic ones in lower case. */
	private static final Hashtable<String, Set<String>> addedWords = new Hashtable<String, Set<String>>();

	/** The names taken by the script base class, read from it on first use. */
	private static Set<String> scriptApiNames = null;
	/** The same names in lower case, for Visual Basic. */
	private static Set<String> scriptApiNamesLowerCase = null;

	public ReservedWords() {
	}

	/**
	 * Reserves a word for the given language.
	 */
	public static void addReservedWord(String word, String language) {
		if (word == null)
			return;
		String lang = languageKey(language);
		Set<String> words = addedWords.get(lang);
		if (words == null) {
			words = new HashSet<String>();
			addedWords.put(lang, words);
		}
		synchronized (words) {
			words.add(lang.equals(VB) ? word.toLowerCase(Locale.ENGLISH) : word);
		}
	}

	/**
	 * @return true if the word is a keyword or a rational reserved word of the language, or was
	 * added for the language with addReservedWord.
	 */
	public static boolean isReserved(String word, String language) {
		return isKeyword(word, language) || isRationalReserved(word, language) || isAdded(word, language);
	}

	/**
	 * The words added with addReservedWord are the names of the scripts and helpers whose
	 * definitions were made in this JVM: test object names must not take them, but the script's own
	 * name stays valid when its definition is made again (isRationalReserved does not hold them).
	 */
	private static boolean isAdded(String word, String language) {
		if (word == null)
			return false;
		String lang = languageKey(language);
		Set<String> words = addedWords.get(lang);
		if (words == null)
			return false;
		synchronized (words) {
			return words.contains(lang.equals(VB) ? word.toLowerCase(Locale.ENGLISH) : word);
		}
	}

	/**
	 * @return true if the word is a reserved word of the language.
	 */
	public static boolean isKeyword(String word, String language) {
		if (word == null)
			return false;
		String lang = languageKey(language);
		if (lang.equals(VB))
			return VB_KEYWORDS.contains(word.toLowerCase(Locale.ENGLISH));
		if (lang.equals(CS))
			return CS_KEYWORDS.contains(word);
		return JAVA_KEYWORDS.contains(word);
	}

	/**
	 * @return true if the word names the script base class or one of the methods scripts inherit
	 * from it.
	 */
	public static boolean isRationalReserved(String word, String language) {
		if (word == null)
			return false;
		String lang = languageKey(language);
		boolean vb = lang.equals(VB);
		String key = vb ? word.toLowerCase(Locale.ENGLISH) : word;
		loadScriptApiNames();
		return vb ? scriptApiNamesLowerCase.contains(key) : scriptApiNames.contains(key);
	}

	private static synchronized void loadScriptApiNames() {
		if (scriptApiNames != null)
			return;
		Set<String> names = new HashSet<String>();
		// The class literal does not initialize the script class; only its members are read.
		Class<?> cls = RationalTestScript.class;
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass())
			names.add(c.getSimpleName());
		for (Method method : cls.getMethods())
			names.add(method.getName());
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (Modifier.isProtected(method.getModifiers()))
					names.add(method.getName());
			}
		}
		scriptApiNamesLowerCase = lowerCase(names);
		scriptApiNames = names;
	}

	private static String languageKey(String language) {
		return language == null ? "" : language.toLowerCase(Locale.ENGLISH); //$NON-NLS-1$
	}

	private static Set<String> lowerCase(java.util.Collection<String> words) {
		Set<String> result = new HashSet<String>();
		for (String word : words)
			result.add(word.toLowerCase(Locale.ENGLISH));
		return result;
	}
}
