package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

/**
 * Resolves the predefined placeholder types; each type is matched case-insensitively and an
 * unknown type logs an error and yields null.
 */
public class DefaultResolvePlaceholder implements IResolvePlaceholder {

	// Debugging object
	private static final FtDebug debug = new FtDebug("record");

	// Predefined placeholder types
	public static final String SYSTEM = "system";
	public static final String DATE = "date";
	public static final String TIME = "time";
	public static final String OPTION = "option";
	public static final String INSTALL = "install";
	public static final String ENV = "env";
	public static final String STATIC = "static";

	// Placeholders to control the case of the first letter.
	public static final int CASE_NONE = 0;
	public static final int CASE_CAMEL = 1;
	public static final int CASE_PASCAL = 2;
	private int caseSensitivity = CASE_NONE;
	private boolean first = true;

	// Resolve:
	// Returns the value of a known placeholder or null for an unknown placeholder type
	// Arguments
	// String placeholderType - The placeholder type (ie, system)
	// String argument - Optional argument to assist in resolving the placeholder (ie, date)
	// int lineNumber - the line number containing the placeholder
	public String resolve(String placeholderType, String argument, int lineNumber) {
		String resolved = placeholderType.toLowerCase(java.util.Locale.ENGLISH);
		if (resolved.equals(SYSTEM)) {
			// A blank argument gives null, so the caller puts the placeholder text back unchanged.
			if ((argument != null) && (!argument.equals(""))) {
				try {
					String arg = argument.trim();
					String invalidSystem = "~!@#$%^&*()_+{}:<>?/.,';][";
					// The sentinel default lets a missing property be told apart from one whose
					// value is empty.
					String result = System.getProperty(arg, invalidSystem);
					if (result == null || result.equals(invalidSystem)) {
						result = "<System.getProperty(" + arg + ") unavailable>";
					}
					return result;
				} catch(Throwable exc) {
					return "<System.getProperty(" + argument.trim() + ") failed>";
				}
			} else {
				return null;
			}
		} else if (resolved.equals(DATE)) {
			return getDate(argument, new java.util.Date());
		} else if (resolved.equals(TIME)) {
			return getTime(argument, new java.util.Date());
		} else if (resolved.equals(OPTION)) {
			try {
				// A missing option or a failed lookup gives null rather than an exception.
				return OptionManager.get(argument).toString();
			} catch (Throwable exc) {
				return null;
			}
		} else if (resolved.equals(INSTALL)) {
			try {
				// make the lookup case insensitive
				return FtInstallOptions.getOption(argument.toLowerCase(java.util.Locale.ENGLISH));
			} catch (Throwable exc) {
				return null;
			}
		} else if (resolved.equals(ENV)) {
			try {
				return OperatingSystem.getenv(argument.trim());
			} catch(Throwable exc) {
				if (FtDebug.DEBUG) {
					debug.stackTrace("Exception resolving placeholder env var: " + argument, exc, 1);
				}
				return null;
			}
		} else if (resolved.equals(STATIC)) {
			String className = FileManager.stripFileSuffix(argument);
			// The argument is split at its file suffix: text before the last suffix is the class,
			// the suffix is the static method, invoked with no arguments.
			Class<?> baseClass = FtReflection.loadClassExt(className, getClass().getClassLoader());
			if (baseClass != null) {
				String methodName = FileManager.getFileSuffix(argument);
				Object result = FtReflection.invokeStaticMethod(methodName, baseClass);
				if (result != null) {
					return result.toString();
				}
			}
			if (FtDebug.DEBUG) {
				debug.warning("Static placeholder failed: " + argument);
			}
		} else {
			debug.error("Placeholder resolution of [" + placeholderType + "] not implemented");
		}

		// A static placeholder whose class or method yields nothing also ends here with null.
		return null;
	}

	// Return the delimiter which signifies the start and stop of a placeholder field
	public char placeholderDelimiter() {
		return '%';
	}

	// Format date using the supplied format string.
	// Arguments:
	// String format - The supplied format.
	// java.util.Date date - The date to use in generating the string.
	public String getDate(String format, java.util.Date date) {

		// Catch the default case
		if ((format == null) || format.equals("")) {
			try {
				return com.ibm.icu.text.SimpleDateFormat.getDateInstance(
						com.ibm.icu.text.SimpleDateFormat.MEDIUM).format(date);
			} catch (Throwable exc) {
				// Falls back to an explicit pattern when the locale default format cannot be
				// built.
				return getDate("YYYY/MM/DD", date);
			}
		}

		// Format the date using the specified format string
		return new com.ibm.icu.text.SimpleDateFormat(format).format(date);
	}

