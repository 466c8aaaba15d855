package com.hcl.onetest.results.stats.plan;

import com.hcl.onetest.results.stats.util.BoundedStringParser;
import com.hcl.onetest.results.stats.util.CharPredicate;
import com.hcl.onetest.results.stats.util.StringParser;

/**
 * Reference to a part of the test plan: an activity type ({@link ActivityAnchor}) or an event type
 * ({@link EventAnchor}).
 *
 * <h2>Syntax</h2> Parsing of this string does not support any space between elements; it is recommended to first trim
 * your string before parsing. Accepted forms:
 * <ul>
 * <li>{@code <namespace>.<activity_type>}</li>
 * <li>{@code <namespace>.<activity_type>::<event_type>}</li>
 * <li>{@code <activity_namespace>.<activity_type>::<event_namespace>.<event_type>}</li>
 * <li>{@code ::<event_namespace>.<event_type>} (event without activity)</li>
 * </ul>
 */
public abstract class Anchor {

	/**
	 * Parse an anchor string.
	 *
	 * @param anchor Anchor string to parse
	 * @return Parsed anchor
	 * @throws StatParseException If parsing errors occur
	 */
	public static Anchor of(String anchor) {
		// The whole string is parsed, so any trailing text has to fit the anchor syntax.
		return parse(StringParser.untilEnd(anchor));
	}

	/**
	 * Parse an anchor string.
	 * 
	 * @param parser Parser to use for parsing
	 * @return Parsed anchor
	 * @throws StatParseException If parsing errors occur
	 */
	public static Anchor parse(BoundedStringParser parser) {
		return parse(parser, false);
	}
	/**
	 * Parse an anchor string
	 * 
	 * @param parser Parser to use for parsing
	 * @param acceptWildcard If parsing must interpret wildcard character as valid
	 * @return Parsed anchor
	 * @throws StatParseException If parsing errors occur
	 */
	public static Anchor parse(BoundedStringParser parser, boolean acceptWildcard) {
		// We read the first part of the anchor.
		// If there is a ::, then this first part is the activity one and the second part is the event part.
		// Otherwise, the anchor is just an activity one.
		BoundedStringParser activityString = parser.readUntilStringAndSkip("::");
		CharPredicate acceptedChars = getAcceptedChars(acceptWildcard);

		// No "::" was found, so the whole remaining text is read as an activity anchor.
		if (activityString == null) {
			return ActivityAnchor.parse(parser, acceptedChars);
		}

		// Anchor is a Activity::Event one.
		try {
			// An empty part before "::" (as in "::ns.ev") gives an event that has no activity.
			ActivityAnchor activity = activityString.isEmpty() ? null : ActivityAnchor.parse(activityString, acceptedChars);
			return EventAnchor.parse(parser, activity, acceptedChars);
		} catch(StatParseException e) {
			// The inner message is replaced with one listing every accepted form, and the cause is
			// not kept.
			throw new StatParseException(
					"Expected anchor format: <namespace>.<activity_type> or <namespace>.<activity_type>::<event_type> or <activity_namespace>.<activity_type>::<event_namespace>.<event_type>");
		}
	}

	public abstract String namespace();

	/**
	 * Helper to check if this anchor, activity type or event type might contain wildcard value
	 */
	public abstract boolean hasWildcard();

	/**
	 * Serialize into provided string builder
	 */
	public abstract StringBuilder serialize(StringBuilder sb);

	@Override
	public String toString() {
		return serialize(new StringBuilder()).toString();
	}

	/**
	 * Get accepted characters based on acceptWildcard status
	 * 
	 * @param acceptWildcard If wildcard is an authorized character
	 * @return acceptedChars Char predicate for valid characters
	 */
	private static CharPredicate getAcceptedChars(boolean acceptWildcard) {
		// Wildcard "*" is only added on request, so plain parsing rejects it.
		CharPredicate acceptedChars = CharPredicate.ALPHANUM;
		if (acceptWildcard) {
			acceptedChars = acceptedChars.or(c -> c == '*');
		}
		return acceptedChars;
	}

}
