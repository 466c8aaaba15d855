package com.hcl.onetest.results.log.schema.anchor;

import com.hcl.onetest.results.data.parser.BoundedStringParser;
import com.hcl.onetest.results.data.parser.CharPredicate;
import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.StringParser;

/**
 * Reference to a part of the test plan: an activity type ({@link ActivityAnchor}) or an event type
 * ({@link EventAnchor}).
 *
 * <h2>Syntax</h2> Parsing of this string does not support any space between elements. Accepted forms:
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
	 * @throws DataParseException If parsing errors occur
	 */
	public static Anchor of(String anchor) {
		return parse(StringParser.untilEnd(anchor));
	}

	/**
	 * Parse an anchor string.
	 *
	 * @throws DataParseException If parsing errors occur
	 */
	public static Anchor parse(BoundedStringParser parser) {
		return parse(parser, false);
	}

	/**
	 * Parse an anchor string
	 *
	 * @param parser Parser to use for parsing
	 * @param acceptWildcard If parsing must interpret wildcard character as valid
	 * @throws DataParseException If parsing errors occur
	 */
	public static Anchor parse(BoundedStringParser parser, boolean acceptWildcard) {
		// If there is a ::, then the first part is the activity one and the second part is the event part.
		BoundedStringParser activityString = parser.readUntilStringAndSkip("::");
		CharPredicate acceptedChars = getAcceptedChars(acceptWildcard);

		if (activityString == null) {
			return ActivityAnchor.parse(parser, acceptedChars);
		}

		try {
			// An empty part before "::" (as in "::ns.ev") gives an event that has no activity.
			ActivityAnchor activity = activityString.isEmpty() ? null : ActivityAnchor.parse(activityString, acceptedChars);
			return EventAnchor.parse(parser, activity, acceptedChars);
		} catch (DataParseException e) {
			throw new DataParseException(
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

	private static CharPredicate getAcceptedChars(boolean acceptWildcard) {
		// Wildcard "*" is only added on request, so plain parsing rejects it.
		CharPredicate acceptedChars = ActivityAnchor.TYPE_CHAR;
		if (acceptWildcard) {
			acceptedChars = acceptedChars.or(c -> c == '*');
		}
		return acceptedChars;
	}
}
