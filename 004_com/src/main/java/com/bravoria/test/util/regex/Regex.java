package com.bravoria.test.util.regex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A regular expression searched for in text; after a match its groups can be read. A bad
 * pattern throws {@link RegexSyntaxException}.
 */
public class Regex {
	/** Flag: letters match regardless of case. */
	public static final int CASE_INDEPENDENT = 1;

	private final Pattern pattern;
	private Matcher lastMatch = null;

	/** @param flags CASE_INDEPENDENT or 0 */
	public Regex(String pattern, int flags) {
		this(pattern, (flags & CASE_INDEPENDENT) == 0);
	}

	public Regex(String pattern, boolean caseSensitive) {
		try {
			this.pattern = Pattern.compile(pattern, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		} catch (PatternSyntaxException e) {
			throw new RegexSyntaxException(e.getMessage(), e);
		}
	}

	/** Whether the expression is found in the text; the match's groups are kept. */
	public synchronized boolean matches(String text) {
		if (text == null) {
			lastMatch = null;
			return false;
		}
		Matcher m = pattern.matcher(text);
		lastMatch = m.find() ? m : null;
		return lastMatch != null;
	}

	/** Group n of the last match (0 = the whole match), or null. */
	public synchronized String getMatch(int n) {
		if (lastMatch == null || n < 0 || n > lastMatch.groupCount())
			return null;
		return lastMatch.group(n);
	}

	public String toString() {
		return pattern.pattern();
	}
}
