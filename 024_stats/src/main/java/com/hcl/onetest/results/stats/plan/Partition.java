package com.hcl.onetest.results.stats.plan;

import com.hcl.onetest.results.data.parser.DataParseException;
import com.hcl.onetest.results.data.parser.StringParser;
import com.hcl.onetest.results.log.schema.anchor.ActivityAnchor;
import com.hcl.onetest.results.log.schema.anchor.Anchor;

import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.checkerframework.checker.nullness.qual.Nullable;

/**
 * A specification of how to group events, either by activity or by the value of a particular property.
 *
 * <p>Every {@code Partition} object has at most one parent {@code Partition} ({@code null} iff it is
 * a top level {@code Partition}) and an {@link #anchor() anchor}. Property partitions also have a
 * {@link #property() property name} and optionally a {@link #subProperty() subProperty}.
 *
 * <p><b>Serialization:</b> The string forms of a
 * {@code Partition} returned by {@link #toString()} and {@link #serialize(StringBuilder)}
 * follow a special grammar.
 *
 * <pre>
 * [partition,]*partition
 * Where each partition:
 * 1. begins with an {@link Anchor} expression,
 * 2. followed by '@' and a property name (may be omitted only for activity anchors),
 * 3. optionally followed by '.' and a sub-property name.
 * </pre>
 *
 * <p>Partitions are considered equal if they have the same parents, the same anchors, the same
 * property names and the same sub-property names.
 */
@EqualsAndHashCode(of = "parent")
public abstract class Partition {

    /**
     * The parent chain is a linked list from the leaf segment up to the top one, so depth, prefix,
     * suffix and serialization all recurse along it.
     */
    @Getter
    protected final @Nullable Partition parent;

    protected Partition(@Nullable Partition parent) {
        this.parent = parent;
    }

    /**
     * Parses the textual serialization form of {@code Partition}.
     * @param serialized serialized
     * @return parsed
     */
    public static Partition parse(String serialized) {
        return parse(StringParser.untilEnd(serialized));
    }

    /**
     * Parses the textual serialization form of {@code Partition}.
     * @param parser parser
     * @return parsed
     */
    public static @Nullable Partition parse(StringParser parser) {
        // Each comma-separated segment becomes the child of the one before it, so the returned
        // partition is the last segment and the first is its root.
        Partition p = null;
        char c;
        do {
            p = Partition.parseSegment(parser.untilEndOrOneOf(","), p);
            // After a segment, the next character is either ',' or end of input; the loop stops on
            // anything that is not a comma.
            c = parser.readChar();
        } while (c == ',');
        return p;
    }

    /**
     * Only the text before the first '@' goes to the anchor; only the text before the first '.'
     * after it is the property, and everything after that '.' is the sub-property, dots included.
     */
    public static Partition parseSegment(final StringParser seg, final Partition parent) {
        Anchor anchor = Anchor.parse(seg.untilEndOrOneOf("@").remaining());
        if (seg.readChar() == '@') {
            String prop = seg.untilEndOrOneOf(".").remaining().toString();
            if (prop.isEmpty()) {
                throw new DataParseException("Empty property name");
            }

            String subProp = seg.advanceIfNextCharIs('.') ? seg.remaining().toString() : null;

            if (subProp != null) {
                if (subProp.isEmpty()) {
                    throw new DataParseException("Empty sub-property name");
                }
                return new SubPropertyPartition(anchor, prop, subProp, parent);
            } else {
                return new PropertyPartition(anchor, prop, parent);
            }
        } else if (anchor instanceof ActivityAnchor) {
            return new ActivityPartition((ActivityAnchor) anchor, parent);
        }
        throw new DataParseException("Missing property on event anchor");
    }

    /**
     * Shallow partition constructor.
     * @param anchor anchor
     * @param property property
     * @return built
     */
    public static Partition by(String anchor, String property) {
        return by(Anchor.of(anchor), property);
    }

    /**
     * Shallow partition constructor.
     * @param anchor anchor
     * @param property property
     * @return built
     */
    public static Partition by(Anchor anchor, String property) {
        return new PropertyPartition(Objects.requireNonNull(anchor), Objects.requireNonNull(property),
                null);
    }

    /**
     * Shallow partition constructor.
     * @param anchor anchor
     * @param property property
     * @param subProperty subProperty
     * @return built
     */
    public static Partition by(String anchor, String property, String subProperty) {
        return by(Anchor.of(anchor), property, subProperty);
    }

    /**
     * Shallow partition constructor.
     * @param anchor anchor
     * @param property property
     * @param subProperty subProperty
     * @return built
     */
    public static Partition by(Anchor anchor, String property, String subProperty) {
        return new SubPropertyPartition(Objects.requireNonNull(anchor),
                Objects.requireNonNull(property), Objects.requireNonNull(subProperty), null);
    }

    /**
     * Shallow partition constructor.
     * @param activity activity
     * @return built
     */
    public static Partition by(String activity) {
        return by(ActivityAnchor.of(activity));
    }

    /**
     * Shallow partition constructor.
     * @param activity activity
     * @return built
     */
    public static Partition by(ActivityAnchor activity) {
        return new ActivityPartition(Objects.requireNonNull(activity), null);
    }

