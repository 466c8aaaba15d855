package com.bravoria.test.ft.util;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Converts text to and from the escaped form used on command lines and in scripts whose encoding
 * cannot hold every character: a character is written as a Java Unicode escape (backslash, u, four
 * hex digits).
 */
public class StringUtilities {
	public StringUtilities() {}

	/** Escapes the characters the platform code page can't hold. */
	public static String getEncodedString(String text) {
		if (text == null)
			return null;
		boolean[] valid = verifyCharsInCodepage(text);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			sb.append(valid[i] ? String.valueOf(ch) : getEncodedCharacter(ch));
		}
		return sb.toString();
	}

	/**
	 * With asciiOnly, every character outside 7-bit ASCII is escaped (the form handed to another
	 * process on its command line); otherwise as {@link #getEncodedString(String)}.
	 */
	public static String getEncodedString(String text, boolean asciiOnly) {
		if (text == null || !asciiOnly)
			return getEncodedString(text);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			sb.append(ch < 0x80 ? String.valueOf(ch) : getEncodedCharacter(ch));
		}
		return sb.toString();
	}

	/** The Unicode escape of one character. */
	public static String getEncodedCharacter(char ch) {
		return String.format("\\u%04x", (int) ch);
	}

	/** For each character, whether the platform's default encoding can hold it. */
	public static boolean[] verifyCharsInCodepage(String text) {
		CharsetEncoder encoder = Charset.defaultCharset().newEncoder();
		boolean[] result = new boolean[text.length()];
		for (int i = 0; i < text.length(); i++)
			result[i] = encoder.canEncode(text.charAt(i));
		return result;
	}

	/** Turns every Unicode escape back into its character; other text is kept as it is. */
	public static String getUnencodedString(String text) {
		if (text == null || text.indexOf("\\u") < 0)
			return text;
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char ch = text.charAt(i);
			if (ch == '\\' && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(ch);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String text, int from) {
		if (from + 4 > text.length())
			return false;
		for (int i = from; i < from + 4; i++)
			if (Character.digit(text.charAt(i), 16) < 0)
				return false;
		return true;
	}
}
