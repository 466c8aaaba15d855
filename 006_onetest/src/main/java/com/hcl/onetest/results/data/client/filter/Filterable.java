package com.hcl.onetest.results.data.client.filter;

import com.hcl.onetest.results.data.parser.BoundedStringParser;
import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.LexicalParser;
import com.hcl.onetest.results.data.parser.StringParser;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.Anchor;
import com.hcl.onetest.results.log.schema.anchor.EventAnchor;
import com.hcl.onetest.results.log.schema.resolved.ResolvedEventType;
import com.hcl.onetest.results.stats.plan.Condition;

import lombok.AccessLevel;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * A filterable is the basic thing that we are filtering on. It is either everything ({@link #ALL}), a whole
 * {@link FilterableNamespace namespace}, or an activity or event {@link FilterableType type} with a possible condition
 * on that type.
 * <p>
 * Only a {@link FilterableType} with a condition is {@link #isDynamic() dynamic}.
 */
public abstract class Filterable {

    /**
     * Returns a filterable that will match <b>any</b> event in the provided namespace
     */
    public static FilterableNamespace namespace(String namespace) {
        return new FilterableNamespace(namespace);
    }

    /**
     * Returns a filterable that will match the given activity type
     */
    public static FilterableType activityType(String activity) {
        return new FilterableActivityType(ActivityAnchor.of(activity), null);
    }

    /**
     * Returns a filterable that will match the given event type
     */
    public static FilterableType eventType(String event) {
        return new FilterableEventType(EventAnchor.parse(event), null);
    }

    /**
     * @return true if this filterable should be evaluated dynamically and cannot be merged with others.
     */
    public abstract boolean isDynamic();

    @Override
    public String toString() {
        return serializeFile(new StringBuilder()).toString();
    }

    /**
     * Returns true if the given event type starts any section that this filterable matches.
     */
    public abstract boolean matchesStartEvent(ResolvedEventType eventType);

    /**
     * Returns true if the given event type is matched by this filterable.
     */
    public abstract boolean matchesEvent(ResolvedEventType eventType);

    /**
     * Serializes this filterable as part of a filter mapping. No newline should be added.
     */
    abstract StringBuilder serializeFile(StringBuilder sb);

    /**
     * Serializes this filterable as part of the result ID. No newline should be added.
     * <p>
     * In most cases it's the same as {@link #serializeFile}
     */
    abstract StringBuilder serializeCompact(StringBuilder sb);

    static Filterable parseCompact(StringParser parser) {
        // Only the part before any '[' is read as the anchor; what follows, if anything, must be a
        // condition in its compact id form.
        var ret = parseFirstPart(parser.untilEndOrOneOf("["));

        // Then the condition if supported and present
        if (parser.readChar() == '[') {
            // Conditions attach only to a single activity or event type; ALL and whole-namespace
            // filterables reject them.
            if (!(ret instanceof FilterableType actual)) {
                throw new DataParseException("Unexpected [ at end of wildcard filterable (no conditions allowed)");
            }
            BoundedStringParser conditionStr = parser.readUntilCharAndSkip(']');
            // A null result means no closing ']' was found before the end of the input.
            if (conditionStr == null) {
                throw new DataParseException("Unclosed condition");
            }
            // Compact form stores the condition by its id, so it is parsed with parseId rather
            // than as an expression; this mirrors serializeCompact.
            ret = actual.when(Condition.parseId(conditionStr.content()));
        }

        return ret;
    }

    private static Filterable parseFirstPart(StringParser parser) {
        // Wildcards are allowed here so that "*.*" and "<namespace>.*" can be recognised; each
        // branch below then limits where a '*' may appear.
        var anchor = Anchor.parse(parser.remaining(), true);
        if (anchor instanceof ActivityAnchor aa) {
            // "*" as namespace is only accepted as "*.*", which maps to the shared ALL instance.
            if (anchor.namespace().equals("*")) {
                // We are in the *.* case
                if (!(aa.type().equals("*"))) {
                    throw new DataParseException("Activity should be * if namespace is *");
                }
                return ALL;
            } else {
                // We are in the <fw>.* or <fw>.<activity> case
                if (aa.type().equals("*")) {
                    return namespace(aa.namespace());
                } else if (aa.hasWildcard()) {
                    throw new DataParseException(
                            "Partial wildcards are not supported; i.e. only *.* or a.* are supported");
                } else {
                    return new FilterableActivityType(aa, null);
                }
            }
        } else {
            // Any anchor that is not an activity anchor is treated as an event anchor.
            var ea = (EventAnchor) anchor;
            if (ea.hasWildcard()) {
                throw new DataParseException("No * are allowed for events");
            }
            return new FilterableEventType(ea, null);
        }
    }

    static Filterable parseFile(LexicalParser parser) {
        // The first part ends at a space or '[', so a condition may follow after optional spacing.
        var ret = parser.freeParsing(p -> parseFirstPart(p.untilEndOrOneOf(" [")));

        // Then the condition if supported and present
        parser.skipTokensOfType(LexicalParser.TokenType.SPACING);
        if (parser.skipNextTokenIf(LexicalParser.TokenType.OPENING_SQUARE_BRACKET)) {
            // File form stores the full condition expression, matching serializeFile, unlike the
            // id used by parseCompact.
            var cond = parser.untilChar(']', Condition::parseExpression);
            // This cast has no instanceof guard, so a condition after a wildcard fails here with a
            // ClassCastException instead of a DataParseException.
            ret = ((FilterableType) ret).when(cond);
        }

        return ret;
    }

    @Getter
    @Accessors(fluent = true)
    @EqualsAndHashCode(callSuper = false)
    @RequiredArgsConstructor(access = AccessLevel.PACKAGE)
    public static class FilterableNamespace extends Filterable {

        private final String namespace;

        @Override
        public boolean isDynamic() {
            return false;
        }

        @Override
        protected StringBuilder serializeFile(StringBuilder sb) {
            return serializeCompact(sb);
        }

        @Override
        public StringBuilder serializeCompact(StringBuilder sb) {
            return sb.append(namespace).append(".*");
        }

        @Override
        public boolean matchesStartEvent(ResolvedEventType eventType) {
            // A section in a namespace is started either by an event that starts an activity of
            // that namespace or by an event of that namespace itself.
            return eventType.startedActivity().schema().coordinates().matchesNamespace(namespace)
                    || eventType.schema().coordinates().matchesNamespace(namespace);
        }

        @Override
        public boolean matchesEvent(ResolvedEventType eventType) {
            return eventType.schema().coordinates().matchesNamespace(namespace);
        }

    }

    /**
     * An activity or event type, possibly restricted by a condition.
     */
    @Getter
    @Accessors(fluent = true)
    @EqualsAndHashCode(callSuper = false)
    @RequiredArgsConstructor(access = AccessLevel.PACKAGE)
    public static abstract class FilterableType extends Filterable {

        private final @Nullable Condition condition;

        @Override
        public boolean isDynamic() {
            // A condition must be checked per event, so such a filterable cannot be merged with
            // others.
            return condition != null;
        }

        public abstract Anchor anchor();

        /**
         * Returns a new instance carrying the given condition; the receiver is left unchanged.
         */
        public abstract FilterableType when(Condition condition);

        @Override
        public StringBuilder serializeFile(StringBuilder sb) {
            // Write the condition after the anchor if needed
            anchor().serialize(sb);
            if (condition != null) {
                // File form writes the readable expression, while compact form below writes only
                // the condition id; parseFile and parseCompact each read one of them back.
                sb.append('[').append(condition.toExpression()).append(']');
            }
            return sb;
        }

        @Override
        public StringBuilder serializeCompact(StringBuilder sb) {
            // Write the condition after the anchor if needed
            anchor().serialize(sb);
            if (condition != null) {
                sb.append('[').append(condition.id()).append(']');
            }
            return sb;
        }
    }

    @Getter
    @Accessors(fluent = true)
    @EqualsAndHashCode(callSuper = true)
    private static class FilterableActivityType extends FilterableType {

        private final ActivityAnchor anchor;

        FilterableActivityType(ActivityAnchor type, @Nullable Condition condition) {
            super(condition);
            this.anchor = type;
        }

        @Override
        public FilterableActivityType when(Condition condition) {
            return new FilterableActivityType(anchor, condition);
        }

        @Override
        public boolean matchesStartEvent(ResolvedEventType eventType) {
            // Activity types only start sections; they never match an event directly, so
            // matchesEvent below is always false.
            return eventType.startedActivity().matchesOrInherits(anchor);
        }

        @Override
        public boolean matchesEvent(ResolvedEventType eventType) {
            return false;
        }
    }

    @Getter
    @Accessors(fluent = true)
    @EqualsAndHashCode(callSuper = true)
    private static class FilterableEventType extends FilterableType {

        private final EventAnchor anchor;

        FilterableEventType(EventAnchor type, @Nullable Condition condition) {
            super(condition);
            this.anchor = type;
        }

        @Override
        public FilterableEventType when(Condition condition) {
            return new FilterableEventType(anchor, condition);
        }

        @Override
        public boolean matchesStartEvent(ResolvedEventType eventType) {
            // An event type both starts and is part of its own section, so both checks are the
            // same.
            return eventType.matchesOrInherits(anchor);
        }

        @Override
        public boolean matchesEvent(ResolvedEventType eventType) {
            return eventType.matchesOrInherits(anchor);
        }

    }

    /**
     * A filterable that matches everything
     */
    public static final Filterable ALL = new Filterable() {
        @Override
        public boolean isDynamic() {
            return false;
        }

        @Override
        protected StringBuilder serializeFile(StringBuilder sb) {
            // This must stay "*.*", the only wildcard form parseFirstPart maps back to ALL.
            return sb.append("*.*");
        }

        @Override
        public StringBuilder serializeCompact(StringBuilder sb) {
            return sb.append("*.*");
        }

        @Override
        public boolean matchesStartEvent(ResolvedEventType eventType) {
            return true;
        }

        @Override
        public boolean matchesEvent(ResolvedEventType eventType) {
            return true;
        }
    };
}