    /**
     * Full partition constructor. If {@code property} is {@code null}, ignores {@code subProperty}
     * and always creates an {@link ActivityPartition}, counting by activity only.
     *
     * @param anchor anchor
     * @param property optional property name
     * @param subProperty optional subProperty name
     * @param parent parent
     * @return built
     */
    public static Partition build(String anchor, @Nullable String property, @Nullable String subProperty,
                                  @Nullable Partition parent) {
        if (property == null) {
            return new ActivityPartition(ActivityAnchor.of(anchor), parent);
        }
        if (subProperty == null) {
            return new PropertyPartition(Anchor.of(anchor), property, parent);
        }
        return new SubPropertyPartition(Anchor.of(anchor), property, subProperty, parent);
    }

    /**
     * Full partition constructor. If {@code property} is {@code null}, ignores {@code subProperty}
     * and always creates an {@link ActivityPartition}, counting by activity only.
     *
     * @param anchor anchor
     * @param property optional property name
     * @param subProperty optional subProperty name
     * @param parent parent
     * @return built
     */
    public static Partition build(Anchor anchor, @Nullable String property, @Nullable String subProperty,
                                  @Nullable Partition parent) {
        // The cast fails with ClassCastException when property is null and the anchor is not an
        // activity anchor.
        if (property == null) {
            return new ActivityPartition((ActivityAnchor)anchor, parent);
        }
        if (subProperty == null) {
            return new PropertyPartition(anchor, property, parent);
        }
        return new SubPropertyPartition(anchor, property, subProperty, parent);
    }

    public abstract Anchor anchor();

    public @Nullable String property() {
        return null;
    }

    public @Nullable String subProperty() {
        return null;
    }

    public abstract Partition withSubProperty(@Nullable String subProperty);

    public final Partition then(String anchor, String property) {
        return then(Anchor.of(anchor), property);
    }

    public final Partition then(Anchor anchor, String property) {
        return new PropertyPartition(Objects.requireNonNull(anchor), Objects.requireNonNull(property), this);
    }

    public final Partition then(String anchor, String property, String subProperty) {
        return then(Anchor.of(anchor), property, subProperty);
    }

    /**
     * Unlike the other overloads, anchor is not null-checked here.
     */
    public final Partition then(Anchor anchor, String property, String subProperty) {
        return new SubPropertyPartition(anchor, Objects.requireNonNull(property),
                Objects.requireNonNull(subProperty), this);
    }

    public final Partition then(String activity) {
        return then(ActivityAnchor.of(activity));
    }

    public final Partition then(ActivityAnchor activity) {
        return new ActivityPartition(Objects.requireNonNull(activity), this);
    }

    /**
     * Checks if either this same or any of its parents is equal to {@code other}.
     */
    public final boolean isSubOrEqual(Partition other) {
        // Equality covers the whole parent chain, so this matches only when other is a prefix of
        // this chain with identical segments.
        if (other.equals(this)) {
            return true;
        } else if (parent == null) {
            return false;
        }
        return parent.isSubOrEqual(other);
    }

    public final int depth() {
        if (parent == null) {
            return 1;
        } else {
            return parent.depth() + 1;
        }
    }

    /**
     * Visits the top segment first and this segment last.
     */
    public final void forEachFromTop(Consumer<Partition> consumer) {
        if (parent != null) {
            parent.forEachFromTop(consumer);
        }
        consumer.accept(this);
    }

    /**
     * Threads the result from the top segment down; for example, a chain A,B,C with input 0 and f
     * adding 1 per segment returns 3.
     */
    public final <T> T forEachFromTop(BiFunction<Partition, T, T> consumer, T input) {
        T result;
        if (parent != null) {
            result = parent.forEachFromTop(consumer, input);
        } else {
            result = input;
        }
        return consumer.apply(this, result);
    }

    /**
     * Takes the first {@code length} partition segments from this partition and returns a partition
     * with those segments. {@code length} should be >= 1
     * @param length length
     * @return prefix
     */
    public final Partition prefix(int length) {
        // Depth is recomputed at every recursion step, so this costs time quadratic in the depth.
        int len = depth();
        // Negative lengths are not rejected here; they recurse until the root, where depth 1 is
        // greater than a negative length but not equal to it, so the root's parent null causes
        // NullPointerException.
        if (length == 0 || length > len) {
            throw new IndexOutOfBoundsException();
        }
        if (length == len) {
            return this;
        } else {
            return parent.prefix(length);
        }
    }

    protected abstract Partition withParent(@Nullable Partition parent);

