package com.hcl.onetest.results.log.schema.anchor;

import org.checkerframework.checker.nullness.qual.Nullable;

import com.hcl.onetest.results.data.parser.BoundedStringParser;
import com.hcl.onetest.results.data.parser.CharPredicate;
import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.StringParser;

import lombok.EqualsAndHashCode;

/**
 * Anchor pointing to a given event type: {@code [<activity>]::[<namespace>.]<type>}.
 */
@EqualsAndHashCode(callSuper = false)
public class EventAnchor extends Anchor {

	/** Namespace of the event */
	private final String namespace;

	/** Type of the event. */
	private final String type;

	/** Activity anchor associated to the event to select. Optional. */
	private final @Nullable ActivityAnchor activity;

	public EventAnchor(String namespace, String type, @Nullable ActivityAnchor activity) {
		this.namespace = namespace;
		this.type = type;
		this.activity = activity;
	}

	/**
	 * Parse the event part of an anchor, relative to the given activity.
	 *
	 * @throws DataParseException If parsing errors occur
	 */
	public static EventAnchor of(String anchor, @Nullable ActivityAnchor activityAnchor) {
		return parse(StringParser.untilEnd(anchor), activityAnchor, ActivityAnchor.TYPE_CHAR);
	}

	/** Convenience shortcut to {@link #parse(BoundedStringParser)} */
	public static EventAnchor parse(String str) {
		return parse(StringParser.untilEnd(str));
	}

	private static DataParseException invalid(String comment) {
		return new DataParseException("Expected event format: [<activity>]::[<namespace>.]<type>" + comment);
	}

	/**
	 * Parse event anchor.
	 */
	public static EventAnchor parse(BoundedStringParser parser) {
		BoundedStringParser activityString = parser.readUntilStringAndSkip("::");

		if (activityString == null || parser.isEmpty()) {
			throw invalid("");
		}

		ActivityAnchor activity = activityString.isEmpty() ? null : ActivityAnchor.parse(activityString);
		return parse(parser, activity, ActivityAnchor.TYPE_CHAR);
	}

	/**
	 * Parse an event anchor from the end of a parser after an activity anchor
	 */
	static EventAnchor parse(BoundedStringParser parser, @Nullable ActivityAnchor activity, CharPredicate acceptedChars) {
		String namespace;
		// The split is on the last '.', so a namespace may itself contain dots.
		BoundedStringParser namespaceString = parser.readUntilLastOccurrenceOfCharAndSkip('.');

		if (namespaceString == null) {
			// With no namespace, the event takes its activity's namespace.
			if (activity == null) {
				throw invalid(". When no activity is specified the namespace is mandatory.");
			}
			namespace = activity.namespace();
		} else {
			if (!namespaceString.containsOnly(acceptedChars.or(CharPredicate.NAMESPACE_CHAR))) {
				throw invalid("");
			}
			namespace = namespaceString.content();
		}

		if (parser.isEmpty() || !parser.containsOnly(acceptedChars)) {
			throw invalid("");
		}
		return new EventAnchor(namespace, parser.remaining().content(), activity);
	}

	@Override
	public String namespace() {
		return namespace;
	}

	public String type() {
		return type;
	}

	public @Nullable ActivityAnchor activity() {
		return activity;
	}

	@Override
	public boolean hasWildcard() {
		return activity != null && activity.hasWildcard() || namespace.contains("*") || type.contains("*");
	}

	@Override
	public StringBuilder serialize(StringBuilder sb) {
		if (activity != null) {
			activity.serialize(sb);
		}
		sb.append("::");
		// The namespace is written only when it differs from the activity's, so output reparses to
		// the same anchor.
		if (activity == null || !activity.namespace().equals(namespace)) {
			sb.append(namespace).append('.');
		}
		return sb.append(type);
	}
}
