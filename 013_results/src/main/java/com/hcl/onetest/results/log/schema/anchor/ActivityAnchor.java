package com.hcl.onetest.results.log.schema.anchor;

import com.hcl.onetest.results.data.parser.BoundedStringParser;
import com.hcl.onetest.results.data.parser.CharPredicate;
import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.StringParser;

import lombok.EqualsAndHashCode;

/**
 * Anchor pointing to a given activity type: {@code <namespace>.<activity_type>}.
 */
@EqualsAndHashCode(callSuper = false)
public class ActivityAnchor extends Anchor {

	/** Characters accepted in a type id. */
	static final CharPredicate TYPE_CHAR = CharPredicate.ALPHANUM.or(c -> c == '_');

	/** Namespace of the activity */
	private final String namespace;

	/** Type of the activity. */
	private final String type;

	public ActivityAnchor(String namespace, String type) {
		this.namespace = namespace;
		this.type = type;
	}

	/**
	 * Parse an activity anchor string.
	 *
	 * @throws DataParseException If parsing errors occur
	 */
	public static ActivityAnchor of(String anchor) {
		return parse(StringParser.untilEnd(anchor));
	}

	public static ActivityAnchor parse(BoundedStringParser parser) {
		return parse(parser, TYPE_CHAR);
	}

	/**
	 * Parse an activity anchor; the namespace is the text before the last '.', and is mandatory.
	 *
	 * @param acceptedChars the characters accepted in the type and, with namespace characters, in the namespace
	 * @throws DataParseException If parsing errors occur
	 */
	public static ActivityAnchor parse(BoundedStringParser parser, CharPredicate acceptedChars) {
		BoundedStringParser namespaceString = parser.readUntilLastOccurrenceOfCharAndSkip('.');
		if (namespaceString == null || namespaceString.isEmpty()
				|| !namespaceString.containsOnly(acceptedChars.or(CharPredicate.NAMESPACE_CHAR))) {
			throw invalid();
		}
		if (parser.isEmpty() || !parser.containsOnly(acceptedChars)) {
			throw invalid();
		}
		return new ActivityAnchor(namespaceString.content(), parser.remaining().content());
	}

	private static DataParseException invalid() {
		return new DataParseException("Expected activity format: <namespace>.<type>");
	}

	@Override
	public String namespace() {
		return namespace;
	}

	public String type() {
		return type;
	}

	@Override
	public boolean hasWildcard() {
		return namespace.contains("*") || type.contains("*");
	}

	@Override
	public StringBuilder serialize(StringBuilder sb) {
		return sb.append(namespace).append('.').append(type);
	}
}
