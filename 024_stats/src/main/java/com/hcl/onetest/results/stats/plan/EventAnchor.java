/*
 * Parses anchors of the form "[activity]::[namespace.]type" into a namespace, an event type and an
 * optional ActivityAnchor, tests them against EventTypeCoordinates, and writes them back as text.
 * The public parse splits the input at "::" and hands the activity part to ActivityAnchor. The
 * package-level parse then reads the namespace and type, taking the activity's namespace when the
 * event gives none. serialize leaves out a namespace equal to the activity's, so a short form read
 * by parse is written back the same way.
 */
package com.hcl.onetest.results.stats.plan;

import com.hcl.onetest.results.log.schema.SchemaCoordinates;
import com.hcl.onetest.results.stats.util.BoundedStringParser;
import com.hcl.onetest.results.stats.util.CharPredicate;
import com.hcl.onetest.results.stats.util.StringParser;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * Anchor pointing to a given event type.
 */
public class EventAnchor extends Anchor {

	/**
	 * Parse an event anchor string.
	 *
	 * @param anchor Anchor string to parse
	 * @param activityAnchor Activity anchor of the event
	 * @return Parsed anchor
	 * @throws StatParseException If parsing errors occur
	 */
	public static EventAnchor of(String anchor, ActivityAnchor activityAnchor) {
		// The string holds only the part after "::", i.e. "[namespace.]type"; ALPHANUM alone is
		// accepted, so '*' is rejected here.
		return parse(StringParser.untilEnd(anchor), activityAnchor, CharPredicate.ALPHANUM);
	}

	/** Convenience shortcut to {@link #parse(BoundedStringParser)} */
	public static EventAnchor parse(String str) {
		return parse(StringParser.untilEnd(str));
	}

	private static StatParseException invalid(String comment) {
		return new StatParseException("Expected event format: [<activity>]::[<namespace>.]<type>" + comment);
	}

	/**
	 * Parse event anchor.
	 */
	public static EventAnchor parse(BoundedStringParser parser) {
		// A null result means the input has no "::" at all; an empty parser afterwards means
		// nothing follows "::". Both are rejected below.
		BoundedStringParser activityString = parser.readUntilStringAndSkip("::");

		if (activityString == null || parser.isEmpty()) {
			throw invalid("");
		}

		// An empty activity part, as in "::ns.type", leaves the activity null, which later makes
		// the namespace mandatory.
		ActivityAnchor activity = activityString.isEmpty() ? null : ActivityAnchor.parse(activityString);
		return parse(parser, activity, CharPredicate.ALPHANUM);
	}

	/**
	 * Parse an event anchor from the end of a parser after an activity anchor
	 * 
	 * @param parser Parser to use for parsing
	 * @param activity Activity anchor
	 * @param acceptedChars Accepted chars
	 * @return Parsed anchor
	 * @throws StatParseException If parsing errors occur
	 */
	static EventAnchor parse(BoundedStringParser parser, @Nullable ActivityAnchor activity, CharPredicate acceptedChars) {

		String namespace;
		// Splitting at the last '.' puts every earlier dot in the namespace: "a.b.type" gives
		// namespace "a.b" and type "type".
		StringParser namespaceString = parser.readUntilLastOccurrenceOfCharAndSkip('.');

		if (namespaceString == null) {
			if (activity == null) {
				throw invalid(". When no activity is specified the namespace is mandatory.");
			} else {
				namespace = activity.namespace();
			}
		} else {
			// The namespace may hold NAMESPACE_CHAR characters besides the accepted ones, but the
			// type checked below may hold only acceptedChars.
			CharPredicate cp = acceptedChars.or(CharPredicate.NAMESPACE_CHAR);
			if (!namespaceString.remaining().containsOnly(cp)) {
				throw invalid("");
			}
			namespace = namespaceString.toString();
		}

		// An empty type is rejected, so "ns." fails here even though its namespace was valid.
		if (parser.isEmpty() || !parser.containsOnly(acceptedChars)) {
			throw invalid("");
		}
		String eventType = parser.toString();
		return new EventAnchor(namespace, eventType, activity);
	}

	@Override
	public boolean hasWildcard() {
		// && binds tighter than ||, so the activity is consulted only when present; a '*' in the
		// namespace or the type is enough on its own.
		return activity != null && activity.hasWildcard() || namespace.contains("*") || type.contains("*");
	}

	/**
	 * Does this anchor matches referenced activity/event type.
	 */
	public boolean matches(EventTypeCoordinates ref) {
		// An anchor without an activity matches only references without one; an anchor with an
		// activity needs a reference activity that the activity anchor accepts.
		if (activity == null) {
			if (ref.activity() != null) {
				return false;
			}
		} else {
			if (ref.activity() == null || !activity.matches(ref.activity())) {
				return false;
			}
		}
		// The namespace goes through SchemaCoordinates.matchesNamespace, while the type must be
		// exactly equal, case included.
		return ref.schemaCoordinates().matchesNamespace(namespace) && type.equals(ref.type());
	}