    /**
     * Takes the last {@code length} partition segments from this partition and returns a partition
     * with those segments. {@code length} should be >= 1
     * @param length length
     * @return suffix
     */
    public final Partition suffix(int length) {
        // Returns a copy with a new parent chain, because segments are immutable; for example,
        // suffix(2) of A,B,C rebuilds B and C as B,C.
        if (length == 1) {
            if (this.parent == null) {
                return this;
            }
            return withParent(null);
        } else if (length > 1) {
            if (parent == null) {
                throw new IndexOutOfBoundsException();
            }
            return withParent(parent.suffix(length - 1));
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public final Partition root() {
        if (parent == null) {
            return this;
        }
        return parent.root();
    }

    /**
     * Returns this partition relative to its ancestor {@code sub}, i.e. with the segments of
     * {@code sub} removed from the top.
     *
     * <p>Returns {@code null} if {@code sub} is not a proper ancestor of this partition.
     */
    public final @Nullable Partition relativize(Partition sub) {
        if (this.parent == null) {
            return null; // sub is not an ancestor of this
        } else if (sub.equals(parent)) {
            // sub must equal the whole parent chain, not just the segment; the remaining segments
            // are rebuilt with new parents.
            return this.withParent(null);
        } else {
            Partition relatedParent = parent.relativize(sub);
            if (relatedParent == null) {
                return null; // sub is not an ancestor of this
            } else {
                return this.withParent(relatedParent);
            }
        }
    }

    @Override
    public final String toString() {
        return this.serialize(new StringBuilder()).toString();
    }

    protected abstract void serializeAttributes(final StringBuilder stringBuilder);

    /**
     * Parents are written first, so the output reads top to bottom and parse rebuilds the same
     * chain.
     */
    public final StringBuilder serialize(final StringBuilder stringBuilder) {
        if (this.parent != null) {
            this.parent.serialize(stringBuilder);
            stringBuilder.append(',');
        }
        this.serializeAttributes(stringBuilder);
        return stringBuilder;
    }

    /**
     * Compares only this segment's anchor and properties, never the parent chain.
     */
    public abstract boolean equalToIgnoringParent(Partition other);

    @EqualsAndHashCode(callSuper = true)
    @Getter
    private static class PropertyPartition extends Partition {
        protected final Anchor anchor;
        protected final String property;

        public PropertyPartition(Anchor anchor, String property, @Nullable Partition parent) {
            super(parent);
            this.anchor = anchor;
            this.property = property;
        }

        @Override
        public Partition withSubProperty(@Nullable String subProperty) {
            if (subProperty == null) {
                return this;
            }
            return new SubPropertyPartition(anchor, property, subProperty, parent);
        }

        @Override
        protected Partition withParent(@Nullable Partition parent) {
            return new PropertyPartition(anchor, property, parent);
        }

        @Override
        protected void serializeAttributes(StringBuilder stringBuilder) {
            anchor.serialize(stringBuilder)
                    .append('@')
                    .append(property);
        }

        @Override
        public boolean equalToIgnoringParent(Partition other) {
            // Exact class match keeps a property partition from equaling a sub-property partition
            // with the same anchor and property.
            if (other.getClass() != this.getClass()) {
                return false;
            }

            PropertyPartition o = (PropertyPartition) other;
            return o.anchor.equals(anchor) && o.property.equals(property);
        }
    }

    @EqualsAndHashCode(callSuper = true)
    @Getter
    private static final class SubPropertyPartition extends PropertyPartition {
        private final @Nullable String subProperty;

        public SubPropertyPartition(Anchor anchor, String property, String subProperty,
                                    @Nullable Partition parent) {
            super(anchor, property, parent);
            this.subProperty = subProperty;
        }

        @Override
        public Partition withSubProperty(@Nullable String subProperty) {
            if (subProperty == null) {
                return new PropertyPartition(anchor, property, parent);
            }
            return new SubPropertyPartition(anchor, property, subProperty, parent);
        }

        @Override
        protected Partition withParent(@Nullable Partition parent) {
            return new SubPropertyPartition(anchor, property, subProperty, parent);
        }

        @Override
        protected void serializeAttributes(StringBuilder stringBuilder) {
            super.serializeAttributes(stringBuilder);
            stringBuilder.append('.')
                    .append(subProperty);
        }

        @Override
        public boolean equalToIgnoringParent(Partition other) {
            // The cast holds because the superclass check already required the same class.
            return super.equalToIgnoringParent(other) &&
                    ((SubPropertyPartition) other).subProperty.equals(subProperty);
        }

    }

    @EqualsAndHashCode(callSuper = true)
    @Getter
    private static final class ActivityPartition extends Partition {
        private final ActivityAnchor anchor;

        public ActivityPartition(ActivityAnchor anchor, @Nullable Partition parent) {
            super(parent);
            this.anchor = anchor;
        }

        @Override
        public Partition withSubProperty(String subProperty) {
            // Activity partitions have no property, so a sub-property cannot be attached.
            throw new IllegalStateException();
        }

        @Override
        protected Partition withParent(@Nullable Partition parent) {
            return new ActivityPartition(anchor, parent);
        }

        @Override
        protected void serializeAttributes(StringBuilder stringBuilder) {
            anchor.serialize(stringBuilder);
        }

        @Override
        public boolean equalToIgnoringParent(Partition other) {
            // The instanceof check is enough because ActivityPartition is final.
            if (!(other instanceof ActivityPartition)) {
                return false;
            }
            ActivityPartition o = (ActivityPartition) other;
            return o.anchor.equals(anchor);
        }

    }
}
