package com.bravoria.test.ft.domain;

/** Helpers for the names proxies give their test objects. */
public class ProxyUtilities {
	private ProxyUtilities() {}

	/**
	 * Turns a (possibly localized, multi-word) name into a Java identifier of at most maxLength
	 * characters: the words are joined, each after the first starting in upper case ("OK button"
	 * gives "OKButton", "user name" gives "userName"), characters that can't be in an identifier
	 * are dropped, and a name that would start with a digit gets a leading underscore. A null name
	 * gives null.
	 */
	public static String convertToIdentifier(String name, int maxLength) {
		if (name == null)
			return null;
		StringBuilder id = new StringBuilder();
		boolean newWord = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isJavaIdentifierPart(c) && !Character.isIdentifierIgnorable(c) && c != '$') {
				if (id.length() == 0 && !Character.isJavaIdentifierStart(c))
					id.append('_');
				id.append(newWord && id.length() > 0 ? Character.toUpperCase(c) : c);
				newWord = false;
			} else {
				newWord = true;
			}
		}
		if (maxLength > 0 && id.length() > maxLength)
			id.setLength(maxLength);
		return id.toString();
	}
}