	// Format time using the supplied format string.
	// Arguments:
	// String format - The supplied format.
	// java.util.Date date - The date to use in generating the string.
	// A SSSS in the format is replaced with the value of System.currentTimeMillis()
	// before the remaining format is applied.
	public String getTime(String format, java.util.Date date) {
		// Catch the default case
		if ((format == null) || format.equals("")) {
			try {
				return com.ibm.icu.text.SimpleDateFormat.getTimeInstance(
						com.ibm.icu.text.SimpleDateFormat.MEDIUM).format(date);
			} catch (Throwable exc) {
				// Falls back to an explicit time pattern through getDate, which formats any
				// pattern.
				return getDate("h:mm:ss a", date);
			}
		}
		
		// Replace SSSS with the value of System.currentTimeMillis()
		int idx = format.indexOf("SSSS");
		if (idx >= 0) {
			// Each pass replaces one SSSS with the millisecond count, so the recursion ends once
			// none are left.
			return getTime(format(format, "SSSS", 0, System.currentTimeMillis()), date);
		} else {			
			// Format the date using the specified format string
			return getDate(format, date);
		}
	}
	
	private static final String ZEROS = "00000000";
	
	// Replaces the first occurrence of id in str with value. If size is not 0, the value
	// is left padded with zeros up to size characters and size characters of str are
	// replaced; if size is 0, the whole id is replaced by the value as it is.
	private String format(String str, String id, int size, String value) {
		String val = value;
		
		// With size 3 and value "7", two zeros are prepended to give "007"; len must not exceed
		// the eight characters in ZEROS.
		if (size != 0 && value.length() != size) {
			int len = size - value.length();
			
			val = ZEROS.substring(0, len) + val;
		}
		
		int pos = str.indexOf(id);
		
		// With size 0 only id.length() characters are replaced, so "aSSSSb" with value 12 becomes
		// "a12b".
		return str.substring(0, pos) + val + str.substring(pos + (size != 0 ? size : id.length()));
	}

	private String format(String str, String id, int width, int value) {
		return format(str, id, width, Integer.toString(value));
	}

	private String format(String str, String id, int width, long value) {
		return format(str, id, width, Long.toString(value));
	}
	
	// Sets the case sensitivity for all offered placeholders.  Valid values are
	// CASE_NONE, CASE_CAMEL, or CASE_PASCAL.
	// For CASE_CAMEL, a leading upper case letter is made lower case, followed by each
	// further upper case letter as long as the letter after it is upper case too or it is
	// the last letter. For example, "Monday" becomes "monday".
	// CASE_PASCAL forces the first letter to upper case and leaves the remainder unaltered.
	public void setCaseSensitivity(int sensitivity) {
		caseSensitivity = sensitivity;
		// Resetting first lets the next adjusted value be treated as the first again.
		first = true;
	}
	  
	public int getCaseSensitivity() {
		return caseSensitivity;
	}
	
	// Adjusts the case of a resolved value according to the case sensitivity setting.
	protected String adjustCase(String value) {
		if ((caseSensitivity != CASE_NONE) && (value != null)) {		
			int length = value.length();
			if (length == 0)
				return value;
			
			String result = value;
			
			if (caseSensitivity == CASE_CAMEL) {
				char ch = result.charAt(0);

				if (Character.isUpperCase(ch)) {												
					StringBuffer b = new StringBuffer(result);
					
					b.setCharAt(0, Character.toLowerCase(ch));

					// Now move along the remainder of the string until a non-upper case letter is
					// found or the following letter is not upper case.
					for (int i = 1; i < length; i++) {
						ch = b.charAt(i);
						// "ABCdef" becomes "abCdef": the run stops before the upper case letter
						// that starts the next word.
						if (Character.isUpperCase(ch) && ((i == length - 1) || Character.isUpperCase(b.charAt(i + 1)))) {
							b.setCharAt(i, Character.toLowerCase(ch));
						} else {
							break;
						}
					}
					result = b.toString();
				}
			} else {
				// Any setting other than CASE_NONE or CASE_CAMEL is treated as CASE_PASCAL.
				char ch = result.charAt(0);

				if (Character.isLowerCase(ch)) {
					if (length > 1) {
						result = String.valueOf(Character.toUpperCase(ch)) + result.substring(1, length);
					} else {
						// Make the one character string upper case
						result = new String(new char[]{Character.toUpperCase(ch)});
					}
				}
			}

			first = false;
			
			return result;
		} else
			return value;
	}
}