	@Override
	public StringBuilder serialize(StringBuilder sb) {
		if (activity != null) {
			sb.append(activity.toString());
		}
		sb.append("::");
		// Mirrors the parse fallback: with activity namespace "x", event namespace "x" and type
		// "t", the output is "<activity>::t".
		if (activity == null || !activity.namespace().equals(namespace)) {
			sb.append(namespace).append('.');
		}
		sb.append(type);
		return sb;
	}

	/** Namespace of the event */
	private final String namespace;

	/** Type of the event. */
	private final String type;

	/**
	 * Activity anchor associated to the event to select. Optional.
	 */
	private final @Nullable ActivityAnchor activity;

	/**
	 * Nothing is checked here, so anchors built directly skip the character rules enforced by
	 * parse.
	 */
	public EventAnchor(String namespace, String type, @Nullable ActivityAnchor activity) {
		this.namespace = namespace;
		this.type = type;
		this.activity = activity;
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
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof EventAnchor)) {
			return false;
		}
		EventAnchor other = (EventAnchor) o;
		// Asking the other object lets a subclass that overrides canEqual refuse equality in both
		// directions.
		if (!other.canEqual(this)) {
			return false;
		}
		Object thisNamespace = namespace();
		Object otherNamespace = other.namespace();
		if (thisNamespace == null ? otherNamespace != null : !thisNamespace.equals(otherNamespace)) {
			return false;
		}
		Object thisType = type();
		Object otherType = other.type();
		if (thisType == null ? otherType != null : !thisType.equals(otherType)) {
			return false;
		}
		Object thisActivity = activity();
		Object otherActivity = other.activity();
		if (thisActivity == null ? otherActivity != null : !thisActivity.equals(otherActivity)) {
			return false;
		}
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof EventAnchor;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal anchors get equal hashes; 43 is added in
		// place of a null field.
		final int PRIME = 59;
		int result = 1;
		Object ns = namespace();
		result = result * PRIME + (ns == null ? 43 : ns.hashCode());
		Object t = type();
		result = result * PRIME + (t == null ? 43 : t.hashCode());
		Object act = activity();
		result = result * PRIME + (act == null ? 43 : act.hashCode());
		return result;
	}

	/**
	 * Coordinates of an event type.
	 */
	public static final class EventTypeCoordinates {
		/**
		 * The schema of the event.
		 */
		private final SchemaCoordinates schemaCoordinates;

		/**
		 * The type of the event in the schema.
		 */
		private final String type;

		/**
		 * The coordinates identifying the activity which emits the event.
		 */
		private final ActivityAnchor.ActivityTypeCoordinates activity;

		/**
		 * The concrete event type that matches() compares against; a null activity stands for an
		 * event outside any activity.
		 */
		public EventTypeCoordinates(SchemaCoordinates schemaCoordinates, String type,
				ActivityAnchor.ActivityTypeCoordinates activity) {
			this.schemaCoordinates = schemaCoordinates;
			this.type = type;
			this.activity = activity;
		}

		public SchemaCoordinates schemaCoordinates() {
			return schemaCoordinates;
		}

		public String type() {
			return type;
		}

		public ActivityAnchor.ActivityTypeCoordinates activity() {
			return activity;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof EventTypeCoordinates)) {
				return false;
			}
			EventTypeCoordinates other = (EventTypeCoordinates) o;
			Object thisSchemaCoordinates = schemaCoordinates();
			Object otherSchemaCoordinates = other.schemaCoordinates();
			if (thisSchemaCoordinates == null ? otherSchemaCoordinates != null
					: !thisSchemaCoordinates.equals(otherSchemaCoordinates)) {
				return false;
			}
			Object thisType = type();
			Object otherType = other.type();
			if (thisType == null ? otherType != null : !thisType.equals(otherType)) {
				return false;
			}
			Object thisActivity = activity();
			Object otherActivity = other.activity();
			if (thisActivity == null ? otherActivity != null : !thisActivity.equals(otherActivity)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			final int PRIME = 59;
			int result = 1;
			Object sc = schemaCoordinates();
			result = result * PRIME + (sc == null ? 43 : sc.hashCode());
			Object t = type();
			result = result * PRIME + (t == null ? 43 : t.hashCode());
			Object act = activity();
			result = result * PRIME + (act == null ? 43 : act.hashCode());
			return result;
		}

		@Override
		public String toString() {
			return "EventAnchor.EventTypeCoordinates(schemaCoordinates=" + schemaCoordinates() + ", type=" + type()
					+ ", activity=" + activity() + ")";
		}
	}

}
